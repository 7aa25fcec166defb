/*
 * Shows teachers grouped by subject in a tab pager and lets the user narrow every loaded list with
 * one checkbox. onCreate binds the views, then asks SubjectPresenter for subjects; showSubjects
 * hands them to setupSubjectPages, which adds an all-subjects tab and creates one
 * TeacherListFragment per tab. The checkbox state is kept in checkFlag. It is pushed to each tab
 * that has been selected at least once, both when the box changes and when a page is selected.
 */
package com.renvenia.copy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.renvenia.copy.R;
import com.renvenia.model.entity.SubjectInfo;
import com.renvenia.unit.activity.WebViewActivity;
import com.renvenia.unit.view.TabViewPagerIndicator;
import com.umeng.analytics.MobclickAgent;

import app.base.BaseActivity2;
import app.util.NetworkUtils;
import app.util.DensityUtil;
import app.course.adapter.TabPagerAdapter;
import app.edu.main.fragment.TeacherListFragment;
import app.ui.callback.SubjectListView;
import app.edu.main.presenter.SubjectPresenter;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 按老师预约
 */

public class ApointmentByTeacherActivity extends BaseActivity2<SubjectPresenter> implements SubjectListView,View.OnClickListener,CompoundButton.OnCheckedChangeListener {

    public TabViewPagerIndicator topIndicator;
    public ViewPager rankPager;
    public TabPagerAdapter pagerAdapter;

    public CheckBox checkBox;
    /**
     * Records each page index ever selected, keyed and valued by that index, so refreshCheckFlag
     * visits exactly those pages; page 0 is added when the pager is built.
     */
    public SparseArray<Integer> pagePosition = new SparseArray<>();
    /**
     * Filter value handed to the teacher lists: "1" while the checkbox is checked and "-1"
     * otherwise, which is also the starting value.
     */
    public String checkFlag = "-1";

    public static void start(Context context){
        Intent intent = new Intent();
        intent.setClass(context, ApointmentByTeacherActivity.class);
        context.startActivity(intent);
    }

    @Override
    public SubjectPresenter createPresenter() {
        return new SubjectPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_apointment_by_teacher);

        MobclickAgent.onEvent(this, "EDU_apointment_by_teacher");
        setTitleText(R.id.tv_title,"按老师约课");
        setBackButton(R.id.iv_back);

        initViews();

        // The pager is built only when subjects arrive through showSubjects, so initViews must
        // already have bound rankPager and topIndicator.
        presenter.loadSubjects();
    }

    public final void initViews(){
        topIndicator = (TabViewPagerIndicator) findViewById(R.id.top_indicator);
        rankPager = (ViewPager) findViewById(R.id.teacher_pager);

        checkBox = (CheckBox) findViewById(R.id.check_box);
        checkBox.setOnCheckedChangeListener(this);

        findViewById(R.id.iv_apointment_rule).setOnClickListener(this);
    }

    @Override
    public void showSubjects(ArrayList<SubjectInfo> list) {
        setupSubjectPages(list);
    }

    /**
     * 显示科目
     * @param subjects
     */
    public final void setupSubjectPages(ArrayList<SubjectInfo> subjects) {

        // 添加全部
        SubjectInfo allInfo = new SubjectInfo();
        allInfo.sid = "";
        allInfo.name = "全部";
        // Inserting at index 0 changes the caller's list and keeps list positions, titles and
        // fragments aligned: tab 0 is 全部 with an empty sid, and a subject first at list index 2
        // becomes tab 3.
        subjects.add(0, allInfo);

        Vector<Fragment> fragmentList = new Vector<Fragment>();
        Vector<String> titleList = new Vector<String>();

        for (int i = 0; i < subjects.size(); i++) {
            titleList.add(subjects.get(i).name);
        }

        for(int i=0; i < titleList.size(); i++){
            // Each fragment starts with the checkFlag current at build time.
            TeacherListFragment fragment = TeacherListFragment.newInstance(subjects.get(i).sid,"","",checkFlag,"teacher");
            fragmentList.add(fragment);
        }

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragmentList);
        pagerAdapter.setTitles(titleList);
        pagerAdapter.setDestroyEnabled(false);
        rankPager.setAdapter(pagerAdapter);
        // Subtracting 0 dp leaves the full screen width as the indicator width.
        topIndicator.setViewPager(rankPager, DensityUtil.getScreenWidth(activity) - DensityUtil.dpToPx(activity, 0.0F));

        pagePosition.put(0,0);
        topIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pagePosition.put(position,position);
                // Re-sending the flag on every selection makes a newly visited page match the
                // checkbox, even if the box changed before that page was first recorded.
                refreshCheckFlag(checkFlag);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked) {
            checkFlag = "1";
        }else{
            checkFlag = "-1";
        }
        refreshCheckFlag(checkFlag);
    }



    public final void refreshCheckFlag(String flag){
        try {
            for(int i=0; i < pagePosition.size(); i++){
                int position = pagePosition.valueAt(i);
                TeacherListFragment fragment = (TeacherListFragment) pagerAdapter.getItem(position);
                // Only the flag argument carries a value; the other three are passed empty.
                fragment.refresh("", "", "", flag);
            }
        } catch (Exception e){
        }
    }

    @Override
    public void onClick(View view) {

        // The click is dropped whenever isClickAllowed returns false.
        if(!NetworkUtils.isClickAllowed()){
            return;
        }

        if(view.getId() == R.id.iv_apointment_rule){
            // Opens the booking rules page in WebViewActivity with an empty third argument.
            String url_to_load = "https://www.tutoring.example/h5/fromapp/protocol/seatanswerule/index.html";
            WebViewActivity.start(this, url_to_load ,"");
        }
    }
}
