/*
 * Fills a card row of the type list with title, description, lesson count and cover image. A tap
 * anywhere on the row is reported through onItemClick with the holder's position.
 */
package app.course.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.TypeItemInfo;
import com.renvenia.unit.view.XCRoundRectImageView;

import app.course.adapter.TypeItemAdapter;
import app.course.common.AppServices;

public class CoverItemCardViewHolder extends TypeItemViewHolder implements View.OnClickListener {

    private TextView titleView;
    private TextView descView;
    private TextView countView;
    private XCRoundRectImageView coverView;

    public CoverItemCardViewHolder(View itemView) {
        super(itemView);
        coverView = itemView.findViewById(R.id.iv_bg);
        titleView = itemView.findViewById(R.id.tv_title);
        descView = itemView.findViewById(R.id.tv_des);
        countView = itemView.findViewById(R.id.tv_class_num);
        itemView.setOnClickListener(this);
    }

    @Override
    public void bind(TypeItemInfo item, Activity activity, TypeItemAdapter.TypeItemListener listener) {
        this.listener = listener;
        titleView.setText(item.title);
        descView.setText(item.desc);
        // An empty count hides the label; count_num "12" shows 12节. Visibility is set in both
        // branches, because a recycled holder keeps the previous row's state.
        if (TextUtils.isEmpty(item.count_num)) {
            countView.setVisibility(View.GONE);
        } else {
            countView.setVisibility(View.VISIBLE);
            countView.setText(item.count_num + "节");
        }
        // The cover view is optional in the layout; without it, bind stops after the text fields.
        if (null == coverView) return;
        AppServices.getInstance().getImageLoader().displayImage(activity, item.cover, coverView, 0, 0);
    }

    @Override
    public void onClick(View view) {
        // The switch has only a default branch, so any click reaching this handler counts as a row
        // tap.
        switch (view.getId()) {
            default:
                if (listener != null) {
                    listener.onItemClick(view, getPosition());
                }
                break;
        }
    }
}
