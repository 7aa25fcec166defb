/*
 * Callback contract for a course detail screen that receives five separate results: teacher
 * detail, a comment list, consume info, profile and special detail. Each arrives through its own
 * method, and the interface fixes no order among them.
 */
package app.ui.callback;

import app.base.mvp.BaseView;

import com.renvenia.model.entity.CommentInfo;
import com.renvenia.model.entity.ConsumeInfo;
import com.renvenia.model.entity.ProfileInfo;
import com.renvenia.model.entity.SpecialDetailInfo;
import com.renvenia.model.entity.TeacherDetailInfo;

import java.util.ArrayList;

/**
 * Course-detail-related screens.
 */
public interface CourseDetailView extends BaseView {

    void showTeacherDetail(TeacherDetailInfo models);

    void showComments(ArrayList<CommentInfo> models);

    void showConsume(ConsumeInfo models);

    void showProfile(ProfileInfo models);

    void showSpecialDetail(SpecialDetailInfo models);
}
