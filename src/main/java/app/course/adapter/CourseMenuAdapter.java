/*
 * Shows course videos as a plain list of titles. One selected row is drawn in purple, and a lock
 * icon appears on rows that are neither an audition nor purchased. There is no footer, so the item
 * count equals the list size and every row uses view type 0. The caller supplies the list with
 * setVideos and the highlighted row with setSelectedPosition, and each of these calls triggers a
 * full rebind. Row taps go to the registered MenuClickListener with the adapter position.
 */
package app.course.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.VideoListInfo;

import java.util.ArrayList;
import java.util.List;

public class CourseMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity activity;
    public List<VideoListInfo> videos = new ArrayList<>();
    /**
     * -1 means no row is highlighted. Any value outside 0 to size minus 1 also highlights nothing,
     * because no position will match it.
     */
    public int selectedPosition = -1;

    public CourseMenuAdapter(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View itemView = inflater.inflate(R.layout.item_course_list_menu, viewGroup, false);
        return new MenuViewHolder(itemView);
    }

    /**
     * A full rebind is needed so that both the previously highlighted row and the new one repaint.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setVideos(ArrayList<VideoListInfo> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MenuViewHolder) {
            VideoListInfo item = videos.get(position);
            ((MenuViewHolder) holder).titleView.setText(item.title);
            // Every row's colour is set explicitly on each bind, so a recycled row cannot keep the
            // highlight colour.
            if (selectedPosition >= 0 && selectedPosition == position) {
                ((MenuViewHolder) holder).titleView.setTextColor(activity.getResources().getColor(R.color.app_purple));
            } else {
                ((MenuViewHolder) holder).titleView.setTextColor(activity.getResources().getColor(R.color.new_text_one_level_color));
            }
            // Uses the same unlock rule as the catalogue: audition "1" or is_buy "1" hides the
            // lock, and both fields must be non-null.
            if (item.audition.equals("1") || item.is_buy.equals("1")) {
                ((MenuViewHolder) holder).lockView.setVisibility(View.GONE);
            } else {
                ((MenuViewHolder) holder).lockView.setVisibility(View.VISIBLE);
            }
        }
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView;
        public ImageView lockView;

        public MenuViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.tv_list_title);
            lockView = v.findViewById(R.id.iv_bug_no);
            // The whole row is the click target.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener is called before the switch, which has only a default case, so every
            // tap on the row is reported.
            if (getClickListener(CourseMenuAdapter.this) != null) {
                getClickListener(CourseMenuAdapter.this).onItemClick(v, getPosition());
            }
            switch (v.getId()) {
                default:
                    break;
            }
        }
    }

    // 以下为点击事件
    public MenuClickListener clickListener;

    public interface MenuClickListener {
        void onItemClick(View v, int position);
    }

    public void setClickListener(MenuClickListener mClickListener) {
        this.clickListener = mClickListener;
    }

    public static MenuClickListener getClickListener(CourseMenuAdapter adapter) {
        return adapter.clickListener;
    }
}
