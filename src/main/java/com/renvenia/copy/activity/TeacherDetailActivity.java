/*
 * Shows one teacher's profile and drives a voice call to that teacher. onCreate builds a
 * QuestionInfo from the extra_tid extra and asks the presenter for details. showTeacherDetail then
 * fills the comment tag filter, a one-page pager holding the teacher's fragment, the header fields
 * and an optional audio intro player. A call tap sets callPending and reloads the teacher, so the
 * next showTeacherDetail runs an online check for both users, then handleCallStatus, a microphone
 * permission check, and finally presenter.startCall. The chat room opens from showConsume, after
 * onActivityResult asks the presenter for consume info.
 */
package com.renvenia.copy.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.renvenia.copy.R;
import com.renvenia.copy.view.MyTouchTextView;
import com.renvenia.copy.view.StickyNavLayout;
import com.renvenia.model.entity.ConsumeInfo;
import com.renvenia.model.entity.ProfileInfo;
import com.renvenia.model.entity.QuestionInfo;
import com.renvenia.model.entity.TeacherDetailInfo;
import com.renvenia.unit.BaseAppApplication;
import com.renvenia.unit.activity.DialogNoTimeActivity;
import com.renvenia.unit.activity.DialogSendFreeMinuteActivity;
import com.renvenia.unit.netease.activity.ChatNewRoomActivity;
import com.renvenia.unit.view.TabViewPagerIndicator;
import com.renvenia.unit.view.flowlayout.FlowLayout;
import com.renvenia.unit.view.flowlayout.TagFlowLayout;
import com.umeng.analytics.MobclickAgent;

import app.base.BaseActivity2;
import app.util.DensityUtil;
import app.util.LogUtils;
import app.util.NetworkUtils;
import app.util.ThreadUtils;
import app.util.ToastUtils;
import app.edu.im.sdk.manager.ImManager;
import lib.core.common.widget.tag.TagAdapter;
import app.edu.data.user.UserManager;
import app.course.adapter.TabPagerAdapter;
import app.lesson.list.TeacherDetailFragment;
import app.presenter.TeacherDetailPresenter;
import app.ui.callback.TeacherProfileView;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * 老师详情
 */
public class TeacherDetailActivity extends BaseActivity2<TeacherDetailPresenter> implements TeacherProfileView, View.OnClickListener {

    public ViewPager viewPager;
    public TabViewPagerIndicator indicator;
    public ImageView callButton;
    public StickyNavLayout stickyNavLayout;

    public ImageView teacherIcon, introPlayView;
    public TextView nameView, scoreView, countView, timeView, commentCountView;
    public LinearLayout tabContent;

    public MyTouchTextView descView;

    /**
     * Shared request object. onCreate sets tid, bindTeacher adds name and icon, showProfile sets
     * allTime and showConsume sets cid. It is then handed to presenter.startCall and
     * ChatNewRoomActivity.
     */
    public QuestionInfo question;

    public AnimationDrawable introAnimation;
    public MediaPlayer introPlayer;
    /**
     * bindTeacher overwrites this when the teacher has an http-prefixed audio intro, and onClick
     * skips playback when it is empty.
     */
    public String audioUrl = "http://m10.music.126.net/20200228103842/58b74b0a4e1f9cfd88b392b9d5e06c10/ymusic/6811/1264/ea16/1d4423658007def2c642a5b18c311fdf.mp3";

    /**
     * Set by a call tap, and tells showTeacherDetail to run checkOnline. handleCallStatus clears
     * it, and so does checkOnline when the teacher is not online.
     */
    public boolean callPending = false;
    /**
     * When non-empty, showTeacherDetail calls setHiddenTop, and setupPager passes the value into
     * the fragment.
     */
    public String commentId = "";//跳转时传入的commentId
    /**
     * Null until the first setupPager, so tag clicks and onResume check it before refreshing
     * comments.
     */
    public TeacherDetailFragment teacherFragment;

    public LayoutInflater inflater;

    /**
     * The most recently bound detail; the checkOnline success path reads it when both users are
     * online.
     */
    public  TeacherDetailInfo teacherInfo;
    /**
     * Seeded from star_cnt in bindTeacher and bumped locally in onResume.
     */
    public int commentCount;//评论数量

