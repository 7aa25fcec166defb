/*
 * Binds the apply-button row of the appointment list: bind only stores the listener, and a tap on
 * the button reports onButtonClick with this holder's position.
 */
package app.course.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.TypeApointmentItemInfo;

import app.course.adapter.AppointmentTypeAdapter;

public class AppointmentButtonViewHolder extends AppointmentViewHolder implements View.OnClickListener {

    private TextView applyButton;

    public AppointmentButtonViewHolder(View itemView) {
        super(itemView);
        applyButton = itemView.findViewById(R.id.tv_apointment);
        applyButton.setOnClickListener(this);
    }

    @Override
    public void bind(TypeApointmentItemInfo item, Activity activity, AppointmentTypeAdapter.AppointmentTypeListener listener) {
        // The row shows no item data, so binding only refreshes the listener for the holder's
        // current use.
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_apointment:
                if (listener != null) {
                    // getPosition gives the position the holder has when tapped, not the one it
                    // had at bind time.
                    listener.onButtonClick(v, getPosition());
                }
                break;
        }
    }
}
