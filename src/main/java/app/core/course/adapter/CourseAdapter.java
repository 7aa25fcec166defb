/*
 * Binds each video of a package to a row holding a cover, a play button and a WebView, plus one
 * footer row after the last video. A row plays only when its video is open (bought or audition)
 * and its vid equals playingVid; setPlayingVideo changes that vid and rebinds every row, so the
 * old player is blanked and the new one loads its page. Each WebView's chrome client moves a
 * page's fullscreen view into fullscreenContainer and exitFullscreen moves it back; row taps go to
 * the CourseItemListener by adapter position.
 */
package app.core.course.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renvenia.copy.R;
import com.renvenia.model.entity.VideoListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A package's videos, each row an H5 player (WebView) behind its cover, with the footer view after
 * the last row. Only a bought or audition video offers play; the others offer the package detail,
 * where it is bought. The playing video's page goes fullscreen into the given container.
 */
public class CourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity activity;
    public View footerView;
    public FrameLayout fullscreenContainer;
    /**
     * Every WebView this adapter creates, in creation order; rows are recycled, so an entry is not
     * tied to one video.
     */
    public List<WebView> webViews = new ArrayList<>();
    /**
     * Set by onShowCustomView while a page is fullscreen, cleared by exitFullscreen.
     */
    public View fullscreenView;
    public WebChromeClient.CustomViewCallback fullscreenCallback;
    public ArrayList<VideoListInfo> videos = new ArrayList<>();
    /**
     * The vid of the one row allowed to show its player; null means every row shows its cover.
     */
    public String playingVid;
    public CourseItemListener itemListener;

    public interface CourseItemListener {
        void onPlayClick(View v, int position);

        void onDetailClick(View v, int position);

        void onShareClick(View v, int position);
    }

    public CourseAdapter(Activity activity, View footerView, FrameLayout fullscreenContainer) {
        this.activity = activity;
        this.footerView = footerView;
        this.fullscreenContainer = fullscreenContainer;
    }

    public void setItemListener(CourseItemListener listener) {
        this.itemListener = listener;
    }

    /** Keeps the given list itself. */
    public void setVideos(ArrayList<VideoListInfo> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    /**
     * Rebinding every row both starts the new player and returns the previous one to its cover and
     * a blank page.
     */
    public void setPlayingVideo(String vid, int position) {
        playingVid = vid;
        notifyDataSetChanged();
    }

    /**
     * Call only while a page is fullscreen: the callback comes from onShowCustomView and is told
     * the view is hidden after the container is emptied and hidden.
     */
    public void exitFullscreen() {
        fullscreenContainer.removeView(fullscreenView);
        fullscreenContainer.setVisibility(View.GONE);
        fullscreenView = null;
        fullscreenCallback.onCustomViewHidden();
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 videos, positions 0 to 4 are rows and position 5 is the footer.
        return position == videos.size() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return videos.size() + 1;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new RecyclerView.ViewHolder(footerView) {
            };
        }
        CourseViewHolder holder = new CourseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_webview, parent, false));
        // The player page runs scripts and uses DOM storage, so both are switched on for each new
        // row.
        holder.webView.getSettings().setJavaScriptEnabled(true);
        holder.webView.getSettings().setDomStorageEnabled(true);
        holder.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // The page asked for fullscreen: its view is kept with its callback so
                // exitFullscreen can undo this.
                fullscreenView = view;
                fullscreenCallback = callback;
                fullscreenContainer.addView(view);
                fullscreenContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHideCustomView() {
                // Ignores a hide request when nothing is fullscreen, so exitFullscreen is not run
                // twice.
                if (fullscreenView != null) {
                    exitFullscreen();
                }
            }
        });
        webViews.add(holder.webView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (!(viewHolder instanceof CourseViewHolder)) {
            return;
        }
        CourseViewHolder holder = (CourseViewHolder) viewHolder;
        VideoListInfo video = videos.get(position);
        holder.titleView.setText(video.title);
        // Open when bought or audition is "1": is_buy "0" with audition "1" shows play and the
        // detail label, while both "0" hides play and shows the buy label.
        boolean open = "1".equals(video.is_buy) || "1".equals(video.audition);
        holder.playView.setVisibility(open ? View.VISIBLE : View.GONE);
        holder.detailView.setText(open ? "详情" : "购买");
        Glide.with(activity).load(video.videos_cover).into(holder.coverView);
        // The vid must be non-null here; only the open row matching playingVid swaps its cover for
        // the WebView.
        if (open && video.vid.equals(playingVid)) {
            holder.coverView.setVisibility(View.GONE);
            holder.playView.setVisibility(View.GONE);
            holder.webView.setVisibility(View.VISIBLE);
            // Loaded only when the URL differs, so the rebinds from notifyDataSetChanged do not
            // restart a video already playing.
            if (!video.videos_url.equals(holder.webView.getUrl())) {
                holder.webView.loadUrl(video.videos_url);
            }
        } else {
            holder.coverView.setVisibility(View.VISIBLE);
            holder.webView.setVisibility(View.GONE);
            // A recycled or no longer playing row is sent to a blank page, which stops its video;
            // a view never loaded or already blank is left alone.
            if (holder.webView.getUrl() != null && !"about:blank".equals(holder.webView.getUrl())) {
                holder.webView.loadUrl("about:blank");
            }
        }
    }

    public class CourseViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView, detailView;
        public ImageView coverView, playView;
        public WebView webView;

        public CourseViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_course_title);
            coverView = view.findViewById(R.id.iv_video_cover);
            playView = view.findViewById(R.id.iv_video_play);
            webView = view.findViewById(R.id.web_video);
            detailView = view.findViewById(R.id.tv_course_detail);
            // Codes 0, 1 and 2 pick play, detail and share in click.
            playView.setOnClickListener(v -> click(v, 0));
            detailView.setOnClickListener(v -> click(v, 1));
            view.findViewById(R.id.iv_video_share).setOnClickListener(v -> click(v, 2));
        }

        private void click(View v, int action) {
            // The position is read at tap time and is NO_POSITION while the row is being removed
            // or laid out, in which case the tap is ignored.
            int position = getAdapterPosition();
            if (itemListener == null || position == RecyclerView.NO_POSITION) {
                return;
            }
            if (action == 0) {
                itemListener.onPlayClick(v, position);
            } else if (action == 1) {
                itemListener.onDetailClick(v, position);
            } else {
                itemListener.onShareClick(v, position);
            }
        }
    }
}
