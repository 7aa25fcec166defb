/*
 * Shows the user's bound relatives, or a layout for starting a new binding when none is bound.
 * Both are hidden until the first answer arrives. Becoming visible sets defaultText to "no" and
 * asks the presenter for the list, which comes back in showIntegralList and rebuilds the rows. The
 * help and invite buttons store their mode in activity.defaultText and switch the pager to page 1,
 * where the selection tab reads it. Each bound row can be unbound through a confirmation dialog,
 * and a successful unbind reloads the list through onUnbindDone.
 */
package app.lesson.list;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenia.copy.R;
import com.renvenia.copy.activity.KinShipDetailActivity;
import com.renvenia.model.entity.KinShipIntegralInfo;
import com.renvenia.unit.activity.DialogBindPhoneActivity;

import app.util.NetworkUtils;
import app.util.ToastUtils;
import app.edu.data.user.UserManager;
import app.course.common.AppServices;
import app.widget.ActionDialog;

import java.util.ArrayList;

public class KinShipTypeFragment extends KinShipBaseFragment implements View.OnClickListener {

    public TextView inviteText;
    public TextView helpText;
    public LinearLayout newLayout;
    public LinearLayout boundLayout;
    public RelativeLayout loadingLayout;

    /**
     * The confirmation dialog currently shown, or null once dismissDialog has closed it.
     */
    public ActionDialog unbindDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused whenever the view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frg_kinship_type, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews(view);
        // Both layouts stay hidden until the first list arrives and showBoundList picks one.
        hideLists();
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void showIntegralList(ArrayList<KinShipIntegralInfo> list) {
        loadingLayout.setVisibility(View.GONE);
        showBoundList(list);
    }

    @Override
    public void onUnbindDone() {
        showToast("解绑成功");
        // Reloads with the current defaultText, so the rows reflect the removed binding.
        presenter.loadIntegral(activity.defaultText);
    }

