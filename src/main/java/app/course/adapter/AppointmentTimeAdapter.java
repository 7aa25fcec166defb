/*
 * Shows appointment time slots, one text cell per slot, with no footer row. Every position reports
 * view type 20, so onCreateViewHolder always inflates the slot layout. setItems copies the
 * caller's entries into the adapter's own list instead of keeping the caller's reference.
 * onBindViewHolder chooses each cell's background, text colour and text from the slot's hasSub,
 * uid, state and isSelected fields, and taps on the cell text are forwarded with their position to
 * TimeClickListener.
 */
package app.course.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.ApointmentNewTimeInfo;

import app.edu.data.user.UserManager;

import java.util.ArrayList;
import java.util.List;

public class AppointmentTimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity activity;

    public List<ApointmentNewTimeInfo> items = new ArrayList<>();

    public TimeClickListener listener;


    public interface TimeClickListener {
        public void onItemClick(View view, int position);
    }

    public AppointmentTimeAdapter(Activity activity) {
        this.activity = activity;
    }


    @Override
    public int getItemViewType(int position) {
        // Single row kind; this constant must match the check in onCreateViewHolder.
        return 20;
    }


    public void setItems(List<ApointmentNewTimeInfo> itemDatas) {
        // Clearing then copying keeps the adapter's list independent of the passed list; a null
        // argument throws at addAll.
        this.items.clear();
        items.addAll(itemDatas);
        this.notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 20) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_apointment_new, viewGroup, false);
            return new TimeViewHolder(view);
        }
        // Reached only for view types other than 20, which getItemViewType never returns.
        return null;

    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public void setListener(TimeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof TimeViewHolder) {
            ApointmentNewTimeInfo info = items.get(position);
            final TimeViewHolder holder = (TimeViewHolder) viewHolder;
            // Spaces are stripped from the clock text, e.g. "09 : 00" becomes "09:00"; for booked
            // slots this text may be replaced just below.
            holder.getClockView().setText(info.clock.replace(" ", ""));
            // A booked slot always gets the bordered grey look, whatever its state or isSelected
            // values.
            if (info.hasSub) {
                holder.getClockView().setBackgroundResource(R.drawable.shape_apointment_select_border);
                holder.getClockView().setTextColor(activity.getResources().getColor(R.color.text_color_grey_desc));

                // With a uid present, the label replaces the time: "已约" when it equals the
                // signed-in user's uid, "被约" otherwise; with an empty uid the time text stays.
                if (!TextUtils.isEmpty(info.uid)) {
                    if (info.uid.equals(UserManager.getInstance().getUserInfo().uid)) {
                        holder.getClockView().setText("已约");
                    } else {
                        holder.getClockView().setText("被约");
                    }
                }

            } else {
                // For a free slot, state true means selectable and isSelected picks the filled or
                // bordered look; state false gets the grey rounded background.
                if (info.state) {
                    if (info.isSelected) {
                        holder.getClockView().setBackgroundResource(R.drawable.shape_apointment_select);
                        holder.getClockView().setTextColor(activity.getResources().getColor(R.color.text_common_black_color));
                    } else {
                        holder.getClockView().setBackgroundResource(R.drawable.shape_apointment_select_border);
                        holder.getClockView().setTextColor(activity.getResources().getColor(R.color.text_color_grey_desc));
                    }
                } else {
                    holder.getClockView().setBackgroundResource(R.drawable.common_grey_apointment_corner_bg);
                    holder.getClockView().setTextColor(activity.getResources().getColor(R.color.text_color_grey_desc));
                }
            }
        }
    }


    public class TimeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView clockView;

        public TimeViewHolder(View itemView) {
            super(itemView);
            clockView = (TextView) itemView.findViewById(R.id.tv_title);
            // Only the clock text is clickable, not the whole row, and onClick checks that id
            // again.
            clockView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_title) {
                if (listener != null) {
                    // getPosition gives the holder's position at tap time.
                    listener.onItemClick(v, getPosition());
                }
            }

        }

        public TextView getClockView() {
            return clockView;
        }
    }

}
