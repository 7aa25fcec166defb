/*
 * Loads the slots for the period and date in its arguments through ItemListPresenter and shows
 * them four to a row. A tap on a free slot flips its selection, adds it to or removes it from the
 * host's timeInfoList, redraws the grid and calls the host's submitTimeSlots. That way the host
 * always works from the current choice.
 */
package app.edu.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.copy.R;
import com.renvenia.copy.activity.ApointmentByTimeActivity;
import com.renvenia.model.entity.ApointmentNewTimeInfo;

import java.util.ArrayList;

import app.course.adapter.AppointmentTimeAdapter;
import app.edu.common.base.BaseFragment;
import app.presenter.ItemListPresenter;
import app.ui.callback.NewTimeSlotView;

/**
 * The time slots of one period ("1" 上午, "2" 下午, "3" 晚上) on a date, for booking by time. A free
 * slot is chosen or unchosen with a tap; the chosen ones are kept in the host's timeInfoList and
 * the host refreshes its teacher lists with them.
 */
public class TimeListFragment extends BaseFragment<ItemListPresenter> implements NewTimeSlotView {

    /**
     * Must be set through setCallback before the first tap, because onSlotClick uses it without a
     * null check.
     */
    public ApointmentByTimeActivity callback;
    public AppointmentTimeAdapter adapter;
    public ArrayList<ApointmentNewTimeInfo> slots = new ArrayList<>();

    public static TimeListFragment newInstance(String period, String date) {
        TimeListFragment fragment = new TimeListFragment();
        Bundle args = new Bundle();
        args.putString("period", period);
        args.putString("date", date);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(ApointmentByTimeActivity callback) {
        this.callback = callback;
    }

    @Override
    public ItemListPresenter createPresenter() {
        return new ItemListPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_time_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.rv_time);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        adapter = new AppointmentTimeAdapter(activity);
        adapter.setListener((v, position) -> onSlotClick(slots.get(position)));
        recyclerView.setAdapter(adapter);
        // This runs each time the view is created, so a recreated view loads its slots again.
        presenter.loadList(getArguments().getString("period"), getArguments().getString("date"));
    }

    @Override
    public void showNewTimeSlots(ArrayList<ApointmentNewTimeInfo> models) {
        // Replaced with the list the adapter shows, because taps are looked up here by position.
        slots = models;
        adapter.setItems(models);
    }

    public final void onSlotClick(ApointmentNewTimeInfo slot) {
        // A slot with hasSub set, or with state false, can't be chosen; the tap changes nothing.
        if (slot.hasSub || !slot.state) {
            return;
        }
        // The flag lives on the slot itself, so the adapter's redraw shows the same choice that
        // timeInfoList holds.
        slot.isSelected = !slot.isSelected;
        if (slot.isSelected) {
            callback.timeInfoList.add(slot);
        } else {
            callback.timeInfoList.remove(slot);
        }
        adapter.notifyDataSetChanged();
        // Called after every change, whether a slot was chosen or unchosen, so the host refreshes
        // with the current list.
        callback.submitTimeSlots();
    }
}
