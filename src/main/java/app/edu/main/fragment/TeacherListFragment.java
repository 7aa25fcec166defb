/*
 * Loads the teachers for a subject through TeacherListPresenter and shows them in a
 * pull-to-refresh list, with a no-data panel for empty results and errors. The first load waits
 * until the fragment becomes visible; after that, pull-to-refresh, refresh and updateDegree reload
 * with the stored filters. Taps go to openTeacher, which uses the mode and whether the status
 * control was tapped to choose between booking through the host, the teacher's time grid and the
 * teacher's page.
 */
package app.edu.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.copy.R;
import com.renvenia.copy.activity.ApointmentActivity;
import com.renvenia.copy.activity.ApointmentByTimeActivity;
import com.renvenia.copy.activity.TeacherDetailActivity;
import com.renvenia.model.entity.TeacherInfo;
import com.renvenia.model.entity.TeacherListInfo;
import com.renvenia.unit.pull.layout.BaseHeaderView;

import java.util.ArrayList;

import app.course.adapter.TeacherAdapter;
import app.edu.common.base.BaseFragment;
import app.edu.main.presenter.TeacherListPresenter;
import app.ui.callback.TeacherListView;
import app.util.NetworkUtils;

/**
 * The teachers of one subject. In "answer" mode a teacher opens their page, where a call starts;
 * in "teacher" mode one opens the teacher's time grid; in "time" mode one books the times chosen
 * on the booking-by-time screen.
 */
public class TeacherListFragment extends BaseFragment<TeacherListPresenter> implements TeacherListView, BaseHeaderView.OnRefreshListener {

    /**
     * These filters are sent with every load; clocks stays "" until refresh sets it.
     */
    public String sid, date, period, clocks = "", flag, mode;
    /**
     * Each load sets this and showError clears it, so becoming visible triggers only a first load
     * or a retry after a failure.
     */
    public boolean loaded;
    /**
     * Must hold the same list the adapter shows, because openTeacher looks up taps here by
     * position.
     */
    public ArrayList<TeacherInfo> teachers = new ArrayList<>();
    public TeacherAdapter adapter;
    public BaseHeaderView header;
    public View noDataView;
    /**
     * Only the booking-by-time host sets this; without it, "time" mode falls through to the
     * teacher's page.
     */
    public ApointmentByTimeActivity callback;

    public static TeacherListFragment newInstance(String sid, String date, String period, String flag, String mode) {
        TeacherListFragment fragment = new TeacherListFragment();
        Bundle args = new Bundle();
        args.putString("sid", sid);
        args.putString("date", date);
        args.putString("period", period);
        args.putString("flag", flag);
        args.putString("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected TeacherListPresenter createPresenter() {
        return new TeacherListPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments set by newInstance; a fragment created any other way has none to
        // read.
        sid = getArguments().getString("sid");
        date = getArguments().getString("date");
        period = getArguments().getString("period");
        flag = getArguments().getString("flag");
        mode = getArguments().getString("mode");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_teacher_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        header = view.findViewById(R.id.header);
        header.setOnRefreshListener(this);
        // The layout's footer stays hidden, and the adapter is given an empty View as its footer
        // instead.
        view.findViewById(R.id.footer).setVisibility(View.GONE);
        noDataView = view.findViewById(R.id.ll_no_data_tip);
        RecyclerView recyclerView = view.findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TeacherAdapter(activity, new View(getContext()));
        adapter.setListener(new TeacherAdapter.TeacherClickListener() {
            @Override
            public void onStatusClick(View v, int position) {
                openTeacher(position, true);
            }

            @Override
            public void onItemClick(View v, int position) {
                openTeacher(position, false);
            }
        });
        recyclerView.setAdapter(adapter);
        super.onViewCreated(view, savedInstanceState);
    }

    public final void openTeacher(int position, boolean book) {
        // Drops taps that come too soon after another, so a double tap opens one screen.
        if (!NetworkUtils.isClickAllowed()) {
            return;
        }
        TeacherInfo teacher = teachers.get(position);
        // A status tap in "time" mode books at once through the host, and in "teacher" mode it
        // opens the time grid. Every other case opens the teacher's page, including all plain row
        // taps and all taps in "answer" mode.
        if (book && "time".equals(mode) && callback != null) {
            callback.submitAppointment(teacher.tid, "");
        } else if (book && "teacher".equals(mode)) {
            ApointmentActivity.start(activity, teacher.tid, teacher.title, "");
        } else {
            TeacherDetailActivity.startTeacherDetailActivity(activity, teacher.tid);
        }
    }

    @Override
    public void onVisibleChanged(boolean isVisible) {
        super.onVisibleChanged(isVisible);
        // The presenter can still be null if visibility changes before it exists; loaded then
        // stays false, so the next visible change loads.
        if (isVisible && !loaded && presenter != null) {
            load();
        }
    }

    public void setCallback(ApointmentByTimeActivity callback) {
        this.callback = callback;
    }

    /** Shows the teachers free at the date, period and clocks chosen on the booking screens. */
    public void refresh(String date, String period, String clocks, String flag) {
        this.date = date;
        this.period = period;
        this.clocks = clocks;
        this.flag = flag;
        // Without a view, the new values are only stored, and the next load uses them.
        if (getView() != null) {
            load();
        }
    }

    /** The answer teachers depend on the grade. */
    public void updateDegree(String degree) {
        // When the view exists, reloads with the stored sid, date, period, clocks, flag and mode.
        if (getView() != null) {
            load();
        }
    }

    public final void load() {
        loaded = true;
        presenter.loadTeachers(sid, date, period, clocks, flag, mode);
    }

    @Override
    public void onRefresh(BaseHeaderView view) {
        load();
    }

    @Override
    public void showTeacherList(TeacherListInfo info) {
        header.stopRefresh();
        // A null list becomes an empty one, so the adapter and openTeacher always get a list and
        // the "暂无老师" panel shows.
        teachers = info.list == null ? new ArrayList<>() : info.list;
        adapter.setItems(teachers);
        showNoData(teachers.isEmpty(), "暂无老师");
    }

    @Override
    public void showError(String message) {
        header.stopRefresh();
        // Clearing loaded lets the next visible change try again.
        loaded = false;
        showNoData(true, message);
    }

    public final void showNoData(boolean show, String tip) {
        // The text and image are set even when the panel is hidden, so it is ready the next time
        // it shows.
        noDataView.setVisibility(show ? View.VISIBLE : View.GONE);
        ((TextView) noDataView.findViewById(R.id.tv_no_data_tip)).setText(tip);
        ((ImageView) noDataView.findViewById(R.id.iv_no_data_tip)).setImageResource(R.mipmap.icon_no_teacher_bg);
    }
}
