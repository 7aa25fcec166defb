/*
 * Shows a list of free videos under a single player, plus four title and description text pairs.
 * onCreate binds the views, builds the list and asks the presenter for data. The presenter answers
 * through showFreeVideoList, which fills videoList and the adapter, loads the first video and
 * fills the text pairs. Every video load, whether for the first row or a tapped row, comes back
 * through showVideoPlay, which sets up the player and its cover. The row listener writes
 * selectedIndex and clickPending, which tell showVideoPlay which row to highlight and whether to
 * start playback at once.
 */
package com.renvenia.copy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.renvenia.copy.R;
import com.renvenia.model.entity.VideoFreeListInfo;
import com.renvenia.model.entity.VideoPlayInfo;
import com.renvenia.unit.videoplayer.JzvdStdCustomFreeSingle;

import app.base.BaseActivity2;
import app.util.NetworkUtils;
import app.util.ToastUtils;
import app.course.adapter.FreeVideoAdapter;
import core.app.feature.presenter.FreeVideoPresenter;
import app.ui.callback.VideoPlayView;

import java.util.ArrayList;

/**
 * 0元学视频页
 */
public class FreeVideoActivity extends BaseActivity2<FreeVideoPresenter> implements VideoPlayView {

    public RecyclerView recyclerView;
    public FreeVideoAdapter adapter;
    public JzvdStdCustomFreeSingle videoPlayer;
    public TextView titleOne;
    public TextView descOne;
    public TextView titleTwo;
    public TextView descTwo;
    public TextView titleThree;
    public TextView descThree;
    public TextView titleFour;
    public TextView descFour;

    public RequestOptions requestOptions;
    public boolean clickPending = false;//用户点击列表项后自动开始播放
    /**
     * Row highlighted by showVideoPlay. It stays 0 until a row is tapped, so the first video
     * auto-loaded by showFreeVideoList matches row 0.
     */
    public int selectedIndex = 0;
    /**
     * Same list object handed to the adapter; showFreeVideoList clears and refills it rather than
     * replacing it.
     */
    public ArrayList<VideoFreeListInfo.Video> videoList = new ArrayList<>();

