/*
 * Loads the user's profile and the recharge offer, each answered to the view through its own tag,
 * and runs a dialog where the user types a number of minutes. As the text changes, the dialog
 * shows the minutes multiplied by the rule rate. Confirming checks the input, closes the dialog
 * and passes the minutes and the computed price to showRechargeDialog. Both loads share TAG_ERROR
 * and the same fallback text.
 */
package lib.edu.app.presenter;

import android.app.Activity;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.ProfileInfo;
import com.renvenia.model.entity.RechargeInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;

import app.edu.data.repository.OrderRepository;
import app.edu.data.user.UserManager;
import app.main.core.base.BasePresenter;
import app.ui.callback.RechargeView;
import app.util.ToastUtils;
import app.widget.ActionDialog;

/**
 * Answer minutes: the user's minutes, the packages on sale, and a custom number of minutes priced
 * by the rule (price of one minute).
 */
public class RechargePresenter extends BasePresenter<RechargeView> {

    private static final int TAG_PROFILE_OK = 8705;
    private static final int TAG_RECHARGE_OK = 8706;
    private static final int TAG_ERROR = -101;

    public RechargePresenter(RechargeView view) {
        attachView(view);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case TAG_PROFILE_OK:
                view.showProfile((ProfileInfo) msg.obj);
                break;
            case TAG_RECHARGE_OK:
                view.showRechargeResult((RechargeInfo) msg.obj);
                break;
            case TAG_ERROR:
                view.showError((String) msg.obj);
                break;
        }
    }

    public void loadProfile() {
        UserManager.getInstance().getProfile(new Reply(TAG_PROFILE_OK, TAG_ERROR, "获取失败"));
    }

    public void loadRechargeInfo() {
        OrderRepository.getRechargeInfo(new Reply(TAG_RECHARGE_OK, TAG_ERROR, "获取失败"));
    }

    public void showCustomDialog(final Activity activity, final String rule) {
        final ActionDialog dialog = new ActionDialog(activity, R.style.ActionDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentLayout(R.layout.dialog_custom_recharge);
        final EditText minuteEdit = dialog.findViewById(R.id.et_minute);
        final TextView priceText = dialog.findViewById(R.id.tv_price);
        minuteEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field clears the price instead of parsing it; every other change
                // recomputes the price.
                priceText.setText(TextUtils.isEmpty(s) ? "" : price(s.toString(), rule));
            }
        });
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.tv_ok).setOnClickListener(v -> {
            String minute = minuteEdit.getText().toString();
            // signum checks the value, not the text, so 0, 0.0 and 000 are all rejected as zero,
            // just like an empty field.
            if (TextUtils.isEmpty(minute) || new BigDecimal(minute).signum() == 0) {
                ToastUtils.showShortToastText(activity, "请输入购买时长");
                return;
            }
            dialog.dismiss();
            // The price is computed again from the final text rather than read from the label.
            view.showRechargeDialog(minute, price(minute, rule));
        });
        dialog.showDialog();
    }

    private static String price(String minute, String rule) {
        // Multiplies exactly in BigDecimal and rounds half-up to two decimals. For example, 15
        // minutes at rule 0.333 gives 4.995, which becomes 5.00. Both minute and rule must parse
        // as decimal numbers.
        return new BigDecimal(minute).multiply(new BigDecimal(rule)).setScale(2, RoundingMode.HALF_UP).toString();
    }
}
