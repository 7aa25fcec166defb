/*
 * Renders one appointment time slot and reports taps anywhere on the row through onItemClick. bind
 * picks the look from the item. A booked slot (hasSub) shows 已约 when its uid matches the signed-in
 * user and 被约 when it does not. An open slot (state) is highlighted only when selected, and every
 * other slot is greyed out.
 */
package app.course.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.TypeApointmentItemInfo;

import app.course.adapter.AppointmentTypeAdapter;
import app.edu.data.user.UserManager;

public class AppointmentSlotViewHolder extends AppointmentViewHolder implements View.OnClickListener {

    private TextView slotView;

    public AppointmentSlotViewHolder(View itemView) {
        super(itemView);
        slotView = itemView.findViewById(R.id.tv_title);
        itemView.setOnClickListener(this);
    }

    @Override
    public void bind(TypeApointmentItemInfo item, Activity activity, AppointmentTypeAdapter.AppointmentTypeListener listener) {
        this.listener = listener;
        // Spaces are stripped from the title, so "09:00 - 10:00" becomes "09:00-10:00". Booked
        // slots may replace this text below.
        slotView.setText(item.title.replace(" ", ""));
        if (item.hasSub) {
            //设置背景 字体颜色 有预约
            slotView.setBackgroundResource(R.drawable.shape_apointment_select_border);
            slotView.setTextColor(activity.getResources().getColor(R.color.text_color_grey_desc));
            // With an empty uid the stripped title stays; otherwise the uid is compared with the
            // current user's uid.
            if (!TextUtils.isEmpty(item.uid)) {
                if (item.uid.equals(UserManager.getInstance().getUserInfo().uid)) {
                    slotView.setText("已约");
                } else {
                    slotView.setText("被约");
                }
            }
        } else if (item.state) {
            //该时间段当前可预约
            if (item.isSelected) {
                //当前已经选择了这个时间段
                slotView.setBackgroundResource(R.drawable.shape_apointment_select);
                slotView.setTextColor(activity.getResources().getColor(R.color.text_common_black_color));
            } else {
                //当前没有选择这个时间段
                slotView.setBackgroundResource(R.drawable.shape_apointment_select_border);
                slotView.setTextColor(activity.getResources().getColor(R.color.text_color_grey_desc));
            }
        } else {
            //字体颜色设置为灰色 背景也设置为灰色
            slotView.setBackgroundResource(R.drawable.common_grey_apointment_corner_bg);
            slotView.setTextColor(activity.getResources().getColor(R.color.text_color_grey_desc));
        }
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onItemClick(view, getPosition());
        }
    }
}
