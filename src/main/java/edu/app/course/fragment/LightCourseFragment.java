/*
 * Shows the courses the user has bought in a pull-to-refresh list and opens a course's lesson
 * detail when it is tapped. onViewCreated wires the views, builds MyCourseAdapter with a hidden
 * footer and starts the first load with the spinner already showing. MyCoursePresenter answers
 * through the AppointmentCourseView callbacks, of which only showNewCourses and showError act
 * here. Both stop the spinner, and showNewCourses also shows or hides the empty tip.
 */
package edu.app.course.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renvenia.copy.R;
import com.renvenia.copy.activity.LessonDetailActivity;
import com.renvenia.model.entity.ApointmentTokenInfo;
import com.renvenia.model.entity.CourseNewInfo;
import com.renvenia.model.entity.MyApointmentInfo;
import com.renvenia.model.entity.MyCourseLiveInfo;

import java.util.ArrayList;

import app.course.adapter.MyCourseAdapter;
import app.edu.common.base.BaseFragment;
import app.presenter.MyCoursePresenter;
import app.ui.callback.AppointmentCourseView;
import app.util.ToastUtils;

/**
 * The light courses the user has bought.
 */
public class LightCourseFragment extends BaseFragment<MyCoursePresenter> implements AppointmentCourseView {

    public SwipeRefreshLayout swipeRefreshLayout;
    public View noDataLayout;
    public MyCourseAdapter adapter;

    public static LightCourseFragment newInstance() {
        LightCourseFragment fragment = new LightCourseFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public MyCoursePresenter createPresenter() {
        return new MyCoursePresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_my_course_lesson, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noDataLayout = view.findViewById(R.id.ll_no_data_tip);
        ((TextView) view.findViewById(R.id.tv_no_data_tip)).setText("暂未购买课程");
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // A pull reloads the whole list; the spinner that the pull started is cleared in
        // showNewCourses or showError.
        swipeRefreshLayout.setOnRefreshListener(() -> presenter.loadMyCourses());
        RecyclerView recyclerView = view.findViewById(R.id.recycle_course);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        View footerView = LayoutInflater.from(activity).inflate(R.layout.item_load_more_footer, recyclerView, false);
        // The footer starts hidden; the adapter receives it for its trailing row.
        footerView.setVisibility(View.GONE);
        adapter = new MyCourseAdapter(activity, footerView);
        adapter.setClickListener((v, position) -> {
            // The course is read from the adapter's own list, so position must be the index of a
            // course row.
            CourseNewInfo course = adapter.courses.get(position);
            LessonDetailActivity.start(activity, course.title, course.id, course.coverMyCourse);
        });
        recyclerView.setAdapter(adapter);
        // setRefreshing(true) does not fire the refresh listener, so the spinner is set by hand
        // and the load is started directly.
        swipeRefreshLayout.setRefreshing(true);
        presenter.loadMyCourses();
    }

    @Override
    public void showNewCourses(ArrayList<CourseNewInfo> models) {
        swipeRefreshLayout.setRefreshing(false);
        adapter.setCourses(models);
        // The tip shows only for an empty list; models must not be null, since isEmpty is called
        // on it.
        noDataLayout.setVisibility(models.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showError(String message) {
        swipeRefreshLayout.setRefreshing(false);
        // The list keeps what it last showed; only a toast reports the error.
        ToastUtils.showShortToastText(activity, message);
    }

    @Override
    public void showAppointmentToken(ApointmentTokenInfo token) {
    }

    @Override
    public void showMyAppointments(ArrayList<MyApointmentInfo> models) {
    }

    @Override
    public void onAppointmentDone() {
    }

    @Override
    public void showLiveCourses(ArrayList<MyCourseLiveInfo> models) {
    }
}
