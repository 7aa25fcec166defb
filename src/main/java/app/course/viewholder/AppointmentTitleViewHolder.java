/*
 * Shows a heading row in the appointment list by putting the item's title into tv_title. It sets
 * no click listener, so heading rows never report clicks.
 */
package app.course.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.TypeApointmentItemInfo;

import app.course.adapter.AppointmentTypeAdapter;

public class AppointmentTitleViewHolder extends AppointmentViewHolder {

    private TextView titleView;

    public AppointmentTitleViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_title);
    }

    @Override
    public void bind(TypeApointmentItemInfo item, Activity activity, AppointmentTypeAdapter.AppointmentTypeListener listener) {
        titleView.setText(item.title);
    }
}
