/*
 * Shows a full-width bottom sheet with two text actions built in code. The caller stores the
 * video's vid and position with setSelectedVideo before showing it; tapping 播放 passes both back
 * unchanged to the listener, and either action then closes the sheet.
 */
package app.core.course.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.renvenia.copy.R;
/**
 * Bottom sheet for the video the user tapped: 播放 reports it to the listener, 取消 closes.
 */
public class BottomDialog extends DialogFragment {

    public interface OnVideoSelectListener {
        void onVideoSelect(String vid, int position);
    }

    /**
     * Fields rather than arguments, so they are not restored if the fragment is recreated.
     */
    public OnVideoSelectListener listener;
    public String vid;
    public int position;

    public void setOnVideoSelectListener(OnVideoSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectedVideo(String vid, int position) {
        this.vid = vid;
        this.position = position;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), R.style.ActionDialogStyle);
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(getResources().getColor(R.color.white));
        // With no listener, 播放 just closes the sheet.
        layout.addView(action("播放", () -> {
            if (listener != null) {
                listener.onVideoSelect(vid, position);
            }
        }));
        // A null action only dismisses.
        layout.addView(action("取消", null));
        dialog.setContentView(layout);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart, once the dialog window exists, to span the full width and sit at the
        // bottom.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
    }

    private TextView action(String text, Runnable action) {
        TextView view = new TextView(requireContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        // 14dp in pixels: with density 2.0 this is 28 px above and below the text.
        int padding = (int) (14 * getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        view.setOnClickListener(v -> {
            if (action != null) {
                action.run();
            }
            // Runs after the action, so the listener is called while the sheet is still attached.
            dismiss();
        });
        return view;
    }
}
