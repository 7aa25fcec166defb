/*
 * Lists the user's courses as cards showing cover, title, grade label, video count label, price,
 * version and time, and ends with a footer row made from a caller-supplied view. The item count is
 * the course count plus one, and the final index is view type 1, which wraps the footer.
 * setCourses replaces the list and rebinds everything. A tap anywhere on a card sends its adapter
 * position to the registered ItemClickListener.
 */
package app.course.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.CourseNewInfo;
import com.renvenia.unit.view.XCRoundRectImageView;
import app.course.common.AppServices;

import java.util.ArrayList;
import java.util.List;

public class MyCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity activity;
    /**
     * Starts empty, so only the footer shows until setCourses is called; the list must not be
     * null, since getItemCount calls size() on it.
     */
    public List<CourseNewInfo> courses = new ArrayList<>();
    public View footerView;

    public MyCourseAdapter(Activity activity, View bottomView) {
        super();
        this.activity = activity;
        this.footerView = bottomView;
    }

    @Override
    public int getItemViewType(int position) {
        // With 4 courses, positions 0 to 3 are cards and position 4 is the footer.
        if (position == courses.size())
            return 1;
        return 0;
    }

    public void setCourses(ArrayList<CourseNewInfo> courses) {
        this.courses = courses;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == 0) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View itemView = inflater.inflate(R.layout.item_my_course_new, viewGroup, false);
            return new MyCourseViewHolder(itemView);
        } else {
            return new FooterViewHolder(footerView);
        }
    }

    @Override
    public int getItemCount() {
        // Adds one for the footer row, so an empty list still yields a count of 1.
        return courses.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyCourseViewHolder) {
            // A null or empty list binds nothing. A card holder is only bound at a position below
            // courses.size(), so the list always has that item.
            if (courses != null && courses.size() > 0) {
                CourseNewInfo item = courses.get(position);
                ((MyCourseViewHolder) holder).timeView.setText(item.ctime);
                // Clears an empty version explicitly, so a recycled card does not keep the
                // previous course's version text.
                if (!TextUtils.isEmpty(item.version)) {
                    ((MyCourseViewHolder) holder).versionView.setText(item.version);
                } else {
                    ((MyCourseViewHolder) holder).versionView.setText("");
                }
                ((MyCourseViewHolder) holder).priceView.setText(activity.getResources().getString(R.string.rmb) + item.price);
                ((MyCourseViewHolder) holder).videoCountView.setText(item.countNumLabel);
                ((MyCourseViewHolder) holder).gradeView.setText(item.didLabel);
                ((MyCourseViewHolder) holder).titleView.setText(item.title);
                // An empty cover URL falls back to the bundled default image; otherwise the image
                // loader draws it uncropped into the rounded image view.
                if (TextUtils.isEmpty(item.coverMyCourse)) {
                    ((MyCourseViewHolder) holder).coverView.setImageResource(R.mipmap.icon_default_knowleage_head);
                } else {
                    AppServices.getInstance().getImageLoader().displayImage(activity, item.coverMyCourse, ((MyCourseViewHolder) holder).coverView, 0, 0);
                }

            }
        }
    }

    // 底部
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);

        }
    }

    public class MyCourseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView, gradeView, videoCountView, priceView, versionView, timeView;
        public XCRoundRectImageView coverView;

        public MyCourseViewHolder(View v) {
            super(v);
            // The root layout and begin text are looked up, but only the whole card gets the click
            // listener.
            LinearLayout rootLayout = v.findViewById(R.id.root_item);
            titleView = v.findViewById(R.id.tv_title);
            gradeView = v.findViewById(R.id.tv_grade);
            videoCountView = v.findViewById(R.id.tv_video_num);
            priceView = v.findViewById(R.id.tv_price);
            versionView = v.findViewById(R.id.tv_version);
            coverView = v.findViewById(R.id.iv_icon);
            timeView = v.findViewById(R.id.tv_time);
            TextView beginView = v.findViewById(R.id.tv_begin);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The switch has only a default case, so a click on any part of the card reports the
            // position.
            switch (v.getId()) {
                default:
                    if (getClickListener(MyCourseAdapter.this) != null) {
                        getClickListener(MyCourseAdapter.this).onItemClick(v, getPosition());
                    }
                    break;
            }
        }
    }

    // 以下为点击事件
    public ItemClickListener clickListener;

    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }

    public void setClickListener(ItemClickListener mClickListener) {
        this.clickListener = mClickListener;
    }

    public static ItemClickListener getClickListener(MyCourseAdapter adapter) {
        return adapter.clickListener;
    }
}
