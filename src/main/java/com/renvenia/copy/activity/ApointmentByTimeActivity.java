/*
 * Books lessons by time: the user picks a date, a period of the day and time slots, then a
 * teacher. onCreate binds the views and asks AppointmentCommitPresenter for subjects. showSubjects
 * builds the teacher pager, and showTimeSlots builds the week and date rows, preselects the first
 * date and builds the 上午/下午/晚上 pager. The shared fields date, period and timeInfoList carry the
 * selection, and submitAppointment joins the selected clocks and sends them with the teacher
 * through commitApointment. showCommitResult keeps the result and asks the presenter for a dialog,
 * and showLoading opens the success screen from it.
 */
package com.renvenia.copy.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.renvenia.copy.R;
import com.renvenia.model.entity.ApointmentCommitInfo;
import com.renvenia.model.entity.ApointmentNewTimeInfo;
import com.renvenia.model.entity.SubjectInfo;
import com.renvenia.unit.activity.WebViewActivity;
import com.renvenia.unit.view.TabViewPagerIndicator;
import com.umeng.analytics.MobclickAgent;

import app.base.BaseActivity2;
import app.util.NetworkUtils;
import app.util.DensityUtil;
import app.util.LogUtils;
import app.util.ToastUtils;
import app.course.adapter.TabPagerAdapter;
import app.edu.main.fragment.TeacherListFragment;
import app.edu.main.fragment.TimeListFragment;
import app.ui.callback.AppointmentCommitView;
import app.presenter.AppointmentCommitPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * 按时间预约
 */

public class ApointmentByTimeActivity extends BaseActivity2<AppointmentCommitPresenter> implements AppointmentCommitView,View.OnClickListener,RadioGroup.OnCheckedChangeListener {

    public TextView titleView;

    public RadioGroup weekGroup;
    public RadioGroup dateGroup;

    // 科目
    public ViewPager teacherPager;
    public TabViewPagerIndicator topIndicator;
    public TabPagerAdapter teacherPagerAdapter;

    // 时间段
    public TabViewPagerIndicator timeIndicator;
    public ViewPager timePager;
    public TabPagerAdapter timePagerAdapter;
    public ApointmentCommitInfo commitInfo;

    public ArrayList<String> dates;
    public ArrayList<Integer> timePosition = new ArrayList<>();
    /**
     * Time slots shown by the time pages; items with isSelected set are joined into the clock list
     * used by submitTimeSlots, hideLoading and submitAppointment, and the list is cleared whenever
     * a different date is checked.
     */
    public ArrayList<ApointmentNewTimeInfo> timeInfoList = new ArrayList<>();

    public SparseArray<Integer> pagePosition = new SparseArray<>();
    /**
     * Teacher pages ever selected, keyed and valued by index; applyTimeSelection refreshes only
     * these, and page 0 is added when the pager is built.
     */
    public SparseArray<Integer> teacherPosition = new SparseArray<>();
    public String date = "";
    /**
     * Period of the day as a string: "1" for 上午, "2" for 下午 and "3" for 晚上, matching the time page
     * index plus one.
     */
    public String period = "1";
    /**
     * Set by submitAppointment and read later by showLoading, so it holds the teacher of the
     * booking last sent.
     */
    public String teacherId;