    /**
     * 开始通话
     */
    public final void startCall() {
        // Reached either from handleCallStatus when the microphone permission is already held, or
        // from permission request 23 once it is granted.
        presenter.startCall(question);
    }

    @Override
    public TeacherDetailPresenter createPresenter() {
        return new TeacherDetailPresenter(this, this);
    }

    public final void bindViews() {
        viewPager = findViewById(R.id.teacher_pager);
        indicator = findViewById(R.id.top_indicator);
        callButton = findViewById(R.id.iv_btn);
        callButton.setOnClickListener(this);

        stickyNavLayout = findViewById(R.id.stickyNavLayout);

        teacherIcon = findViewById(R.id.iv_teacher_icon);
        nameView = findViewById(R.id.tv_teacher_name);
        scoreView = findViewById(R.id.tv_teacher_score);
        countView = findViewById(R.id.tv_teacher_count);
        tabContent = findViewById(R.id.ll_tab_content);

        timeView = findViewById(R.id.tv_time);
        descView = findViewById(R.id.tv_teacher_des);
        commentCountView = findViewById(R.id.tv_comment_count);

        introPlayView = findViewById(R.id.iv_paly_intro);
        // The play view's background must be an AnimationDrawable, or this cast throws at startup.
        introAnimation = (AnimationDrawable) introPlayView.getBackground();
        introPlayView.setOnClickListener(this);
    }

