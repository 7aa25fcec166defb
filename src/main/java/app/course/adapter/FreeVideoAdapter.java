/*
 * Shows a list of free videos, one row per entry in videos, with at most one row drawn as
 * selected. selectedPosition starts at -1 and is changed through setSelectedPosition. At bind time
 * it decides whether a row shows the pause icon and pink text or the play icon and default colors.
 * Tapping a row sends its position to OnVideoClickListener, and the adapter leaves
 * selectedPosition alone, so the caller moves the highlight by calling setSelectedPosition.
 */
package app.course.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.VideoFreeListInfo;
import com.renvenia.unit.view.XCRoundRectImageView;

import java.util.ArrayList;
import java.util.List;

import app.course.common.AppServices;

public class FreeVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<VideoFreeListInfo.Video> videos = new ArrayList<>();
    /**
     * -1 matches no adapter position, so until a selection is set every row shows the play icon.
     */
    public int selectedPosition = -1;//暂定不选择

    public FreeVideoAdapter(Activity activity, View footer) {
        super();
        this.activity = activity;
        this.footerView = footer;
    }

    /**
     * Stores the caller's list by reference and rebinds all rows; getItemCount calls size() on it,
     * so it must not be null.
     */
    public void setVideos(ArrayList<VideoFreeListInfo.Video> items) {
        this.videos = items;
        notifyDataSetChanged();
    }

    /**
     * notifyDataSetChanged rebinds every visible row, so both the old and the new selected rows
     * are redrawn in one call; passing -1 clears the highlight.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View convertView = null;

        if (viewType == 0) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_free_video,
                    parent, false);
            holder = new FreeVideoViewHolder(convertView);
        } else {
            holder = new FreeVideoFooterViewHolder(footerView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof FreeVideoViewHolder) {
            VideoFreeListInfo.Video item = videos.get(position);
            ((FreeVideoViewHolder) holder).titleView.setText(item.title);
            ((FreeVideoViewHolder) holder).descView.setText(item.desc);

            // Both branches set the same icon, both text colors and the background, because
            // holders are recycled; if only one branch set them, a row once bound as selected
            // would keep its pink look at a new position.
            if (selectedPosition != position) {
                // 非当前选中项，显示播放图标
                ((FreeVideoViewHolder) holder).stateIcon.setImageResource(R.mipmap.btn_video_play);
                ((FreeVideoViewHolder) holder).titleView.setTextColor(activity.getResources().getColor(R.color.text_free_video_title_color));
                ((FreeVideoViewHolder) holder).descView.setTextColor(activity.getResources().getColor(R.color.text_free_video_desc_color));
                ((FreeVideoViewHolder) holder).descView.setBackgroundResource(R.drawable.shape_free_bg_course_desc);
            } else {
                // 当前选中项，显示暂停图标
                ((FreeVideoViewHolder) holder).stateIcon.setImageResource(R.mipmap.btn_video_pause);
                ((FreeVideoViewHolder) holder).titleView.setTextColor(activity.getResources().getColor(R.color.app_pink_new));
                ((FreeVideoViewHolder) holder).descView.setTextColor(activity.getResources().getColor(R.color.app_pink_new));
                ((FreeVideoViewHolder) holder).descView.setBackgroundResource(R.drawable.shape_corner_pick_alpha);
            }

            // TextUtils.isEmpty is true for both null and empty strings, so either case falls back
            // to the bundled default cover.
            if (TextUtils.isEmpty(item.cover)) {
                ((FreeVideoViewHolder) holder).coverView.setImageResource(R.mipmap.icon_default_knowleage_head);
            } else {
                AppServices.getInstance().getImageLoader().displayImage(activity, item.cover, ((FreeVideoViewHolder) holder).coverView, 0, 0);
            }
        }
    }

    @Override
    public int getItemCount() {
        // No extra footer row is counted here.
        return videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns 0, so onCreateViewHolder always takes the video-layout branch.
        return 0;
    }

    public Activity activity;
    public View footerView;


    public class FreeVideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView stateIcon;//播放状态
        public TextView titleView;//标题
        public TextView descView;//描述
        public XCRoundRectImageView coverView;//视屏封面

        public FreeVideoViewHolder(View view) {
            super(view);
            this.stateIcon = (ImageView) view.findViewById(R.id.iv_tip_state);
            this.titleView = (TextView) view.findViewById(R.id.tv_course_title);
            this.descView = (TextView) view.findViewById(R.id.tv_course_des);
            this.coverView = (XCRoundRectImageView) view.findViewById(R.id.iv_course);

            // The whole row is the click target.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            }
            if (listener != null) {
                // Sends the holder's current position; the adapter does not change
                // selectedPosition here.
                listener.onVideoClick(getPosition());
            }
        }
    }

    public class FreeVideoFooterViewHolder extends RecyclerView.ViewHolder {

        public FreeVideoFooterViewHolder(View view) {
            super(view);
        }
    }

    //条目点击事件
    public OnVideoClickListener listener;

    /**
     * The listener is read on each tap, so it can be set or replaced after rows are bound.
     */
    public void setListener(OnVideoClickListener listener) {
        this.listener = listener;
    }

    /* 声明接口 */
    public interface OnVideoClickListener {
        /* 视频点击开始、暂停 */
        void onVideoClick(int position);
    }
}
