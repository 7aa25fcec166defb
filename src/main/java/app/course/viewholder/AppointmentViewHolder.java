/*
 * Base for the appointment list rows: subclasses find their views in the constructor and fill them
 * in bind. They store the listener in the shared protected field that their click handlers read.
 */
package app.course.viewholder;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.model.entity.TypeApointmentItemInfo;

import app.course.adapter.AppointmentTypeAdapter;

public abstract class AppointmentViewHolder extends RecyclerView.ViewHolder {

    protected AppointmentTypeAdapter.AppointmentTypeListener listener;

    abstract public void bind(TypeApointmentItemInfo item, Activity activity, AppointmentTypeAdapter.AppointmentTypeListener listener);

    public AppointmentViewHolder(View view) {
        super(view);
    }
}
