/*
 * Builds a bottom dialog in code with two text rows, and each row runs its action, if it has one,
 * and then dismisses. The comment row opens CourseCommentActivity for vid, with the package id
 * read from the hosting activity's intent, and then tells the listener. The cancel row only
 * dismisses. vid and position are read when a row is tapped, so setVideo has to run before then.
 */
package app.course.purchase;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.renvenia.copy.R;
import com.renvenia.copy.activity.CourseCommentActivity;

/**
 * Actions on a catalogue video: 评论 opens the video's comments, 取消 closes. The listener hears of
 * every action taken.
 */
public class VideoActionDialog extends DialogFragment {

    public interface OnVideoDialogListener {
        void onActionDone(String vid, int position);
    }

    public OnVideoDialogListener listener;
    public String vid;
    public int position;

    public void setListener(OnVideoDialogListener listener) {
        this.listener = listener;
    }

    public void setVideo(String vid, int position) {
        this.vid = vid;
        this.position = position;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog style comes from resources. The window's size and gravity are set later, in
        // onStart.
        Dialog dialog = new Dialog(requireContext(), R.style.ActionDialogStyle);
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(getResources().getColor(R.color.white));
        layout.addView(action("评论", () -> {
            // the catalogue screen carries its package id as "_kid"
            CourseCommentActivity.start(requireActivity(), requireActivity().getIntent().getStringExtra("_kid"), vid);
            // A listener is optional; the comment screen opens whether or not one is set.
            if (listener != null) {
                listener.onActionDone(vid, position);
            }
        }));
        // With a null action, this row only dismisses the dialog.
        layout.addView(action("取消", null));
        dialog.setContentView(layout);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // These are set after super.onStart, when the dialog's window is being shown, so they take
        // effect: full width, content height, pinned to the bottom edge.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
    }

    private TextView action(String text, Runnable action) {
        TextView view = new TextView(requireContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        // 14 dp of vertical padding is converted to pixels using the screen density; for example,
        // a density of 2.0 gives 28 px.
        int padding = (int) (14 * getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        view.setOnClickListener(v -> {
            if (action != null) {
                action.run();
            }
            // dismiss runs after the action, so the action still runs while the dialog is attached
            // and requireActivity() works.
            dismiss();
        });
        return view;
    }
}
