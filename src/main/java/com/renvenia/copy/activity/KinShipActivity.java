/*
 * Hosts a two-page pager, whose class name and a NoScrollViewPager cast suggest swiping is
 * disabled, holding a kinship type page and a kinship select page. currentPage records which page
 * is showing: the page listener updates it, and both the back button and the hardware back key
 * read it. Back returns from the select page to the type page before the screen closes. On resume,
 * a static flag on the application can reset the pager to the first page.
 */
package com.renvenia.copy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.renvenia.copy.R;
import com.renvenia.unit.BaseAppApplication;
import com.renvenia.unit.activity.WebViewActivity;
import com.renvenia.unit.view.NoScrollViewPager;

import app.core.common.base.BaseActivity;
import app.util.NetworkUtils;
import app.course.adapter.TabPagerAdapter;
import app.lesson.list.KinShipSelectFragment;
import app.lesson.list.KinShipTypeFragment;

import java.util.Vector;

public class KinShipActivity extends BaseActivity implements View.OnClickListener {

    public NoScrollViewPager viewPager;
    public String defaultText = "";
    /**
     * Stays -1 until a page change is reported. Only the value 1 changes what back does.
     */
    public int currentPage = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_kinship);
        setStatusBarDark(this, false);
        initViews();
        initPager();
    }

    public final void initPager() {
        Vector<Fragment> fragments = new Vector<>();
        KinShipTypeFragment typeFragment = new KinShipTypeFragment();
        KinShipSelectFragment selectFragment = new KinShipSelectFragment();
        // The insertion order fixes the page indices: 0 is the type fragment and 1 is the select
        // fragment. The back logic depends on these indices.
        fragments.add(typeFragment);
        fragments.add(selectFragment);
        TabPagerAdapter mPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        mPagerAdapter.setFragments(fragments);
        viewPager.setAdapter(mPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                currentPage = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    public final void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        viewPager = (NoScrollViewPager) findViewById(R.id.bind_pager);
        TextView tvPlay = (TextView) findViewById(R.id.tv_kinship_play);
        tvPlay.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The login gate applies to every click here, including the back button.
        if (!NetworkUtils.isLoggedIn()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_back:
                if (currentPage == 1) {
                    viewPager.setCurrentItem(0);
                } else {
                    finish();
                }
                break;
            case R.id.tv_kinship_play:
                WebViewActivity.start(this, "https://www.tutor-app.example/h5/fromapp/protocol/familyaffection/index.html", "");
                break;
            default:
                break;
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, KinShipActivity.class);
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentPage == 1) {
                viewPager.setCurrentItem(0);
                // super is not called, so the activity stays open and the only effect of this back
                // press is the switch to page 0.
                return false;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The static flag is cleared as it is read, so each time it is set it causes one reset to
        // page 0.
        if (BaseAppApplication.should_load_kinship_status) {
            BaseAppApplication.should_load_kinship_status = false;
            if (viewPager != null) {
                viewPager.setCurrentItem(0);
            }
        }
    }
}
