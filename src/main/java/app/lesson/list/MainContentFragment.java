/*
 * Hosts two child fragments in one container, adds both at start with only the home one visible,
 * and swaps visibility on tab clicks. On resume it asks the presenter for the profile and, when
 * needed, loads unread counts on a background thread. Either result is stored here, and the
 * visible tab is told to redraw through onVisibleChanged(true), reading the data back with
 * getProfile and getUnreadInfo.
 */
package app.lesson.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renvenia.copy.R;
import com.renvenia.model.entity.ProfileInfo;
import com.renvenia.model.entity.UnreadMessageInfo;
import com.renvenia.unit.BaseAppApplication;

import app.edu.common.base.BaseFragment;
import app.ui.callback.ProfileView;
import app.util.ThreadUtils;
import core.edu.module.presenter.ProfilePresenter;
import edu.app.data.repository.MessageRepository;

/**
 * The home's two bottom tabs, 首页 and 我的, shown and hidden in turn. It keeps the profile
 * (answer minutes) and the unread counts that both tabs show.
 */
public class MainContentFragment extends BaseFragment<ProfilePresenter> implements ProfileView, View.OnClickListener {

    public MainPageFragment mainPageFragment;
    public MeFragment meFragment;
    /**
     * Whichever child is shown; onClick and refreshCurrentTab rely on it being one of the two
     * fields above.
     */
    public Fragment current;
    public TextView homeTab, meTab;
    public View badge;
    /**
     * Both stay null until their first load returns, so anything reading them must accept null.
     */
    public ProfileInfo profile;
    public UnreadMessageInfo unreadInfo;

    @Override
    protected ProfilePresenter createPresenter() {
        return new ProfilePresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_main_content, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        homeTab = view.findViewById(R.id.tv_tab_home);
        meTab = view.findViewById(R.id.tv_tab_me);
        badge = view.findViewById(R.id.badge_me);
        homeTab.setOnClickListener(this);
        meTab.setOnClickListener(this);
        mainPageFragment = new MainPageFragment();
        meFragment = new MeFragment();
        // commitNow attaches both children before current is set and before any click can hide or
        // show them.
        getChildFragmentManager().beginTransaction()
                .add(R.id.fl_tab_content, mainPageFragment)
                .add(R.id.fl_tab_content, meFragment)
                .hide(meFragment)
                .commitNow();
        current = mainPageFragment;
        homeTab.setSelected(true);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadProfile();
        // Unread counts load when none have loaded yet or when the app-wide flag asks. The flag is
        // cleared before loading, so a dropped result is fetched again only while unreadInfo is
        // still null or once the flag is set again.
        if (unreadInfo == null || BaseAppApplication.should_load_message_info) {
            BaseAppApplication.should_load_message_info = false;
            loadUnreadInfo();
        }
    }

    @Override
    public void onClick(View view) {
        // Any click other than one on the me tab means home.
        Fragment next = view.getId() == R.id.tv_tab_me ? meFragment : mainPageFragment;
        if (next == current) {
            return;
        }
        getChildFragmentManager().beginTransaction().hide(current).show(next).commitNow();
        current = next;
        homeTab.setSelected(next == mainPageFragment);
        meTab.setSelected(next == meFragment);
    }

    public final void loadProfile() {
        presenter.loadProfile();
    }

    public final void loadUnreadInfo() {
        // The repository call runs off the main thread. A null result or a null activity drops the
        // answer and keeps the old counts.
        ThreadUtils.execute(() -> {
            UnreadMessageInfo info = MessageRepository.getUnreadMessageInfo();
            if (info != null && activity != null) {
                activity.runOnUiThread(() -> {
                    // The field is written on the main thread, the same thread that
                    // refreshCurrentTab and the tabs run on.
                    unreadInfo = info;
                    refreshCurrentTab();
                });
            }
        });
    }

    @Override
    public void showProfile(ProfileInfo profile) {
        // The profile is stored before the refresh so the tab reading getProfile sees the new
        // value.
        this.profile = profile;
        refreshCurrentTab();
    }

    /** The shown tab reads the profile and unread counts when it becomes visible. */
    public final void refreshCurrentTab() {
        if (current == mainPageFragment) {
            mainPageFragment.onVisibleChanged(true);
        } else {
            meFragment.onVisibleChanged(true);
        }
    }

    public ProfileInfo getProfile() {
        return profile;
    }

    public UnreadMessageInfo getUnreadInfo() {
        return unreadInfo;
    }

    public void showBadge() {
        badge.setVisibility(View.VISIBLE);
    }

    public void clearBadge() {
        badge.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // back from the task centre: signing in may have added free minutes
        if (requestCode == 837) {
            // Only the profile is reloaded; unread counts wait for the next onResume.
            loadProfile();
        }
    }
}
