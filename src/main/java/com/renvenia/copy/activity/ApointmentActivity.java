/*
 * Appointment screen for one teacher. The bookable dates arrive from HomePresenter and become
 * radio buttons, and checking one asks the presenter for that date's slots. The slots are then
 * laid out in a four-column grid with a submit row at the end. Submitting joins the selected slot
 * titles into a list and commits it for a check. The presenter shows a confirm dialog for the
 * result, and confirming books the slots with the special course id, if any. The view callbacks
 * hideLoading and showLoading stand for the confirm and the successful booking.
 */
package com.renvenia.copy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.ApointmentCommitInfo;
import com.renvenia.model.entity.ApointmentTimeInfo;
import com.renvenia.model.entity.TypeApointmentItemInfo;

import java.util.ArrayList;

import app.base.BaseActivity2;
import app.course.adapter.AppointmentTypeAdapter;
import app.presenter.AppointmentTimePresenter;
import app.presenter.HomePresenter;
import app.ui.callback.AppointmentTimeView;
import app.ui.callback.StringListView;
import app.util.NetworkUtils;
import app.util.ToastUtils;

/**
 * 预约老师: a teacher's time grid for one of the bookable dates; the chosen slots are confirmed in
 * the appointment dialog and booked (for a special course when specialId is set).
 */
public class ApointmentActivity extends BaseActivity2<AppointmentTimePresenter> implements AppointmentTimeView, StringListView,
        AppointmentTypeAdapter.AppointmentTypeListener, RadioGroup.OnCheckedChangeListener {

    /**
     * The teacher id from the intent, sent with every time, commit and submit request.
     */
    public String tid;
    public String specialId;
    /**
     * Empty until a date button is checked.
     */
    public String date = "";
    /**
     * The date strings in button order, so a button's index in the group is its index here.
     */
    public ArrayList<String> dates = new ArrayList<>();
    /**
     * Shared with the presenter, which fills it in buildTimeItems, and read by the span lookup,
     * the clicks and selectedClocks.
     */
    public ArrayList<TypeApointmentItemInfo> items = new ArrayList<>();
    public RadioGroup dateGroup;
    public AppointmentTypeAdapter adapter;
    /**
     * Kept from the commit step so the success screen can use its times and teacher name.
     */
    public ApointmentCommitInfo commitInfo;

    public static void start(Context context, String tid, String teacherTitle, String specialId) {
        Intent intent = new Intent();
        intent.putExtra("tid", tid);
        intent.putExtra("title", teacherTitle);
        intent.putExtra("specialId", specialId);
        intent.setClass(context, ApointmentActivity.class);
        context.startActivity(intent);
    }

    @Override
    public AppointmentTimePresenter createPresenter() {
        return new AppointmentTimePresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_apointment);
        tid = getIntent().getStringExtra("tid");
        specialId = getIntent().getStringExtra("specialId");
        setTitleText(R.id.tv_title, "预约" + getIntent().getStringExtra("title"));
        setBackButton(R.id.iv_back);

        dateGroup = findViewById(R.id.rg_date);
        dateGroup.setOnCheckedChangeListener(this);
        RecyclerView recyclerView = findViewById(R.id.rv_time);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        // titles and the button take a whole row, slots a quarter
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Slot items, type 2, take one of four spans, so four fit in a row; every other
                // type fills the row.
                return items.get(position).getItemType() == 2 ? 1 : 4;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AppointmentTypeAdapter(this);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        // The dates it loads come back through showStringList.
        new HomePresenter(this).loadData();
    }

    /** The bookable dates. */
    @Override
    public void showStringList(ArrayList<String> strings) {
        dismissProgress();
        dates = strings;
        dateGroup.removeAllViews();
        for (String day : strings) {
            RadioButton button = new RadioButton(this);
            // Each button shows the month and day and the weekday on two lines, both through
            // NetworkUtils.toDate.
            button.setText(NetworkUtils.formatTime(day, "M月d日") + "\n" + NetworkUtils.formatWeek(day));
            dateGroup.addView(button);
        }
        ((RadioButton) dateGroup.getChildAt(0)).setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked button's index in the group picks the date, which is also kept for the
        // commit and the booking.
        date = dates.get(group.indexOfChild(group.findViewById(checkedId)));
        presenter.loadTimes(tid, date);
    }

    @Override
    public void showTimeInfo(ApointmentTimeInfo info) {
        // The presenter fills the shared items list from the time info before the submit row is
        // appended.
        presenter.buildTimeItems(info, items);
        TypeApointmentItemInfo button = new TypeApointmentItemInfo();
        // Type 3 is the submit row and is added last, so it spans the whole final row.
        button.setItemType(3);
        items.add(button);
        adapter.setItems(items);
    }

    @Override
    public void onItemClick(View view, int position) {
        TypeApointmentItemInfo item = items.get(position);
        // Only type 2 slots with state set and hasSub unset toggle; every other row ignores the
        // click.
        if (item.getItemType() == 2 && item.state && !item.hasSub) {
            item.isSelected = !item.isSelected;
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onButtonClick(View view, int position) {
        // Throttled clicks and a missing network stop here before anything is built or sent.
        if (!NetworkUtils.isClickAllowed()) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToastRes(this, R.string.net_error);
            return;
        }
        // An empty result means no slot is selected, so nothing is committed.
        String clocks = selectedClocks();
        if (TextUtils.isEmpty(clocks)) {
            ToastUtils.showShortToastText(this, "还未选择时间段，请选择预约时间段");
            return;
        }
        // Commit only checks the choice; the booking itself waits for the dialog's confirm.
        presenter.commitApointment(tid, date, clocks);
    }

    @Override
    public void showCommitResult(ApointmentCommitInfo result) {
        commitInfo = result;
        // The presenter's dialog confirms through hideLoading.
        presenter.showApointmentDialog(this, result);
    }

    /** The dialog's confirm: book the slots. */
    @Override
    public void hideLoading() {
        // A null specialId is sent as an empty string, and the selected slots are read again at
        // confirm time.
        presenter.submitApointment(tid, date, specialId == null ? "" : specialId, selectedClocks());
    }

    /** Booked. */
    @Override
    public void showLoading() {
        // Opens the success screen with the booked date and the times and teacher name from the
        // commit result.
        ApointmentSuccessActivity.start(this, date, commitInfo.subTimes, commitInfo.teacherName, tid);
    }

    @Override
    public void showError(String message) {
        ToastUtils.showShortToastText(this, message);
    }

    /**
     * Joins the titles of the selected items with commas in list order: selected titles A and C
     * give "A,C".
     */
    public final String selectedClocks() {
        String clocks = "";
        for (TypeApointmentItemInfo item : items) {
            if (item.isSelected) {
                clocks += (clocks.isEmpty() ? "" : ",") + item.title;
            }
        }
        return clocks;
    }
}
