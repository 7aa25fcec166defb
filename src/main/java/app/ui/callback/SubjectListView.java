/*
 * Callback contract through which a screen receives a list of subjects, with the same signature as
 * HomeView.showSubjects.
 */
package app.ui.callback;

import app.base.mvp.BaseView;

import com.renvenia.model.entity.SubjectInfo;

import java.util.ArrayList;

/**
 * Subject-related screens.
 */
public interface SubjectListView extends BaseView {

    void showSubjects(ArrayList<SubjectInfo> models);
}