    @Override
    public void onClick(View v) {
        if (!NetworkUtils.isClickAllowed()) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToastRes(activity, R.string.net_error);
            return;
        }
        // A user who is not logged in is sent to the phone-binding screen instead of switching
        // tabs.
        if (!UserManager.getInstance().isLogin()) {
            DialogBindPhoneActivity.start(activity);
            return;
        }
        switch (v.getId()) {
            case R.id.tv_help: {
                activity.defaultText = "help";
                // Page 1 of the pager reads defaultText when it becomes visible, so defaultText
                // must be set before the page switch.
                activity.viewPager.setCurrentItem(1);
            }
            break;
            case R.id.tv_invite: {
                activity.defaultText = "invite";
                activity.viewPager.setCurrentItem(1);
            }
            break;
            default:
                break;
        }
    }


    /**
     * Rebuilds the rows from scratch on every call. Only entries with status "1" get a row. Every
     * bound help entry is added, while invite entries stop the loop once two are added. Example:
     * [help bound, invite bound, invite bound, invite bound] gives three rows and no placeholder,
     * and [help bound] gives the help row plus one placeholder.
     */
    public final void showBoundList(ArrayList<KinShipIntegralInfo> list) {
        boundLayout.removeAllViews();
        setListVisible(true);
        int inviteCount = 0;
        for (KinShipIntegralInfo info : list) {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.layout_kinship_select, null);
            ImageView headImage = itemView.findViewById(R.id.iv_bind_head);
            TextView nameText = itemView.findViewById(R.id.tv_bind_name);
            TextView phoneText = itemView.findViewById(R.id.tv_bind_mobile);
            phoneText.setVisibility(View.VISIBLE);
            ImageView unBindImage = itemView.findViewById(R.id.iv_unbind);
            unBindImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each row captures its own entry, so the dialog unbinds that entry.
                    performUnbind(info);
                }
            });
            itemView.setOnClickListener((v) -> {
                if (!NetworkUtils.isClickAllowed()) {
                    return;
                }
                // Taps are throttled; the detail screen gets the entry's id and type.
                KinShipDetailActivity.start(activity, info.id, info.type);
            });
            // a bound helper gets its own row, then the invitees follow
            if (info.type.equals("help") && info.status.equals("1")) {
                phoneText.setText(info.mobile);
                nameText.setText(info.label);
                AppServices.getInstance().getImageLoader().displayCircleImage(activity, info.img, headImage, 0, 0);
                boundLayout.addView(itemView);
                continue;
            } else if (info.type.equals("invite") && info.status.equals("1")) {
                inviteCount++;
                phoneText.setText(info.mobile);
                nameText.setText(info.label);
                AppServices.getInstance().getImageLoader().displayCircleImage(activity, info.img, headImage, 0, 0);
                boundLayout.addView(itemView);
            }
            // Reached only after non-help entries, because help rows skip it with continue. The
            // loop stops once the second invitee has been added.
            if (inviteCount == 2) {
                break;
            }
        }
        // No bound relative shows the new-binding layout instead. Fewer than two invitees add an
        // invite placeholder row. Two leaves only the bound rows.
        if (boundLayout.getChildCount() == 0) {
            setListVisible(false);
        } else if (inviteCount < 2) {
            // an invite slot is still free: add an entry for inviting another person
            View itemView = LayoutInflater.from(activity).inflate(R.layout.layout_kinship_select, null);
            ImageView headImage = itemView.findViewById(R.id.iv_bind_head);
            TextView nameText = itemView.findViewById(R.id.tv_bind_name);
            ImageView unBindImage = itemView.findViewById(R.id.iv_unbind);
            // INVISIBLE rather than GONE keeps the placeholder row's layout aligned with the real
            // rows.
            unBindImage.setVisibility(View.INVISIBLE);
            nameText.setText("邀请助力");
            headImage.setImageResource(R.mipmap.icon_kinship_add_bind);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.defaultText = "invite";
                    activity.viewPager.setCurrentItem(1);
                }
            });
            boundLayout.addView(itemView);
        }
    }


    public final void initViews(View view) {
        newLayout = view.findViewById(R.id.ll_new);
        boundLayout = view.findViewById(R.id.ll_already_bind);
        inviteText = view.findViewById(R.id.tv_invite);
        helpText = view.findViewById(R.id.tv_help);
        loadingLayout = view.findViewById(R.id.rl_loading);
        inviteText.setOnClickListener(this);
        helpText.setOnClickListener(this);

    }

    public final void hideLists() {
        boundLayout.setVisibility(View.GONE);
        newLayout.setVisibility(View.GONE);
    }

    /**
     * true shows the bound list, false shows the new-binding layout; the two are never both
     * visible.
     */
    public final void setListVisible(boolean isBinding) {
        if (!isBinding) {
            newLayout.setVisibility(View.VISIBLE);
            boundLayout.setVisibility(View.GONE);
        } else {
            newLayout.setVisibility(View.GONE);
            boundLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onVisibleChanged(boolean flag) {
        super.onVisibleChanged(flag);
        if (flag) {
            // The mode is reset to "no" before each load, so a mode left over from an earlier help
            // or invite tap does not carry over into this list.
            activity.defaultText = "no";
            presenter.loadIntegral(activity.defaultText);
        }
    }

    public final void performUnbind(KinShipIntegralInfo info) {
        showUnbindDialog(activity, info);
    }

    public void showUnbindDialog(Context context, KinShipIntegralInfo info) {
        // The dialog cannot be cancelled by back or an outside touch, so only its two buttons
        // close it.
        unbindDialog = new ActionDialog(context, R.style.ActionDialogStyle);
        unbindDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        unbindDialog.setDialogCancelable(false);
        unbindDialog.setOutsideCancelable(false);
        unbindDialog.setContentLayout(R.layout.dialog_kinship_unbind);
        TextView okView = (TextView) unbindDialog.findViewById(R.id.tv_ok);
        TextView notView = (TextView) unbindDialog.findViewById(R.id.tv_think_again);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the unbind request. A successful unbind comes back
                // through onUnbindDone.
                dismissDialog();
                presenter.unbind(info.id, info.type);
            }
        });
        notView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
        unbindDialog.showDialog();
    }

    public final void dismissDialog() {
        // The field is cleared after dismissal, so each unbind builds a fresh dialog.
        if (unbindDialog != null && unbindDialog.isShowing()) {
            unbindDialog.dismiss();
            unbindDialog = null;
        }
    }
}
