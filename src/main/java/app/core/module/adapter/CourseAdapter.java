/*
 * Lists a knowledge package's courses from the list given to setData, with no footer row, so the
 * position always equals the list index. Each row shows the title and a state label chosen from
 * is_buy and audition, and a tap on the course block reports its adapter position to the click
 * listener.
 */
package app.core.module.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.KnowledgeSubCourseListInfo;

import java.util.ArrayList;

/**
 * The courses of a knowledge package: title and whether it is bought, open for audition or to buy.
 */
public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.CourseViewHolder> {

    public Activity activity;
    /**
     * Replaced, not copied, by setData; must not be null.
     */
    public ArrayList<KnowledgeSubCourseListInfo> courses = new ArrayList<>();
    public ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public CourseAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /** Keeps the given list itself. */
    public void setData(ArrayList<KnowledgeSubCourseListInfo> courses) {
        this.courses = courses;
        notifyDataSetChanged();
    }

    /**
     * The same count as getItemCount, since no extra row is added.
     */
    public int getDataCount() {
        return courses.size();
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    @Override
    public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CourseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_knowledge_course, parent, false));
    }

    @Override
    public void onBindViewHolder(CourseViewHolder holder, int position) {
        KnowledgeSubCourseListInfo course = courses.get(position);
        holder.titleView.setText(course.title);
        // Bought comes first; otherwise audition "0" gives the buy label and any other value, null
        // included, the audition label, so is_buy "0" with audition null shows 试听.
        if ("1".equals(course.is_buy)) {
            holder.stateView.setText("已购买");
        } else if ("0".equals(course.audition)) {
            holder.stateView.setText("购买");
        } else {
            holder.stateView.setText("试听");
        }
    }

    public class CourseViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView, stateView;

        public CourseViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_course_title);
            stateView = view.findViewById(R.id.tv_course_state);
            // Only the ll_course block takes taps; the position is read at tap time and
            // NO_POSITION is ignored.
            view.findViewById(R.id.ll_course).setOnClickListener(v -> {
                if (itemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }
}