    public static void start(Context context){
        Intent intent = new Intent();
        intent.setClass(context, ApointmentByTimeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public AppointmentCommitPresenter createPresenter() {
        return new AppointmentCommitPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_apointment_by_time);

        MobclickAgent.onEvent(this, "EDU_apointment_by_time");
        setBackButton(R.id.iv_back);

        initViews();

        presenter.loadSubjects();
    }

    public final void initViews(){
        titleView = (TextView) findViewById(R.id.tv_title);
        // Placeholder until showTimeSlots writes the month of the first date between the brackets.
        titleView.setText("按时间约课()");
        findViewById(R.id.iv_apointment_rule).setOnClickListener(this);

        // 日期
        weekGroup = (RadioGroup) findViewById(R.id.rg_week);
        dateGroup = (RadioGroup) findViewById(R.id.rg_date);
        dateGroup.setOnCheckedChangeListener(this);

        // 时间段
        timeIndicator = (TabViewPagerIndicator) findViewById(R.id.time_indicator);
        timePager = (ViewPager) findViewById(R.id.time_pager);

        // 教师科目
        topIndicator = (TabViewPagerIndicator) findViewById(R.id.top_indicator);
        teacherPager = (ViewPager) findViewById(R.id.teacher_pager);
    }

    @Override
    public void showSubjects(ArrayList<SubjectInfo> list) {
        setupTeacherPages(list);
    }

    @Override
    public void showLoading() {
        // Reads commitInfo and teacherId, so showCommitResult and submitAppointment must have run
        // first; ApointmentSuccessActivity.start also finishes this activity.
        MobclickAgent.onEvent(this, "EDU_apointment_by_time_success");

        // 提交约课成功
        ApointmentSuccessActivity.start(activity, date,
                commitInfo.subTimes, commitInfo.teacherName, teacherId);
    }

    @Override
    public void hideLoading() {

        if(!NetworkUtils.isClickAllowed()){
            return;
        }

        if(!NetworkUtils.isNetworkAvailable()){
            ToastUtils.showToastRes(activity, R.string.net_error);
            return;
        }

        // Joins the clock of every selected slot, each followed by a comma, then strips the last
        // character; clocks 9 and 10 give "9,10," and then "9,10". Nothing is submitted when no
        // slot is selected.
        String clocks = "";
        for (ApointmentNewTimeInfo item : timeInfoList) {
            if (item.isSelected) {
                clocks += item.clock + ",";
            }
        }
        if (!TextUtils.isEmpty(clocks)) {
            clocks = clocks.substring(0, clocks.length() - 1);
            presenter.submitAnswer(teacherId, date, clocks,"");
        }
    }

    @Override
    public void showTimeSlots(ArrayList<String> list) {
        if(list == null){
            return;
        }
        dates = list;
        // Expects a non-empty list: the first date gives the month in the title and becomes the
        // preselected date.
        String month = NetworkUtils.formatTime(list.get(0),"M月");
        titleView.setText("按时间约课(" + month +")");

        setupWeekButtons(list);
        setupDateButtons(list);
        ((RadioButton) dateGroup.getChildAt(0)).setChecked(true);
        date = dates.get(0);

        presenter.loadAnswers();

        setupTimePages(date);
    }

    @Override
    public void showError(String msg) {
        ToastUtils.showShortToastText(activity, msg);
    }

    public void submitTimeSlots() {
        LogUtils.debug("条件1：" + date);
        LogUtils.debug("条件2：" + period);

        // 按key大小对时间段排序
        Collections.sort(timeInfoList, new KeyComparator());

        String clocks = "";
        for (ApointmentNewTimeInfo item : timeInfoList) {
            if (item.isSelected) {
                clocks += item.clock + ",";
            }
        }

        LogUtils.debug("条件3：" + clocks);

        if (!TextUtils.isEmpty(clocks)) {
            clocks = clocks.substring(0, clocks.length() - 1);
        }

        // An empty string reaches applyTimeSelection when no slot is selected.
        applyTimeSelection(clocks);
    }

    public final void setupWeekButtons(ArrayList<String> dates){
        weekGroup.removeAllViews();
        for(String date : dates){
            RadioButton radioButton = new RadioButton(this);
            int height = LinearLayout.LayoutParams.WRAP_CONTENT;

            // Width 0 with weight 1 spreads the buttons evenly across the row, one per date, in
            // the same order as the date buttons.
            @SuppressLint("WrongConstant") RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0,height,1f);
            radioButton.setLayoutParams(params);
            radioButton.setTextColor(getResources().getColor(R.color.text_color_grey_desc));
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setButtonDrawable(0);
            radioButton.setText(NetworkUtils.formatWeek(date));
            weekGroup.addView(radioButton);
        }
    }

    public final void setupDateButtons(ArrayList<String> dates){
        dateGroup.removeAllViews();
        for(int i=0; i < dates.size(); i++){
            String date = dates.get(i);
            RadioButton radioButton = new RadioButton(this);
            Drawable dra = getResources().getDrawable(R.drawable.apointment_radiobutton_selector);
            dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
            // The selector drawable sits above the text; its bounds are set first because
            // setCompoundDrawables uses the bounds as given.
            radioButton.setCompoundDrawables (null,dra,null,null);

            @SuppressLint("WrongConstant") RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,1f);
            radioButton.setLayoutParams(params);
            radioButton.setTextColor(getResources().getColor(R.color.text_common_black_color));
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setButtonDrawable(0);
            radioButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            radioButton.setText(NetworkUtils.formatTime(date,"dd"));
            // The negative padding pulls the drawable down toward the day number by half the
            // measured view width plus half the drawable height, so the two overlap.
            radioButton.setCompoundDrawablePadding(-(NetworkUtils.getViewWidth(radioButton)/2 + dra.getMinimumHeight()/2));
            dateGroup.addView(radioButton);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked child's index doubles as the index into dates, which holds because
        // setupDateButtons adds one button per date in list order.
        for (int i = 0; i < group.getChildCount(); i++) {
            boolean isCheck = ((RadioButton) group.getChildAt(i)).isChecked();
            if (isCheck) {
                // 日期
                date = dates.get(i);

                timePosition.clear();
                timeInfoList.clear();

                // 重新设置时间段: the pages start again at 上午
                period = "1";
                setupTimePages(date);
                // Teacher lists are refreshed with the new date, period "1" and no selected slots.
                applyTimeSelection("");
                break;
            }
        }
    }

