/*
 * Shows a title and an optional version tag in the type list. Tapping the tag reports onTagClick
 * with the holder's position and the version code stored during bind.
 */
package app.course.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.TypeItemInfo;

import app.course.adapter.TypeItemAdapter;

public class VersionItemViewHolder extends TypeItemViewHolder implements View.OnClickListener {

    private TextView titleView;
    private TextView versionView;
    private String versionCode = "1";

    public VersionItemViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_title);
        versionView = itemView.findViewById(R.id.tv_version);
        versionView.setOnClickListener(this);
    }

    @Override
    public void bind(TypeItemInfo item, Activity activity, TypeItemAdapter.TypeItemListener listener) {
        this.listener = listener;
        titleView.setText(item.title);
        // Hidden first so that a recycled holder does not keep a previous row's tag when
        // versionLabel is empty.
        versionView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(item.versionLabel)) {
            versionView.setVisibility(View.VISIBLE);
            // versionCode changes only when a label is present; otherwise it keeps the value from
            // the last bind that had one, starting at "1".
            versionCode = item.versionCode;
            versionView.setText(item.versionLabel);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_version:
                if (listener != null) {
                    // Only the tag view has this listener, so row taps elsewhere are not reported.
                    listener.onTagClick(view, getPosition(), versionCode);
                }
                break;
        }
    }
}
