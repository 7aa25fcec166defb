/*
 * Callback contract for a teacher profile screen that receives teacher detail, consume info and
 * profile info, three of the five models CourseDetailView also accepts.
 */
package app.ui.callback;

import app.base.mvp.BaseView;

import com.renvenia.model.entity.ConsumeInfo;
import com.renvenia.model.entity.ProfileInfo;
import com.renvenia.model.entity.TeacherDetailInfo;

/**
 * TeacherProfile-related screens.
 */
public interface TeacherProfileView extends BaseView {

    void showTeacherDetail(TeacherDetailInfo models);

    void showConsume(ConsumeInfo models);

    void showProfile(ProfileInfo models);
}
