/*
 * Displays a mixed appointment list in which each entry declares its own row kind through
 * getItemType. Types 1, 2 and 3 map to title, slot and button holders with their own layouts, all
 * inflated by one inflater created from the activity. Binding is delegated: each holder is treated
 * as an AppointmentViewHolder and handed the entry, activity and listener, so the holders decide
 * which taps reach onItemClick or onButtonClick.
 */
package app.course.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.TypeApointmentItemInfo;

import app.course.viewholder.AppointmentButtonViewHolder;
import app.course.viewholder.AppointmentSlotViewHolder;
import app.course.viewholder.AppointmentTitleViewHolder;
import app.course.viewholder.AppointmentViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AppointmentTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity activity;

    public List<TypeApointmentItemInfo> items = new ArrayList<>();

    public AppointmentTypeListener listener;

    public LayoutInflater inflater;

    public interface AppointmentTypeListener {

        public void onItemClick(View view, int position);

        public void onButtonClick(View view, int position);
    }

    public AppointmentTypeAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }


    public void setItems(ArrayList<TypeApointmentItemInfo> itemDatas) {
        // Keeps the caller's list reference and redraws every row.
        this.items = itemDatas;
        this.notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // The row kind comes from the data; a value other than 1, 2 or 3 makes onCreateViewHolder
        // return null.
        return items.get(position).getItemType();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case 1:
                return new AppointmentTitleViewHolder(inflater.inflate(R.layout.item_apointment_one, viewGroup, false));
            case 2:
                return new AppointmentSlotViewHolder(inflater.inflate(R.layout.item_apointment_two, viewGroup, false));
            case 3:
                return new AppointmentButtonViewHolder(inflater.inflate(R.layout.item_apointment_button, viewGroup, false));
        }
        return null;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(AppointmentTypeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TypeApointmentItemInfo info = items.get(position);
        // The cast requires every holder created above to extend AppointmentViewHolder, the common
        // type that exposes bind.
        AppointmentViewHolder holder = (AppointmentViewHolder) viewHolder;
        holder.bind(info, activity, listener);
    }
}
