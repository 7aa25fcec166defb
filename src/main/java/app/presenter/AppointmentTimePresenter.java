/*
 * Loads bookable times for a tid and date, commits and then confirms an appointment, and shows the
 * commit result in a dialog, all through AppointmentApi. Each callback hands a tag and payload to
 * the inherited sendMessage through a static helper, and handleMessage routes the tag to
 * AppointmentTimeView. Load and commit errors share -101, which ends the progress and shows the
 * text. Confirm errors have their own tag, which also closes the dialog kept in the dialog field.
 * buildTimeItems flattens a loaded ApointmentTimeInfo into header rows and slot rows for a list.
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
import com.renvenia.model.entity.ApointmentTimeInfo;
import com.renvenia.model.entity.TypeApointmentItemInfo;

import app.core.common.base.BaseActivity;
import app.main.core.base.BasePresenter;
import app.main.core.callback.ApiCallback;
import app.ui.callback.AppointmentTimeView;
import app.main.data.api.AppointmentApi;
import app.widget.ActionDialog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppointmentTimePresenter extends BasePresenter<AppointmentTimeView> {

    public AppointmentTimePresenter(AppointmentTimeView view) {
        attachView(view);
    }

    /**
     * Set by showApointmentDialog and reset to null by dismissDialog. The TAG_SUBMIT_OK and
     * TAG_COMMIT_ERROR cases close it.
     */
    public ActionDialog dialog;


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Only these tags reach the view; the -101 error tags end the progress and show the error.
        // view is used without a null check.
        switch (msg.what) {
            // Success of loadTimes. The payload must be an ApointmentTimeInfo, the same input that
            // buildTimeItems takes.
            case TAG_TIME_LOAD_OK:
                ApointmentTimeInfo info = (ApointmentTimeInfo) msg.obj;
                view.showTimeInfo(info);
                break;
            // Success of commitApointment. The payload is the ApointmentCommitInfo that
            // showApointmentDialog renders.
            case TAG_COMMIT_OK:
                view.dismissProgress();
                view.showCommitResult((ApointmentCommitInfo) msg.obj);
                break;
            // Success of submitApointment. The payload is ignored; the progress and the dialog are
            // closed before showLoading runs.
            case TAG_SUBMIT_OK:
                view.dismissProgress();
                dismissDialog();
                view.showLoading();
                break;
            // Error or failure of submitApointment. The cleanup is the same as on success, then
            // the String goes to showError.
            case TAG_COMMIT_ERROR:
                view.dismissProgress();
                dismissDialog();
                view.showError((String) msg.obj);
                break;
            // TAG_TIME_ERROR equals TAG_ERROR, so this single case handles errors from both
            // loadTimes and commitApointment.
            case TAG_ERROR:
                view.dismissProgress();
                view.showError((String) msg.obj);
                break;
        }
    }

    // 关闭弹窗
    public final void dismissDialog() {
        // Only a dialog that is showing is dismissed and dropped. With no dialog this does
        // nothing, so it is safe to call on every submit outcome.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 加载时间
     */
    private static final int TAG_TIME_ERROR = -101;
    /**
     * Must differ from the commit tags 12545 to 12547, because the same switch handles all of
     * them.
     */
    private static final int TAG_TIME_LOAD_OK = 8449;

    /**
     * Each static helper below only hands the tag and payload to sendMessage. The caller's tag,
     * not the helper's name, decides which handleMessage case runs.
     */
    public static void sendTimeLoaded(AppointmentTimePresenter presenter, int msg, Object obj) {
        presenter.sendMessage(msg, obj);
    }

    public static void sendTimeError(AppointmentTimePresenter presenter, int msg, Object obj) {
        presenter.sendMessage(msg, obj);
    }

    public static void sendTimeFailed(AppointmentTimePresenter presenter, int msg, Object obj) {
        presenter.sendMessage(msg, obj);
    }

    public static void sendCommitOk(AppointmentTimePresenter presenter, int msg, Object obj) {
        presenter.sendMessage(msg, obj);
    }

    public static void sendCommitError(AppointmentTimePresenter presenter, int msg, Object obj) {
        presenter.sendMessage(msg, obj);
    }

    public static void sendCommitFailed(AppointmentTimePresenter presenter, int msg, Object obj) {
        presenter.sendMessage(msg, obj);
    }

    public static void sendSubmitOk(AppointmentTimePresenter presenter, int msg, Object obj) {
        presenter.sendMessage(msg, obj);
    }

    public static void sendSubmitError(AppointmentTimePresenter presenter, int msg, Object obj) {
        presenter.sendMessage(msg, obj);
    }

    public static void sendSubmitFailed(AppointmentTimePresenter presenter, int msg, Object obj) {
        presenter.sendMessage(msg, obj);
    }

    /**
     * Gives the dialog's anonymous listeners a static route to dismissDialog.
     */
    public static void closeDialog(AppointmentTimePresenter presenter) {
        presenter.dismissDialog();
    }

    //加载初始信息
    public void loadTimes(String tid, String date) {
        // Success posts the response object unchanged under TAG_TIME_LOAD_OK.
        AppointmentApi.getTimes(tid, date, new ApiCallback() {
            @Override
            public void onError(String error) {
                sendTimeError(AppointmentTimePresenter.this, TAG_TIME_ERROR, error);
            }

            @Override
            public void onSuccess(Object object) {
                sendTimeLoaded(AppointmentTimePresenter.this, TAG_TIME_LOAD_OK, object);
            }

            @Override
            public void onFailure() {
                // The failure text is posted under TAG_TIME_ERROR.
                sendTimeFailed(AppointmentTimePresenter.this, TAG_TIME_ERROR, "获取失败");
            }
        });
    }

    /**
     * 提交预约
     */
    private static final int TAG_COMMIT_ERROR = 12547;
    private static final int TAG_COMMIT_OK = 12545;
    private static final int TAG_SUBMIT_OK = 12546;
    private static final int TAG_ERROR = -101;


    /**
     * No progress is started here. Success posts the commit info, and onError and onFailure both
     * post under -101.
     */
    public void commitApointment(String tid, String date, String clocks) {
        AppointmentApi.commitAppointment(tid, date, clocks, new ApiCallback() {
            @Override
            public void onError(String error) {
                sendCommitError(AppointmentTimePresenter.this, TAG_ERROR, error);
            }

            @Override
            public void onSuccess(Object object) {
                sendCommitOk(AppointmentTimePresenter.this, TAG_COMMIT_OK, object);
            }

            @Override
            public void onFailure() {
                sendCommitFailed(AppointmentTimePresenter.this, TAG_ERROR, "获取失败");
            }
        });
    }

    // 确认预约，请求期间显示进度
    public void submitApointment(String tid, String date, String task, String clocks) {
        view.showProgress();
        // The parameters arrive as task then clocks, but submitAppointment receives clocks then
        // task, so callers must follow this method's order.
        AppointmentApi.submitAppointment(tid, date, clocks, task, new ApiCallback() {
            @Override
            public void onError(String error) {
                // Errors use TAG_COMMIT_ERROR, so they close the result dialog as well as the
                // progress.
                sendSubmitError(AppointmentTimePresenter.this, TAG_COMMIT_ERROR, error);
            }

            @Override
            public void onSuccess(Object object) {
                sendSubmitOk(AppointmentTimePresenter.this, TAG_SUBMIT_OK, object);
            }

            @Override
            public void onFailure() {
                sendSubmitFailed(AppointmentTimePresenter.this, TAG_COMMIT_ERROR, "获取失败");
            }
        });
    }

    /**
     * 显示提交预约结果弹窗
     */

    public void showApointmentDialog(final BaseActivity activity, ApointmentCommitInfo info) {
        // Replaces any earlier dialog in the field; dismissDialog closes whichever one is stored.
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

        // Both strings must contain digits, and only their first numbers are compared. For
        // example, "3" and "10" give 3 and 10.
        int total_time = parseFirstNumber(info.times);//总时间
        int surplus_time = parseFirstNumber(info.surplus_total);//剩余时间

        //转换字符串 两个一行 多了就换行
        String timeStr = "";
        // Two ranges per line: an even index ends in two spaces and an odd index in a newline.
        // Ranges A, B, C give "A  B\nC  ". subTimes must not be null.
        for (int i = 0; i < info.subTimes.size(); i++) {
            ApointmentCommitInfo.SubTime subTime = info.subTimes.get(i);
            if (i % 2 == 0) {
                timeStr += subTime.timeRange + "  ";
            } else {
                timeStr += subTime.timeRange + "\n";
            }
        }
        tv_subtime.setText(timeStr);
        tv_surplus_time.setText(info.surplus_total);
        // The link is hidden only when the remaining number is strictly larger: 10 against 3 hides
        // it, while 3 against 3 shows it.
        tv_to_recharge.setVisibility(surplus_time > total_time? View.GONE:View.VISIBLE);

        tv_to_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReChargeActivity.start(activity);
                closeDialog(AppointmentTimePresenter.this);
            }
        });
        // OK only calls hideLoading. The dialog is closed elsewhere: by iv_close, by recharge, or
        // by the submit cases in handleMessage.
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.hideLoading();
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog(AppointmentTimePresenter.this);
            }
        });
        dialog.showDialog();
    }

    /**
     * 提取字符串第一个数字
     */
    public final int parseFirstNumber(String str) {
        // Takes the first run of ASCII digits and ignores signs, so "used 12 of 30" gives 12.
        Pattern p = Pattern.compile("\\d+");
        Matcher m = p.matcher(str);
        // str must contain a digit, or group() throws IllegalStateException. null throws
        // NullPointerException, and a run past Integer.MAX_VALUE throws NumberFormatException.
        m.find();
        return Integer.parseInt(m.group());
    }

    /**
     * 这里是，将复杂的结构，转换为简单的结构
     */
    public void buildTimeItems(ApointmentTimeInfo info, ArrayList<TypeApointmentItemInfo> typeItemInfos) {
        // The target list is cleared first, so afterwards it holds only the rows built from this
        // info.
        typeItemInfos.clear();
        int index = 0;
        // Each group adds a type-1 header row with its title, then one type-2 row for each clock.
        // info.time must not be null.
        for (ApointmentTimeInfo.ApointmentTime list : info.time) {
            TypeApointmentItemInfo timeModelItemInfo = new TypeApointmentItemInfo();
            timeModelItemInfo.title = list.title;
            timeModelItemInfo.setItemType(1);
            // A group whose times is null is skipped before its header is added. An empty times
            // list still adds a header, with no slot rows under it.
            if (list.times == null) {
                continue;
            }
            typeItemInfos.add(timeModelItemInfo);
            for (ApointmentTimeInfo.ApointmentTime.ApointmentTimes child : list.times) {
                TypeApointmentItemInfo typeApointmentItemInfo = new TypeApointmentItemInfo();
                typeApointmentItemInfo.title = child.clock;
                typeApointmentItemInfo.setItemType(2);
                typeApointmentItemInfo.hasSub = child.hasSub;
                typeApointmentItemInfo.state = child.state;
                typeApointmentItemInfo.uid = child.uid;
                // index counts slot rows across all groups and skips headers. Groups A (2 slots),
                // B (null) and C (1 slot) give rows A, A0=0, A1=1, C, C0=2.
                typeApointmentItemInfo.index = index;
                typeItemInfos.add(typeApointmentItemInfo);
                index++;
            }
        }
    }
}