    /**
     * 切换时间
     * @param period_time
     */
    public final void applyTimeSelection(String period_time){
        // Sends date, period and the given clock list to each teacher page recorded in
        // teacherPosition; the last argument, the filter flag, is left empty here.
        try {
            for(int i=0; i < teacherPosition.size(); i++){
                int position = teacherPosition.valueAt(i);
                TeacherListFragment fragment = (TeacherListFragment) teacherPagerAdapter.getItem(position);
                fragment.refresh(date, period, period_time,"");
            }
        } catch (Exception e){
        }
    }

    public final void setupTimePages(String date) {
        Vector<Fragment> fragmentList = new Vector<Fragment>();
        Vector<String> titleList = new Vector<String>();

        titleList.add("上午");
        titleList.add("下午");
        titleList.add("晚上");

        for(int i=0; i < titleList.size(); i++){
            // i + 1 is computed before the string is appended, so the pages get periods "1", "2"
            // and "3", not "01" or "11".
            TimeListFragment fragment = TimeListFragment.newInstance(i + 1 + "",date);
            fragment.setCallback(this);
            fragmentList.add(fragment);
        }

        timePagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        timePagerAdapter.setFragments(fragmentList);
        timePagerAdapter.setTitles(titleList);
        timePagerAdapter.setDestroyEnabled(false);
        timePager.setAdapter(timePagerAdapter);
        timeIndicator.setViewPager(timePager, DensityUtil.getScreenWidth(activity) - DensityUtil.dpToPx(activity, 0.0F));

        pagePosition.put(0,0);
        timeIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pagePosition.put(position,position);
                // Selecting a page only moves period, for example page 2 gives "3"; the teacher
                // lists receive it on the next applyTimeSelection call.
                period = position + 1 + "";
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 显示科目
     * @param list
     */
    public final void setupTeacherPages(ArrayList<SubjectInfo> list) {

        SubjectInfo allInfo = new SubjectInfo();
        allInfo.sid = "";
        allInfo.name = "全部";
        // Adds the 全部 tab with an empty sid at the front of the caller's list, so tab i uses
        // list.get(i).
        list.add(0,allInfo);

        Vector<Fragment> fragmentList = new Vector<Fragment>();
        Vector<String> titleList = new Vector<String>();

        for (int i = 0; i < list.size(); i++) {
            titleList.add(list.get(i).name);
        }

        for(int i=0; i < titleList.size(); i++){
            // Each page starts with the date and period current at build time and an empty filter
            // flag, and registers this activity as its callback.
            TeacherListFragment fragment = TeacherListFragment.newInstance(list.get(i).sid,date,period,"","time");
            fragment.setCallback(this);
            fragmentList.add(fragment);
        }

        teacherPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        teacherPagerAdapter.setFragments(fragmentList);
        teacherPagerAdapter.setTitles(titleList);
        teacherPagerAdapter.setDestroyEnabled(false);
        teacherPager.setAdapter(teacherPagerAdapter);
        topIndicator.setViewPager(teacherPager, DensityUtil.getScreenWidth(activity) - DensityUtil.dpToPx(activity, 0.0F));

        teacherPosition.put(0,0);
        topIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                teacherPosition.put(position,position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void showCommitResult(ApointmentCommitInfo commitInfo) {
        this.commitInfo = commitInfo;
        // Kept for showLoading, which reads its subTimes and teacherName.
        presenter.showApointmentDialog(this,commitInfo);
    }

    public void submitAppointment(String teacherId,String slid) {
        // Stored before the check below, so teacherId changes even when no slot is selected and
        // nothing is sent.
        this.teacherId = teacherId;

        String clocks = "";
        for (ApointmentNewTimeInfo item : timeInfoList) {
            if (item.isSelected) {
                clocks += item.clock + ",";
            }
        }

        if(TextUtils.isEmpty(clocks)){
            ToastUtils.showShortToastText(this,"还未选择时间段，请选择预约时间段");
            return;
        }

        clocks = clocks.substring(0, clocks.length() - 1);
        presenter.commitApointment(teacherId,date,clocks);
    }

    @Override
    public void onClick(View view) {

        if(!NetworkUtils.isClickAllowed()){
            return;
        }

        if(view.getId() == R.id.iv_apointment_rule){
            String url_to_load = "https://www.tutoring.example/h5/fromapp/protocol/seatanswerule/index.html";
            WebViewActivity.start(this, url_to_load ,"");
        }
    }

    public class KeyComparator implements Comparator<ApointmentNewTimeInfo> {

        @Override
        public int compare(ApointmentNewTimeInfo o1, ApointmentNewTimeInfo o2) {

            // Integer.compare orders ascending by key without the overflow risk of subtracting the
            // keys.
            return Integer.compare(o1.key, o2.key);
        }
    }

}
