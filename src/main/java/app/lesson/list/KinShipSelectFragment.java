/*
 * Shows a two-column grid of kinship identities for the mode held in activity.defaultText.
 * Becoming visible asks the presenter for the identities. Becoming hidden hides the grid and shows
 * the loading layout again, so the next visit starts from the loading state. The presenter's
 * answer arrives in showIdentityList, which fills the adapter and keeps the list for click
 * lookups. Tapping an identity that is not yet bound opens the binding screen with its kid and the
 * current mode.
 */
package app.lesson.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.renvenia.copy.R;
import com.renvenia.copy.activity.BindingKinShipActivity;
import com.renvenia.model.entity.KinShipIntegralInfo;

import app.edu.lesson.adapter.KinShipAdapter;
import app.util.NetworkUtils;
import app.util.ToastUtils;

import java.util.ArrayList;

public class KinShipSelectFragment extends KinShipBaseFragment implements View.OnClickListener {

    public KinShipAdapter adapter;
    public RecyclerView recycleView;
    public RelativeLayout loadingLayout;

    public ArrayList<KinShipIntegralInfo> kinShips;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused whenever the view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frg_kinship_select, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The views and the adapter are set up before the base class's onViewCreated runs.
        initViews(view);
        initRecycler();
        super.onViewCreated(view, savedInstanceState);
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
        // The switch has no cases, so a click that passes both checks does nothing further.
        switch (v.getId()) {
        }
    }

    @Override
    public void showIdentityList(ArrayList<KinShipIntegralInfo> list) {
        loadingLayout.setVisibility(View.GONE);
        if (list != null && list.size() > 0) {
            // kinShips is kept so that a click position maps to the same list the adapter shows.
            this.kinShips = list;
            recycleView.setVisibility(View.VISIBLE);
            adapter.setData(list);
        }
    }

    public final void initRecycler() {
        recycleView.setHasFixedSize(true);
        // Two columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        recycleView.setLayoutManager(layoutManager);
        recycleView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) recycleView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new KinShipAdapter(activity);
        recycleView.setAdapter(adapter);
        adapter.setOnItemClickListener(itemClickListener);
    }

    public KinShipAdapter.OnItemClickListener itemClickListener = new KinShipAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // an identity that is already bound cannot be invited again
            if (kinShips.get(position).status.equals("1")) {
                ToastUtils.showShortToastText(activity, "当前身份已经绑定过了，换一个身份邀请叭。。。");
                return;
            }
            BindingKinShipActivity.start(activity, kinShips.get(position).kid, activity.defaultText);
        }
    };

    public final void initViews(View view) {
        recycleView = view.findViewById(R.id.recycle_kinship);
        loadingLayout = view.findViewById(R.id.rl_loading);
    }

    @Override
    public void onVisibleChanged(boolean flag) {
        super.onVisibleChanged(flag);
        if (flag) {
            // The identities are loaded for the mode that the type tab stored in defaultText
            // before switching pages.
            presenter.loadKinShips(activity.defaultText);
        } else {
            recycleView.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }
}
