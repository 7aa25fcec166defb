/*
 * Lists ApointmentHistoryInfo rows followed by one footer that is present even when there are no
 * lessons. Rows and the footer are told apart by position: the index equal to the list size is the
 * footer, type 1, and every smaller index is a lesson, type 0. Row taps go to the listener with
 * the row's position, which is also its index in lessons because the footer comes last.
 */
package app.edu.lesson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.ApointmentHistoryInfo;

import app.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lessons held before, one row each (tap = replay), then the footer row.
 */
public class LessonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<ApointmentHistoryInfo> lessons = new ArrayList<>();
    public View footerView;
    public OnItemClickListener clickListener;

    public LessonAdapter(Context context, View footerView) {
        this.context = context;
        this.footerView = footerView;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 lessons, positions 0 to 2 give type 0 and position 3 gives 1, the footer.
        return position == lessons.size() ? 1 : 0;
    }

    /**
     * The list must not be null, because getItemCount and getItemViewType read its size.
     */
    public void setData(ArrayList<ApointmentHistoryInfo> lessons) {
        this.lessons = lessons;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new LessonViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lesson_history, parent, false));
        }
        // RecyclerView.ViewHolder is abstract, so the footer view is wrapped in an empty anonymous
        // subclass. The same footerView instance is used each time, so the list shows one footer.
        return new RecyclerView.ViewHolder(footerView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer holder has nothing to bind; only lesson rows are filled.
        if (holder instanceof LessonViewHolder) {
            // The row shows the teacher's name, then the start formatted with the pattern "M月d日",
            // two spaces, and time_range as given.
            ApointmentHistoryInfo lesson = lessons.get(position);
            ((LessonViewHolder) holder).teacherName.setText(lesson.teacherName);
            ((LessonViewHolder) holder).startText.setText(NetworkUtils.formatTime(lesson.start, "M月d日") + "  " + lesson.time_range);
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the footer row.
        return lessons.size() + 1;
    }

    public class LessonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView teacherName;
        public TextView startText;

        public LessonViewHolder(View itemView) {
            super(itemView);
            teacherName = itemView.findViewById(R.id.tv_tea_name);
            startText = itemView.findViewById(R.id.tv_start);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The footer has no click handler, so only lesson rows reach the listener.
            if (clickListener != null) {
                clickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }
}
