/*
 * Callback contract for a screen that receives two separate lists, general history entries and
 * appointment history entries, each through its own method.
 */
package app.ui.callback;

import app.base.mvp.BaseView;

import com.renvenia.model.entity.ApointmentHistoryInfo;
import com.renvenia.model.entity.HistoryListInfo;

import java.util.ArrayList;

/**
 * History-related screens.
 */
public interface HistoryView extends BaseView {

    void showHistoryList(ArrayList<HistoryListInfo> models);

    void showAppointmentHistory(ArrayList<ApointmentHistoryInfo> models);
}