    public final void loadTeacher(String tid) {
        presenter.loadTeacherDetail(tid);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request 837 with result 838 and a non-null intent acts; it forwards the "cid" extra
        // to loadConsume, and any other result is ignored.
        if (requestCode == 837) {
            if (resultCode == 838) {
                if (intent != null) {
                    String cid = intent.getStringExtra("cid");
                    presenter.loadConsume(cid);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_paly_intro:
                // The toggle is keyed on the animation's running state, not on the player's state.
                if (introAnimation.isRunning()) {
                    // With no player, because no intro URL has been bound, a tap in either branch
                    // does nothing.
                    if (introPlayer != null) {
                        introAnimation.stop();
                        if (introPlayer.isPlaying()) {
                            introPlayer.stop();
                        }
                    }
                } else {
                    if (introPlayer != null) {
                        if (TextUtils.isEmpty(audioUrl)) {
                            return;
                        }
                        introAnimation.start();
                        // MediaPlayer.prepare() blocks, so it runs off the UI thread; the prepared
                        // listener set in bindTeacher then starts playback.
                        ThreadUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // reset() returns the player to the idle state, where
                                    // setDataSource is allowed, even after an earlier stop or
                                    // completion.
                                    introPlayer.reset();
                                    introPlayer.setDataSource(audioUrl);
                                    introPlayer.prepare();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // The animation belongs to a view, so a failed prepare stops
                                    // it back on the UI thread.
                                    runOnUiThread(introAnimation::stop);
                                }
                            }
                        });
                    }
                }
                break;
            case R.id.iv_btn:
                // The click throttle and the network check both run before anything changes state.
                if (!NetworkUtils.isClickAllowed()) {
                    return;
                } else if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.showToastRes(this, R.string.net_error);
                    return;
                }
                // The button stays disabled until onResume enables it again.
                setCallEnabled(false);
                MobclickAgent.onEvent(this, "EDU_Teacher_Call_LHC");
                callPending = true;
                // Reloading delivers a fresh showTeacherDetail while callPending is set, and that
                // starts the online check.
                loadTeacher(question.tid);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "EDU_Teacher_LHC");
        setContentView(R.layout.act_teacher_detail);
        // getView in tagAdapter uses this inflater, so it must be set before any tags are shown.
        inflater=LayoutInflater.from(this);
        String tid = getIntent().getStringExtra("extra_tid");
        commentId = getIntent().getStringExtra("commentId");
        setTitleText(R.id.tv_title, "老师资料");
        setBackButton(R.id.iv_back);
        // Created before loadTeacher so the presenter callbacks always have a question to fill.
        question = new QuestionInfo();
        question.tid = tid;
        bindViews();
        loadTeacher(tid);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.release();
        if (introPlayer != null) {
            introPlayer.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops both animation and playback, so returning to the screen starts from the
        // "play" state.
        if (introAnimation != null) {
            introAnimation.stop();
        }
        if (introPlayer != null) {
            introPlayer.stop();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 23 is the request code that handleCallStatus passes to checkPermission for
            // RECORD_AUDIO.
            case 23:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//同意
                    startCall();
                } else {//不同意，给出提示
                    Toast.makeText(this, "禁止麦克风权限将不能与老师通话哦~", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the call button disabled in onClick; this runs whatever the teacher's status
        // is.
        setCallEnabled(true);

        // These global flags are one-shot: each is cleared before it is acted on, so one raise
        // yields one dialog.
        if (BaseAppApplication.should_load_show_dialog) {
            BaseAppApplication.should_load_show_dialog = false;
            DialogNoTimeActivity.start(this);
        }

        if (BaseAppApplication.should_load_comment_message_info) {
            BaseAppApplication.should_load_comment_message_info = false;
            if(teacherFragment!=null){
                teacherFragment.refreshComments("");
            }
            DialogSendFreeMinuteActivity.start(this, "comment");
            // Counts locally without reloading, e.g. 12 becomes 13 and the view reads 学生评价(13).
            commentCount++;
            commentCountView.setText(MessageFormat.format("学生评价({0})", commentCount));
        }
    }

    public final void addLabels(String labels) {
        // Comma-split; "a,b,c" yields three TextViews, and the second and third get a 5dp left
        // margin. String.split drops trailing empty pieces.
        String[] array = labels.split(",");
        for (int i = 0; i < array.length; i++) {
            String content = array[i];
            TextView textView = new TextView(this);
            textView.setText(content);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            textView.setSingleLine(true);
            textView.setTextColor(getResources().getColor(R.color.text_common_new_grey_color));
            // The first label sits flush with the container, and later ones get the margin as
            // spacing.
            if (i != 0) {
                LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                l.setMargins(DensityUtil.dpToPx(this, 5), 0, 0, 0);
                textView.setLayoutParams(l);
            }
            tabContent.addView(textView);
        }

    }

    @Override
    public void showTeacherDetail(final TeacherDetailInfo info) {
        // setupPager must run before any tag click, because the tag listener refreshes through the
        // teacherFragment that setupPager creates.
        setupTags(info);
        setupPager(info);
        presenter.loadProfile();
        bindTeacher(info);

        // A call, once tapped, waits for this online check. It reads the teacherInfo stored by
        // bindTeacher on the line above.
        if (callPending) {
            checkOnline(UserManager.getInstance().getUserInfo().uid, info.tid);
        }
        if (!TextUtils.isEmpty(commentId)) {
            stickyNavLayout.setHiddenTop();
        }
    }

    public final void setupTags(final TeacherDetailInfo info){
        // Null info or an empty commentLabel list leaves the tag layout untouched, with no adapter
        // or listener attached.
        if(info==null)return;
        if(info.commentLabel.size()<1)  return;
        // tagLabels is the list the adapter was built on, so it is rebuilt in place. Labels A(3)
        // and B(5) give 全部, A(3), B(5).
        tagLabels.clear();
        tagLabels.add("全部");
        for(TeacherDetailInfo.Labels label:info.commentLabel){
            tagLabels.add(label.label+"("+label.count+")");
        }
        /**
         * 设置数据
         */
        tagLayout = (TagFlowLayout) findViewById(R.id.flowLayout);
        tagLayout.setAdapter(tagAdapter);
        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // notifyDataChanged re-runs getView, so only the selected index gets the pressed
                // look.
                selectedTag=position;
                tagAdapter.notifyDataChanged();
                // Index 0 is the 全部 entry, which refreshes with an empty label; index 2 maps to
                // commentLabel[1], e.g. "B".
                if(position>0){
                    if(teacherFragment!=null){
                        teacherFragment.refreshComments(info.commentLabel.get(position-1).label);
                    }
                }else{
                    if(teacherFragment!=null){
                        teacherFragment.refreshComments("");
                    }
                }
                return true;
            }
        });
    }

    /**
     * Declared above tagAdapter so the list already exists when the adapter's initializer runs,
     * since field initializers run in text order.
     */
    public ArrayList<String> tagLabels = new ArrayList<>();

    public TagFlowLayout tagLayout;
    public int selectedTag=0;

    public TagAdapter<String> tagAdapter=new TagAdapter<String>(tagLabels){
        @Override
        public View getView(FlowLayout flowLayout, int i, String s) {
            TextView tv = (TextView) inflater.inflate(R.layout.tag_textview_one,
                    tagLayout, false);
            tv.setText(s);
            // selectedTag starts at 0, so 全部 is highlighted until a tag is tapped.
            if(selectedTag ==i){
                tv.setBackgroundResource(R.drawable.tag_teacher_bg_press);
                tv.setTextColor(getResources().getColor(R.color.app_pink_text));
            }else{
                tv.setBackgroundResource(R.drawable.tag_teacher_bg_normal);
                tv.setTextColor(getResources().getColor(R.color.text_common_black_color));
            }
            return tv;
        }
    };


    public final void setupPager(TeacherDetailInfo info) {
        Vector<Fragment> list = new Vector<>();
        Vector<String> titles = new Vector<>();
        // One empty title matches the single fragment, so the indicator shows no real tabs.
        titles.add("");
        teacherFragment = TeacherDetailFragment.newInstance(question.tid, info, commentId);
        list.add(teacherFragment);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.setFragments(list);
        adapter.setTitles(titles);
        viewPager.setAdapter(adapter);
        // Indicator width is the screen width minus 30dp, e.g. 1080px minus 90px at 3x density
        // gives 990px.
        indicator.setViewPager(viewPager, DensityUtil.getScreenWidth(activity) - DensityUtil.dpToPx(activity, 30));
    }
    /**
     * 显示详情里面的老师信息
     */
    public final void bindTeacher(TeacherDetailInfo info) {
        // Copied into question so the chat room receives the teacher's name and icon.
        question.teaName = info.title;
        question.teaIcon = info.icon;
        teacherInfo=info;
        nameView.setText(question.teaName);
        scoreView.setText(info.score + "");
        countView.setText("答疑" + info.cnt + "次");
        timeView.setText("教龄" + info.teachingage + "年");
        descView.setText(info.brief);
        descView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Only an intro starting with "http" shows the play button and builds a player; otherwise
        // the button is hidden and introPlayer keeps any earlier value.
        if (!TextUtils.isEmpty(info.audioIntro) && info.audioIntro.startsWith("http")) {
            introPlayView.setVisibility(View.VISIBLE);
            audioUrl = info.audioIntro;

            // bindTeacher runs on every reload, including each call tap, so the previous player is
            // released before it is replaced.
            if (introPlayer != null) {
                introPlayer.release();
            }
            introPlayer = new MediaPlayer();
            introPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (introAnimation != null) {
                        introAnimation.stop();
                    }
                    // Completion stops the animation as well, so the next tap takes the start
                    // branch and goes through reset again.
                    introPlayer.stop();
                }
            });

            introPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    LogUtils.debug("准备好");
                    // Playback begins only after the background prepare() has finished.
                    introPlayer.start();
                }
            });

            introPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    LogUtils.debug("加载出错");
                    // Returning false makes MediaPlayer call the completion listener next, and
                    // that stops the animation.
                    return false;
                }
            });
        } else {
            introPlayView.setVisibility(View.GONE);
        }


        String label = info.label;
        if (label != null && label.length() > 0) {
            // Old labels are cleared only when a new non-empty label string arrives; otherwise the
            // previous labels stay.
            tabContent.removeAllViews();
            addLabels(info.label);
        }
        if (!TextUtils.isEmpty(info.star_cnt)) {
            // The count comes from the star_cnt string; the view is only updated when that string
            // is non-empty.
            commentCount = Integer.parseInt(info.star_cnt);
            commentCountView.setText(MessageFormat.format("学生评价({0})", commentCount));
        }
        if (TextUtils.isEmpty(info.icon)) {
            teacherIcon.setImageResource(R.mipmap.icon_head_default);
        } else {
            loadImage(teacherIcon, info.icon, R.mipmap.icon_head_default);
        }
        // Only status "1" enables the button with the connect image; "0" and every other value
        // disable it.
        if (info.status.equals("1")) {//在线
            callButton.setEnabled(true);
            callButton.setBackgroundResource(R.mipmap.connect);
        } else if (info.status.equals("0")) {//离线
            callButton.setEnabled(false);
            callButton.setBackgroundResource(R.mipmap.disconnect);
        } else {
            callButton.setEnabled(false);
            callButton.setBackgroundResource(R.mipmap.disconnect);
        }
    }

    public final void setCallEnabled(boolean enabled) {
        // Does nothing until bindViews has assigned the button.
        if (callButton != null) {
            callButton.setEnabled(enabled);
        }
    }


    /**
     * Returns true when already granted. Otherwise it requests the permission and returns false,
     * and the answer arrives in onRequestPermissionsResult under requestCode.
     */
    public boolean checkPermission(String permission, int requestCode) {
        boolean result = true;
        int state = ContextCompat.checkSelfPermission(this, permission);
        if (state != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            result = false;
        }
        return result;
    }

    /**
     * @functions 处理老师当前状态  0离线 1在线 其他答疑中
     */
    public final void handleCallStatus(TeacherDetailInfo info) {
        // callPending is cleared after any outcome, so every further check needs a new call tap.
        if (callPending) {
            if ("1".equals(info.status)) {
                if (checkPermission(Manifest.permission.RECORD_AUDIO, 23)) {
                    startCall();
                }
            } else if ("0".equals(info.status)) {
                ToastUtils.showShortToastText(activity, "当前老师不在线,请选择其他老师");
            } else {
                Toast.makeText(activity, "老师答疑中，看下其他老师吧", Toast.LENGTH_LONG).show();
            }
        }
        callPending = false;
    }


    /**
     * 时长不足则弹窗提示，否则进入聊天房间
     */
    @Override
    public void showConsume(ConsumeInfo info) {
        // When canAnswer is false the no-time dialog opens with this info; otherwise the cid is
        // stored and the chat room opens.
        if (!info.answerLeastTime.canAnswer) {
            DialogNoTimeActivity.start(this, info);
        } else {
            MobclickAgent.onEvent(this, "EDU_Answer_Teacher_LHC");
            question.cid = info.cid;
            ChatNewRoomActivity.start(this, question);
        }
    }

    @Override
    public void showProfile(ProfileInfo info) {
        if (info != null) {
            // Total minutes are free plus charged, e.g. 10 + 5 = 15.
            question.allTime = info.consume.free + info.consume.charge;
        }
    }

    /**
     * Puts the teacher id under "extra_tid", the key onCreate reads.
     */
    public static void startTeacherDetailActivity(Context context, String tid) {
        Intent intent = new Intent();
        intent.putExtra("extra_tid", tid);
        intent.setClass(context, TeacherDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * Adds "commentId" too, which makes showTeacherDetail call setHiddenTop and goes to the
     * fragment.
     */
    public static void startTeacherDetailActivityWithComment(Context context, String tid, String commentId) {
        Intent intent = new Intent();
        intent.putExtra("extra_tid", tid);
        intent.putExtra("commentId", commentId);
        intent.setClass(context, TeacherDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * 查询自己和对方是否在线
     *
     * @param selfId   自己id
     * @param recordId 对方id
     */
    public final void checkOnline(final String selfId, final String recordId) {
        // Both ids go in one set, so if they are equal the query holds a single entry.
        Set<String> peerIds = new HashSet<>();
        peerIds.add(selfId);
        peerIds.add(recordId);
        ImManager.getInstance().getClient().queryPeersOnlineStatus(peerIds, new ResultCallback<Map<String, Boolean>>() {
            @Override
            public void onSuccess(final Map<String, Boolean> stringBooleanMap) {
                // The result callback's thread is not assumed; toasts and view changes are posted
                // to the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A missing key counts as offline, because Boolean.TRUE.equals(null) is
                        // false.
                        boolean selfOnline = Boolean.TRUE.equals(stringBooleanMap.get(selfId));
                        boolean recordOnline = Boolean.TRUE.equals(stringBooleanMap.get(recordId));
                        // If this user is offline, the login screen opens and callPending stays
                        // set.
                        if (!selfOnline) {
                            showToast("当前状态未登录，请重新登录！");
                            LoginRegisterActivity.start(activity, true);
                        } else if (!recordOnline) {
                            // If the teacher is offline, the pending call is dropped with no
                            // message.
                            callPending = false;
                        } else {
                            // With both users online, the status check uses the teacherInfo that
                            // bindTeacher just stored.
                            handleCallStatus(teacherInfo);
                        }
                    }
                });

            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed query is handled the same way as this user being offline.
                        showToast("当前状态未登录，请重新登录！");
                        LoginRegisterActivity.start(activity, true);
                    }
                });
            }
        });
    }
}
