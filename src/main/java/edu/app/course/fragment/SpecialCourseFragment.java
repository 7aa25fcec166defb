package edu.app.course.fragment;

import android.os.Bundle;

import app.lesson.list.MyCourseLessonFragment;

/**
 * The user's special-course appointments: the appointment list with its actions, paged the same
 * way, loading only the special ones.
 */
public class SpecialCourseFragment extends MyCourseLessonFragment {

    public static SpecialCourseFragment newInstance() {
        SpecialCourseFragment fragment = new SpecialCourseFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void loadData(String mode) {
        this.mode = mode;
        if (mode.equals("load_all")) {
            page = 1;
        }
        presenter.loadSpecialAppointments(page, pageSize);
    }
}