    /**
     * Handles a tap on row index. It is ignored when NetworkUtils.isClickAllowed() rejects it or
     * there is no network. Otherwise it remembers the row and asks the presenter for that video.
     * index must lie within videoList.
     */
    public FreeVideoAdapter.OnVideoClickListener itemClickListener = index -> {
        if (!NetworkUtils.isClickAllowed()) return;
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToastRes(activity, R.string.net_error);
            return;
        }
        // Set before the load so that showVideoPlay later sees which row was chosen and that
        // playback should start. Nothing in this class sets it back to false.
        clickPending = true;
        selectedIndex = index;
        VideoFreeListInfo.Video video = videoList.get(index);
        presenter.loadVideo(video.vid);
    };


    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FreeVideoActivity.class);
        context.startActivity(intent);
    }

    /**
     * Without network it only shows a toast, and nothing in this class requests the list again.
     */
    public final void requestData() {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToastRes(this, R.string.net_error);
            return;
        }
        presenter.fetchData();
    }

    public final void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Starts with no data; showFreeVideoList later supplies videoList through setVideos.
        adapter = new FreeVideoAdapter(activity, null);
        recyclerView.setAdapter(adapter);
        adapter.setListener(itemClickListener);
    }

    /**
     * Must run before initRecyclerView and showItems, which use these fields.
     */
    public final void bindViews() {
        recyclerView = findViewById(R.id.recycle_view);
        videoPlayer = findViewById(R.id.video_player);
        titleOne = findViewById(R.id.tv_title_one);
        titleTwo = findViewById(R.id.tv_title_two);
        titleThree = findViewById(R.id.tv_title_three);
        titleFour = findViewById(R.id.tv_title_four);
        descOne = findViewById(R.id.tv_desc_one);
        descTwo = findViewById(R.id.tv_desc_two);
        descThree = findViewById(R.id.tv_desc_three);
        descFour= findViewById(R.id.tv_desc_four);
    }

    public final void showItems(ArrayList<VideoFreeListInfo.Item> items) {
        // Fills the texts only when there are at least four items. With null or fewer nothing
        // changes, and items after the fourth are ignored. Each desc has the two-character
        // sequence backslash-n turned into a real line break, so a\nb typed that way shows on two
        // lines.
        if (items != null && items.size() >= 4){
            VideoFreeListInfo.Item item1 = items.get(0);
            titleOne.setText(item1.title);
            descOne.setText(item1.desc.replace("\\n","\n"));
            VideoFreeListInfo.Item item2 = items.get(1);
            titleTwo.setText(item2.title);
            descTwo.setText(item2.desc.replace("\\n","\n"));
            VideoFreeListInfo.Item item3 = items.get(2);
            titleThree.setText(item3.title);
            descThree.setText(item3.desc.replace("\\n","\n"));
            VideoFreeListInfo.Item item4 = items.get(3);
            titleFour.setText(item4.title);
            descFour.setText(item4.desc.replace("\\n","\n"));
        }
    }

    public final void showCrowd(ArrayList<VideoFreeListInfo.Crowd> crowds) {

    }

    @Override
    public void onBackPressed() {
        // The player library gets the back key first, for example to leave full screen. The
        // activity closes only when the library does not consume it.
        if (Jzvd.backPress()) {
            return;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_free_video);
        setTitleText(R.id.tv_title, "0\u5143\u5b66");
        setBackButton(R.id.iv_back);
        Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT);

        // Order matters: the list and text views must be bound and the adapter created before data
        // can arrive.
        bindViews();
        initRecyclerView();
        requestData();

        // Skipping the memory cache makes each cover request bypass Glide's in-memory copy.
        requestOptions = new RequestOptions().skipMemoryCache(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops and frees any player when the screen is paused.
        Jzvd.releaseAllVideos();
    }

    @Override
    public FreeVideoPresenter createPresenter() {
        return new FreeVideoPresenter(this);
    }

    @Override
    public void showFreeVideoList(VideoFreeListInfo info) {
        videoList.clear();
        // info.video must not be null, or addAll throws.
        videoList.addAll(info.video);
        adapter.setVideos(videoList);
        // With an empty list no video is loaded and the player stays empty. The first video is
        // loaded without setting clickPending, so it does not start by itself unless a row was
        // tapped earlier.
        if (videoList != null && videoList.size() > 0) {
            VideoFreeListInfo.Video video = videoList.get(0);
            presenter.loadVideo(video.vid);
        }
        showItems(info.itemList);
        showCrowd(info.crowdList);
    }

    @Override
    public void showVideoPlay(VideoPlayInfo info) {
        // Frees whatever was playing before the new source is set up.
        Jzvd.releaseAllVideos();
        adapter.setSelectedPosition(selectedIndex);
        videoPlayer.setUp(info.url, info.title, Jzvd.SCREEN_NORMAL);
        Glide.with(videoPlayer.getContext()).load(info.cover)
            .apply(requestOptions)
            .listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(
                    GlideException e,
                    Object model,
                    Target<Drawable> target,
                    boolean isFirstResource) {
                    // Returning false lets Glide handle the failure in its usual way.
                    return false;
                }

                @Override
                public boolean onResourceReady(
                    Drawable resource, Object model, Target<Drawable> target,
                    DataSource dataSource, boolean isFirstResource) {
                    // Switches the poster to CENTER_CROP only once a cover has actually arrived.
                    // Returning false still lets Glide put the drawable into the target.
                    getVideoPlayer(FreeVideoActivity.this).posterImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    return false;
                }
            }).into(videoPlayer.posterImageView);
        // Simulates a press on the start button. After any row tap, every later load therefore
        // begins playing at once.
        if (clickPending) {
            videoPlayer.startButton.performClick();
        }

    }

    public static JzvdStdCustomFreeSingle getVideoPlayer(FreeVideoActivity video) {
        return video.videoPlayer;
    }
}
