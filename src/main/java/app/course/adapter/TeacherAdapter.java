/*
 * Lists teachers with a caller-supplied footer row at the end. The position equal to the list size
 * maps to view type 1 and the footer; other positions inflate the teacher layout and show name,
 * teaching years, answer count, subject name and a row of comma-separated label views. The avatar
 * is loaded through the shared image loader or falls back to a default image. Taps on the status
 * text go to onStatusClick and any other tap on the row goes to onItemClick, both with the row
 * position.
 */
package app.course.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.TeacherInfo;

import app.util.DensityUtil;
import app.util.NetworkUtils;
import app.course.common.AppServices;

import java.util.ArrayList;
import java.util.List;

public class TeacherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity activity;

    public List<TeacherInfo> items = new ArrayList<>();

    public View footerView;
    public TeacherClickListener listener;


    public interface TeacherClickListener {

        public void onStatusClick(View view, int position);

        public void onItemClick(View view, int position);
    }

    public TeacherAdapter(Activity activity, View footerView) {
        this.activity = activity;
        this.footerView = footerView;
    }


    @Override
    public int getItemViewType(int position) {
        // The footer sits at index size, matching the extra row counted in getItemCount.
        return position == items.size() ? 1 : 0;
    }


    public void setItems(List<TeacherInfo> itemDatas) {
        this.items = itemDatas;
        this.notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_select_by_teacher, viewGroup, false);
            return new TeacherViewHolder(view);
        } else {
            return new EmptyViewHolder(footerView);
        }
    }


    /**
     * Splits on commas and appends one 12sp single-line TextView per part: the first has no left
     * margin and the rest 14dp, e.g. "A,B" puts B 14dp after A; trailing empty parts are dropped
     * by split. It does not clear the container, so callers must empty it first.
     */
    public final void addTags(String labels, RecyclerView.ViewHolder holder) {
        String[] list = labels.split(",");
        for (int i = 0; i < list.length; i++) {
            String value = list[i];
            TextView textView = new TextView(activity);
            textView.setText(value);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setSingleLine(true);
            textView.setTextColor(activity.getResources().getColor(R.color.text_common_new_grey_color));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(DensityUtil.dpToPx(activity, i == 0 ? 0f : 14f), 0, 0, 0);
            textView.setLayoutParams(layoutParams);
            ((TeacherViewHolder) holder).tagContainer.addView(textView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof TeacherViewHolder) {
            TeacherInfo info = items.get(position);
            final TeacherViewHolder holder = (TeacherViewHolder) viewHolder;
            holder.nameView.setText(info.title);
            holder.timeView.setText("教龄" + info.teachingage + "年");
            holder.muchView.setText("答疑" + info.cnt + "次");
            holder.subjectView.setText(NetworkUtils.getSubjectName(info.subject));
            // Cleared before adding, so a recycled row does not keep another teacher's tags.
            holder.tagContainer.removeAllViews();
            // A null or empty label adds no tag views.
            if (info.label != null && info.label.length() > 0) {
                addTags(info.label, viewHolder);
            }

            // An empty icon uses the bundled default avatar; otherwise the loader draws the icon
            // as a circular image.
            if (TextUtils.isEmpty(info.icon)) {
                holder.iconView.setImageResource(R.mipmap.icon_default_tea_head);
            } else {
                AppServices.getInstance().getImageLoader().displayCircleImage(activity, info.icon, holder.iconView, 0, 0);
            }

        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows at all, not even the footer; otherwise one extra row is
        // counted for the footer.
        if (items == null) {
            return 0;
        }
        return items.size() + 1;
    }

    public void setListener(TeacherClickListener listener) {
        this.listener = listener;
    }


    public class TeacherViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout tagContainer;

        public ImageView iconView;
        public TextView timeView;
        public TextView muchView;
        public TextView nameView;
        public TextView statusView;
        public TextView subjectView;

        public TeacherViewHolder(View itemView) {
            super(itemView);
            tagContainer = (LinearLayout) itemView.findViewById(R.id.ll_tab_content);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            muchView = (TextView) itemView.findViewById(R.id.tv_much);
            statusView = (TextView) itemView.findViewById(R.id.tv_status);
            subjectView = (TextView) itemView.findViewById(R.id.tv_subject);
            // The status text shares the row's handler, and onClick tells them apart by id; a tap
            // on the status text is handled there and does not also count as a row tap.
            statusView.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_status) {
                if (listener != null) {
                    listener.onStatusClick(v, getPosition());
                }
            } else {
                if (listener != null) {
                    listener.onItemClick(v, getPosition());
                }
            }
        }
    }

    /**
     * Unbound holder wrapping the caller's footer view.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View view) {
            super(view);
        }

    }
}
