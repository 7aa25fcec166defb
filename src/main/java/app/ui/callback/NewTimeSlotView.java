/*
 * Callback contract through which a screen receives a list of new appointment time entries.
 */
package app.ui.callback;

import app.base.mvp.BaseView;

import com.renvenia.model.entity.ApointmentNewTimeInfo;

import java.util.ArrayList;

/**
 * NewTimeSlot-related screens.
 */
public interface NewTimeSlotView extends BaseView {

    void showNewTimeSlots(ArrayList<ApointmentNewTimeInfo> models);
}
