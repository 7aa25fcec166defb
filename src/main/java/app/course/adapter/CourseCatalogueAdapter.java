/*
 * Shows a list of course videos in a RecyclerView, with an embedded player, title, comment count
 * and buy area in each row, followed by one trailing footer row built from a view the caller
 * supplies. getItemCount reports one more than the list size, and getItemViewType marks that last
 * index as type 1. onCreateViewHolder then wraps the footer view for type 1 and inflates a
 * catalogue row for type 0. Clicks on a row's comment, share and buy views go through the static
 * getClickListener lookup to the registered CatalogueClickListener with the adapter position.
 * Nothing is dispatched while no listener is set.
 */
package app.course.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renvenia.copy.R;
import com.renvenia.model.entity.VideoListInfo;
import com.renvenia.unit.videoplayer.JzvdStdCustomFullscreen;

import java.util.ArrayList;
import java.util.List;

public class CourseCatalogueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty, so before setVideos is called the adapter shows only the footer. setVideos
     * replaces this reference rather than copying into it.
     */
    public List<VideoListInfo> videos = new ArrayList<>();
    /**
     * Caller-owned view that is shown as the last row; it is wrapped as-is and never inflated
     * here.
     */
    public View footerView;

    public CourseCatalogueAdapter(Activity activity, View bottomView) {
        super();
        this.footerView = bottomView;
    }

    @Override
    public int getItemViewType(int position) {
        // The index just past the last video is the footer. With 3 videos, positions 0 to 2 are
        // type 0 and position 3 is type 1.
        if (position == videos.size())
            return 1;
        return 0;
    }

    /**
     * Swaps in the new list and asks for a full rebind. The list must not be null, since
     * getItemCount calls size() on it.
     */
    public void setVideos(ArrayList<VideoListInfo> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == 0) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View itemView = inflater.inflate(R.layout.item_course_catalogue, viewGroup, false);
            return new CatalogueViewHolder(itemView);
        } else {
            // Wraps the caller's footer view itself instead of inflating a layout.
            return new FooterViewHolder(footerView);
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the footer row, so an empty list still yields a count of 1.
        return videos.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CatalogueViewHolder) {
            // Only type 0 positions reach this branch, and those are always below videos.size(),
            // so the position can be used directly as the list index.
            VideoListInfo item = videos.get(position);
            ((CatalogueViewHolder) holder).videoPlayer.widthRatio = 16;
            ((CatalogueViewHolder) holder).videoPlayer.heightRatio = 9;
            ((CatalogueViewHolder) holder).titleView.setText(item.title);

            // Hides the buy area when either audition or is_buy is "1"; any other value, including
            // "0", shows it. Both fields must be non-null because equals is called on them.
            if (item.audition.equals("1") || item.is_buy.equals("1")) {
                ((CatalogueViewHolder) holder).buyLayout.setVisibility(View.GONE);
            } else {
                ((CatalogueViewHolder) holder).buyLayout.setVisibility(View.VISIBLE);
            }
            // A missing or "0" comment count shows as blank text instead of a zero.
            if (TextUtils.isEmpty(item.count.comment) || item.count.comment.equals("0")) {
                ((CatalogueViewHolder) holder).commentCountView.setText("");
            } else {
                ((CatalogueViewHolder) holder).commentCountView.setText(item.count.comment);
            }
            ((CatalogueViewHolder) holder).videoPlayer.setVid(item.vid);
            ((CatalogueViewHolder) holder).videoPlayer.setUp(item.videos_url, item.title, 0);
            // Loads the cover with Glide into the player's own poster view, using the player's
            // context.
            Glide.with(((CatalogueViewHolder) holder).videoPlayer.getContext())
                    .load(item.videos_cover)
                    .into(((CatalogueViewHolder) holder).videoPlayer.posterImageView);
        }
    }

    // 底部
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * The constructor sets this holder as the click listener of the comment container, share icon
     * and buy text. The comment and share views are kept only as locals because nothing else needs
     * them.
     */
    public class CatalogueViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public JzvdStdCustomFullscreen videoPlayer;
        public RelativeLayout buyLayout;
        public TextView titleView, commentCountView;
        public TextView buyView;

        public CatalogueViewHolder(View v) {
            super(v);
            videoPlayer = v.findViewById(R.id.video_player);
            LinearLayout comment = v.findViewById(R.id.ll_comment_video);
            ImageView share = v.findViewById(R.id.iv_video_share);
            titleView = v.findViewById(R.id.tv_course_title);
            buyLayout = v.findViewById(R.id.rl_course_buy);
            buyView = v.findViewById(R.id.tv_course_buy);
            commentCountView = v.findViewById(R.id.tv_comment_count);
            comment.setOnClickListener(this);
            share.setOnClickListener(this);
            buyView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Picks the callback by the id of the clicked view; getPosition supplies the holder's
            // current adapter position.
            switch (v.getId()) {
                case R.id.ll_comment_video:
                    if (getClickListener(CourseCatalogueAdapter.this) != null) {
                        getClickListener(CourseCatalogueAdapter.this).onCommentClick(v, getPosition());
                    }
                    break;
                case R.id.iv_video_share:
                    if (getClickListener(CourseCatalogueAdapter.this) != null) {
                        getClickListener(CourseCatalogueAdapter.this).onShareClick(v, getPosition());
                    }
                    break;
                case R.id.tv_course_buy:
                    if (getClickListener(CourseCatalogueAdapter.this) != null) {
                        getClickListener(CourseCatalogueAdapter.this).onBuyClick(v, getPosition());
                    }
                    break;
            }
        }
    }

    // 以下为点击事件
    public CatalogueClickListener clickListener;

    /**
     * Callbacks for the three row actions. For catalogue rows the position equals the index into
     * videos.
     */
    public interface CatalogueClickListener {
        void onCommentClick(View v, int position);

        void onBuyClick(View v, int position);

        void onShareClick(View v, int position);
    }

    public void setClickListener(CatalogueClickListener mClickListener) {
        this.clickListener = mClickListener;
    }

    /**
     * Static accessor used by the inner holders; it returns null until setClickListener has been
     * called.
     */
    public static CatalogueClickListener getClickListener(CourseCatalogueAdapter adapter) {
        return adapter.clickListener;
    }
}
