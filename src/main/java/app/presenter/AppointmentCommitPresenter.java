/*
 * Drives an appointment screen: it loads lists through AppointmentApi and SubjectApi, commits and
 * submits an appointment, and shows the commit result in a dialog. Each API callback passes a tag
 * and a payload through a static send helper to the inherited sendMessage, and handleMessage
 * switches on that tag to update AppointmentCommitView. The load and commit error paths share the
 * tag -101, which ends the progress and shows the error text. submitAnswer's errors use their own
 * tag, which also closes the dialog that showApointmentDialog stored in the shared dialog field.
 */
package app.presenter;

import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenia.copy.R;
import com.renvenia.copy.activity.ReChargeActivity;
import com.renvenia.model.entity.ApointmentCommitInfo;

import app.core.common.base.BaseActivity;
import app.main.core.base.BasePresenter;
import app.main.core.callback.ApiCallback;
import app.ui.callback.AppointmentCommitView;
import app.main.data.api.AppointmentApi;
import app.main.data.api.SubjectApi;
import app.widget.ActionDialog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppointmentCommitPresenter extends BasePresenter<AppointmentCommitView> {

    public AppointmentCommitPresenter(AppointmentCommitView view) {
        attachView(view);
    }

    /**
     * Set by showApointmentDialog, and overwritten on each call to it; dismissDialog resets it to
     * null once the dialog has been dismissed.
     */
    public ActionDialog dialog;


    // 关闭弹窗
    public final void dismissDialog() {
        // Only a dialog that is showing is dismissed and dropped. If there is no dialog this does
        // nothing, so handleMessage can call it on every submit outcome; a dialog that exists but
        // is hidden stays in the field.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Tag for a successful loadSubjects; handleMessage passes this payload to showTimeSlots as an
     * ArrayList.
     */
    private static final int TAG_SUBJECTS_LOAD_OK = 28929;
    /**
     * Has the same value as TAG_ANSWERS_LOAD_ERROR and TAG_ERROR, so a subjects error lands in the
     * TAG_ERROR case: the progress is dismissed, then showError is called with the text.
     */
    private static final int TAG_SUBJECTS_ERROR = -101;


    //加载按时间轴
    public void loadSubjects() {
        // On success the raw response object is posted, and handleMessage casts it to ArrayList,
        // so this request must deliver a list.
        AppointmentApi.getSubjects(new ApiCallback() {
            @Override
            public void onError(String error) {
                sendSubjectsError(AppointmentCommitPresenter.this, TAG_SUBJECTS_ERROR, error);
            }

            @Override
            public void onSuccess(Object object) {
                sendSubjectsOk(AppointmentCommitPresenter.this, TAG_SUBJECTS_LOAD_OK, object);
            }

            @Override
            public void onFailure() {
                // onFailure has no text of its own, so a fixed message is posted under the same
                // -101 tag that onError uses.
                sendSubjectsFailed(AppointmentCommitPresenter.this, TAG_SUBJECTS_ERROR, "获取失败");
            }
        });
    }

    /**
     * Tag for a successful loadAnswers; handleMessage shows this payload through showSubjects, not
     * showTimeSlots.
     */
    private static final int TAG_ANSWERS_LOAD_OK = 28945;
    private static final int TAG_ANSWERS_LOAD_ERROR = -101;

    //加载答案
    public void loadAnswers() {
        // Requests the list for the key "answer". Success reaches showSubjects, and both onError
        // and onFailure reach showError through -101.
        SubjectApi.getList("answer", new ApiCallback() {
            @Override
            public void onError(String error) {
                sendAnswersError(AppointmentCommitPresenter.this, TAG_ANSWERS_LOAD_ERROR, error);
            }

            @Override
            public void onSuccess(Object object) {
                sendAnswersOk(AppointmentCommitPresenter.this, TAG_ANSWERS_LOAD_OK, object);
            }

            @Override
            public void onFailure() {
                sendAnswersFailed(AppointmentCommitPresenter.this, TAG_ANSWERS_LOAD_ERROR, "获取科目失败");
            }
        });
    }

    /**
     * Each static helper below does only one thing: it hands the tag and payload to the inherited
     * sendMessage. The tag, and so the handleMessage case that runs, is chosen by the caller, not
     * by the helper's name.
     */
    public static void sendSubjectsError(AppointmentCommitPresenter presenter, int msg, Object obj) {
        presenter.sendMessage(msg, obj);
    }

    public static void sendSubjectsOk(AppointmentCommitPresenter presenter, int msg, Object obj) {
        presenter.sendMessage(msg, obj);
    }

    public static void sendCommitOk(AppointmentCommitPresenter presenter, int msg, Object obj) {
        presenter.sendMessage(msg, obj);
    }

    public static void sendCommitError(AppointmentCommitPresenter presenter, int msg, Object obj) {
        presenter.sendMessage(msg, obj);
    }

    public static void sendCommitFailed(AppointmentCommitPresenter presenter, int msg, Object obj) {
        presenter.sendMessage(msg, obj);
    }

    public static void sendSubjectsFailed(AppointmentCommitPresenter presenter, int msg, Object obj) {
        presenter.sendMessage(msg, obj);
    }

    public static void sendAnswersOk(AppointmentCommitPresenter presenter, int msg, Object obj) {
        presenter.sendMessage(msg, obj);
    }

    public static void sendAnswersError(AppointmentCommitPresenter presenter, int msg, Object obj) {
        presenter.sendMessage(msg, obj);
    }

    public static void sendAnswersFailed(AppointmentCommitPresenter presenter, int msg, Object obj) {
        presenter.sendMessage(msg, obj);
    }

    public static void sendApointmentOk(AppointmentCommitPresenter presenter, int msg, Object obj) {
        presenter.sendMessage(msg, obj);
    }

    public static void sendApointmentError(AppointmentCommitPresenter presenter, int msg, Object obj) {
        presenter.sendMessage(msg, obj);
    }

    public static void sendApointmentFailed(AppointmentCommitPresenter presenter, int msg, Object obj) {
        presenter.sendMessage(msg, obj);
    }

    /**
     * Static route to dismissDialog, used by the anonymous click listeners in
     * showApointmentDialog.
     */
    public static void closeDialog(AppointmentCommitPresenter presenter) {
        presenter.dismissDialog();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Only the tags below reach the view; -101 carries the error paths' message. view is used
        // without a null check.
        switch (msg.what) {
            // Payload from loadAnswers. The cast is to a raw ArrayList, so its element type is
            // whatever the API returned.
            case TAG_ANSWERS_LOAD_OK:
                view.showSubjects((ArrayList) msg.obj);
                break;
            case TAG_SUBJECTS_LOAD_OK:
                view.showTimeSlots((ArrayList) msg.obj);
                break;
            // Success of commitApointment. The payload must be an ApointmentCommitInfo, the same
            // type that showApointmentDialog renders.
            case TAG_COMMIT_OK:
                view.dismissProgress();
                view.showCommitResult((ApointmentCommitInfo) msg.obj);
                break;
            // Success of submitAnswer. The payload is ignored; the progress and the result dialog
            // are closed before showLoading runs.
            case TAG_SUBMIT_OK:
                view.dismissProgress();
                dismissDialog();
                view.showLoading();
                break;
            // Error or failure of submitAnswer. The cleanup is the same as on success, but the
            // posted String goes to showError.
            case TAG_COMMIT_ERROR:
                view.dismissProgress();
                dismissDialog();
                view.showError((String) msg.obj);
                break;
            // This case receives every -101 post: errors from subjects, answers and commits. Each
            // of those paths posts a String, which the cast here needs.
            case TAG_ERROR:
                view.dismissProgress();
                view.showError((String) msg.obj);
                break;
        }
    }


    /**
     * Tags for the commit and submit requests. They must stay distinct from the load tags above,
     * because one switch handles all of them.
     */
    private static final int TAG_COMMIT_OK = 12561;
    private static final int TAG_COMMIT_ERROR = 12563;
    private static final int TAG_SUBMIT_OK = 12562;
    private static final int TAG_ERROR = -101;

    //预约
    public void commitApointment(String tid, String date, String clocks) {
        // Success posts the commit info under TAG_COMMIT_OK. onError and onFailure both post under
        // -101.
        AppointmentApi.commitAppointment(tid, date, clocks, new ApiCallback() {
            @Override
            public void onError(String error) {
                sendApointmentError(AppointmentCommitPresenter.this, TAG_ERROR, error);
            }

            @Override
            public void onSuccess(Object object) {
                sendApointmentOk(AppointmentCommitPresenter.this, TAG_COMMIT_OK, object);
            }

            @Override
            public void onFailure() {
                sendApointmentFailed(AppointmentCommitPresenter.this, TAG_ERROR, "获取失败");
            }
        });
    }

    /**
     * 显示提交预约结果弹窗
     */

    public void showApointmentDialog(final BaseActivity activity, ApointmentCommitInfo info) {
        // The new dialog replaces any earlier one in the field, and dismissDialog later closes
        // this one.
        dialog = new ActionDialog(activity, R.style.ActionDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setDialogCancelable(true);
        dialog.setOutsideCancelable(true);
        dialog.setContentLayout(R.layout.dialog_apointment);

        ImageView iv_close = (ImageView) dialog.findViewById(R.id.iv_close);
        TextView tv_date = (TextView) dialog.findViewById(R.id.tv_date);
        TextView tv_time = (TextView) dialog.findViewById(R.id.tv_time);
        TextView tv_teacher = (TextView) dialog.findViewById(R.id.tv_teacher);
        TextView tv_subtime = (TextView) dialog.findViewById(R.id.tv_subtime);
        TextView tv_surplus_time = (TextView) dialog.findViewById(R.id.tv_surplus_time);
        TextView tv_to_recharge = (TextView) dialog.findViewById(R.id.tv_to_recharge);
        TextView tv_ok = (TextView) dialog.findViewById(R.id.tv_ok);

        tv_date.setText(info.date);
        tv_time.setText(info.times);
        tv_teacher.setText(info.teacherName);

        // Both strings must contain a run of digits (see parseFirstNumber), and only their first
        // numbers are compared. For example, times "3" and surplus_total "10" give 3 and 10.
        int total_time = parseFirstNumber(info.times);//总时间
        int surplus_time = parseFirstNumber(info.surplus_total);//剩余时间

        //转换字符串 两个一行 多了就换行
        String timeStr = "";
        // Puts two ranges on each line: an even index is followed by a space and an odd index by a
        // newline. Ranges A, B, C become "A B\nC ", with a trailing space. An empty subTimes
        // leaves the text empty; subTimes must not be null.
        for (int i = 0; i < info.subTimes.size(); i++) {
            ApointmentCommitInfo.SubTime subTimeStr = info.subTimes.get(i);
            if (i % 2 == 0) {
                timeStr += subTimeStr.timeRange + " ";
            } else {
                timeStr += subTimeStr.timeRange + "\n";
            }
        }
        tv_subtime.setText(timeStr);
        tv_surplus_time.setText(info.surplus_total);
        // The recharge link is hidden only when the remaining number is strictly greater than the
        // total: 10 against 3 hides it, while 3 against 3, or 2 against 3, keeps it visible.
        tv_to_recharge.setVisibility(surplus_time > total_time? View.GONE:View.VISIBLE);

        // Opens ReChargeActivity first, then closes this dialog.
        tv_to_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReChargeActivity.start(activity);
                closeDialog(AppointmentCommitPresenter.this);
            }
        });
        // OK calls only the view's hideLoading. The dialog itself is closed by iv_close, by the
        // recharge link, or by the TAG_SUBMIT_OK and TAG_COMMIT_ERROR cases in handleMessage.
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.hideLoading();
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog(AppointmentCommitPresenter.this);
            }
        });
        dialog.showDialog();
    }

    /**
     * 提取字符串第一个数字
     */
    public final int parseFirstNumber(String str) {
        // Finds the first run of ASCII digits anywhere in str and ignores signs. "used 12 of 30"
        // gives 12, and "-5" gives 5.
        Pattern p = Pattern.compile("\\d+");
        Matcher m = p.matcher(str);
        // str must hold a digit, or group() throws IllegalStateException. A null str throws
        // NullPointerException, and a run above Integer.MAX_VALUE makes parseInt throw
        // NumberFormatException.
        m.find();
        return Integer.parseInt(m.group());
    }

    // 提交页面答案


    public void submitAnswer(String tid, String date, String clocks, String task) {

        // Progress is shown before the request. Both outcomes, TAG_SUBMIT_OK and TAG_COMMIT_ERROR,
        // dismiss it in handleMessage.
        view.showProgress();
        // The arguments go through in the order the method takes them. Errors post
        // TAG_COMMIT_ERROR rather than -101, so they close the result dialog as well as the
        // progress.
        AppointmentApi.submitAppointment(tid, date, clocks, task, new ApiCallback() {
            @Override
            public void onError(String s) {
                sendCommitError(AppointmentCommitPresenter.this, TAG_COMMIT_ERROR, s);
            }

            @Override
            public void onSuccess(Object o) {
                sendCommitOk(AppointmentCommitPresenter.this, TAG_SUBMIT_OK, o);
            }

            @Override
            public void onFailure() {
                sendCommitFailed(AppointmentCommitPresenter.this, TAG_COMMIT_ERROR, "获取失败");
            }
        });
    }


}
