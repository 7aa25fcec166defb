/*
 * Shows the VIP cards for a logged-in user and lets them order the selected card. onCreate sends a
 * logged-out user to login, builds the views and the card grid, then starts the refresh header.
 * onRefresh schedules loadData, which asks the presenter on a worker thread; showPreferentialCard
 * receives the result and fills the grid, the user header and the first card's choice. cardInfo,
 * cardId and priceLimit are shared by that callback, the card tap listener and the buy button.
 * payOrder turns the order callbacks into handler messages that open payment or show the error.
 */
package com.renvenia.copy.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.renvenia.copy.R;
import com.renvenia.model.entity.PreferentialCardInfo;
import com.renvenia.unit.activity.DialogBindPhoneActivity;
import com.renvenia.unit.pull.layout.BaseFooterView;
import com.renvenia.unit.pull.layout.BaseHeaderView;

import app.course.adapter.PreferentialCardAdapter;
import app.course.purchase.DataView;
import app.presenter.PreferentialCardPresenter;
import app.ui.callback.PreferentialCardView;
import app.util.LiveConstants;
import app.util.NetworkUtils;
import app.util.ThreadUtils;
import app.util.ToastUtils;

import app.base.BaseActivity2;
import app.main.core.callback.ApiCallback;
import app.course.common.AppServices;
import app.util.DensityUtil;
import app.data.LiveApi;
import app.edu.data.user.UserManager;

import java.util.HashMap;

/**
 * 会员中心-VIP页面
 * 1、显示页面数据,用户选择的卡，卡描述信息
 * 2、没有开通vip的用户，显示未开通
 */
public class PreferentialCardActivity extends BaseActivity2<PreferentialCardPresenter> implements PreferentialCardView, BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener, DataView, View.OnClickListener {

    /**
     * Only for this mode does loadData skip its 500 ms sleep before querying; every call shown
     * here passes it.
     */
    private static final String LOAD_MODE_ALL = "load_all";

    public RecyclerView recyclerView;
    public PreferentialCardAdapter cardAdapter;
    public BaseHeaderView headerView;
    public BaseFooterView footerView;
    public View loadMoreFooter;
    public TextView loadText;
    public ProgressBar loadProgressBar;
    public LinearLayout noDataLayout;
    //选择VIP状态值和卡对应的价格
    public String priceLimit;
    //选择VIP状态值和卡对应的ID
    public String cardId;
    //购买按钮
    public TextView buyButton;
    //无数据空界面
    public ImageView noDataImage;
    public TextView noDataText;
    public ScrollView scrollView;
    //选择VIP状态值和卡对应的描述
    public TextView introText;
    //已开通VIP时显示的栏目
    public LinearLayout vipLayout;
    //已经开通了vip显示VIP图标和vip种类
    public ImageView vipIcon;
    public ImageView avatarImage;
    public TextView nicknameText;
    public TextView vipStatusText;
    //显示VIP类型
    public TextView vipTypeText;
    //查看 开通VIP详情
    public TextView vipBuyDetailView;
    //点击进入个人资料的头部栏目
    public RelativeLayout vipDetailLayout;
    /**
     * Null until the first non-null result reaches showPreferentialCard; the card listener and the
     * ll_vip click read it.
     */
    public PreferentialCardInfo cardInfo;

    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //下单成功
                case 29281:
                    // The success payload is the order id, passed to PayVIPActivity with the VIP order
                    // type.
                    PayVIPActivity.start(PreferentialCardActivity.this, (String) msg.obj, LiveConstants.OrderType.VIP);
                    break;
                // Error case: msg.obj is the error text from onError.
                case 29282:
                    ToastUtils.showShortToastText(PreferentialCardActivity.this,(String) msg.obj);
                default:
                    break;
            }
        }
    };


    public final void initLoadMoreFooter() {
        // Inflating with a null parent drops the XML root's layout params, so match-parent width
        // is set by hand below.
        loadMoreFooter = LayoutInflater.from(activity).inflate(R.layout.item_load_more_footer, null);
        loadMoreFooter.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadProgressBar = loadMoreFooter.findViewById(R.id.progressBar);
        loadText = loadMoreFooter.findViewById(R.id.tv_load);
        // The footer starts with both its spinner and its text hidden.
        loadProgressBar.setVisibility(View.GONE);
        loadText.setVisibility(View.GONE);
    }

    /**
     * 监听点击事件
     */
    public final void initListeners() {
        headerView.setOnRefreshListener(this);
        footerView.setOnLoadListener(this);
        buyButton.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        // The grid does not scroll through nested scrolling and keeps its size when items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        vipDetailLayout.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        vipBuyDetailView.setOnClickListener(this);
    }

    /**
     * 初始化界面
     */
    public final void initViews() {
        // The no-data views are found first because the offline check at the end calls
        // setNoDataState; initListeners runs last since it needs every view it wires to be found
        // already.
        initLoadMoreFooter();
        initNoDataView();
        scrollView = findViewById(R.id.scrollView);
        headerView = findViewById(R.id.header);
        footerView = findViewById(R.id.footer);
        TextView footerText = footerView.findViewById(R.id.text);
        avatarImage = findViewById(R.id.iv_icon);
        nicknameText = findViewById(R.id.tv_nickname);
        vipBuyDetailView = findViewById(R.id.vip_buy_detail);
        vipStatusText = findViewById(R.id.tv_vip);
        vipStatusText.setOnClickListener(this);
        buyButton = findViewById(R.id.btn_buy);
        //卡片列表
        recyclerView = findViewById(R.id.recycle_preferential_list);
        introText = findViewById(R.id.preferential_card_introduction);
        vipDetailLayout = findViewById(R.id.detail_head);
        vipLayout = findViewById(R.id.ll_vip);
        //vip图标和种类的显示
        vipIcon = findViewById(R.id.iv_vip);
        vipTypeText = findViewById(R.id.tv_vip_type);
        initListeners();
        // Offline at start shows the no-network tip; onCreate still starts the header afterwards.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToastRes(activity, R.string.net_error);
            setNoDataState(true, getResources().getString(R.string.err_no_net), R.mipmap.err_no_net);
        }
    }

    /**
     * 加载完成时，隐藏加载提示
     */
    @Override
    public void onLoadComplete() {
        hideLoading();
    }

    /**
     * 上拉加载：稍后结束加载状态
     */
    @Override
    public void onLoadMore(BaseFooterView footer) {
        // No data is fetched on pull-up; the footer's loading state just ends after 100 ms.
        footer.postDelayed(footer::stopLoad, 100L);
    }

    /**
     * 首次加载数据或下拉刷新
     */
    @Override
    public void onRefresh(BaseHeaderView header) {
        // Offline: the header stops and a toast shows, but the current content and tip are left as
        // they are.
        if (!NetworkUtils.isNetworkAvailable()) {
            if (headerView != null) {
                headerView.stopRefresh();
            }
            ToastUtils.showToastRes(activity, R.string.net_error);
            return;
        }
        // The load runs 600 ms later, posted through the header view.
        header.postDelayed(() -> loadData(LOAD_MODE_ALL), 600L);
    }

    /**
     * 初始化卡片列表（布局、动画、间隔、适配器和监听）
     */
    public final void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        // Three columns to start; showPreferentialCard swaps the layout manager to match the card
        // count.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Only right and bottom keys are set, so items get 15 dp right and bottom gaps and no top
        // or left gap.
        HashMap<String, Integer> map = new HashMap<>();
        map.put("right_decoration", DensityUtil.dpToPx(this, 15.0F));
        map.put("bottom_decoration", DensityUtil.dpToPx(this, 15.0F));
        MapItemDecoration decoration = new MapItemDecoration(map);
        recyclerView.addItemDecoration(decoration);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        cardAdapter = new PreferentialCardAdapter(this);
        recyclerView.setAdapter(cardAdapter);
        // The listener is set on the adapter, so a card tap reaches cardClickListener.
        cardAdapter.setListener(cardClickListener);
    }

    /**
     * 设置内部item间隔
     */
    public class MapItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Keys read are top_decoration, left_decoration, right_decoration and bottom_decoration;
         * values are pixels.
         */
        public HashMap<String, Integer> sizes;

        public MapItemDecoration(HashMap<String, Integer> sizes) {
            this.sizes = sizes;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // A missing key leaves that side at the zero RecyclerView resets outRect to. For
            // example, 15 dp at density 2 gives 30 px right and bottom on every item, the last
            // column included.
            if (sizes.get("top_decoration") != null) {
                outRect.top = sizes.get("top_decoration");
            }

            if (sizes.get("left_decoration") != null) {
                outRect.left = sizes.get("left_decoration");
            }

            if (sizes.get("right_decoration") != null) {
                outRect.right = sizes.get("right_decoration");
            }

            if (sizes.get("bottom_decoration") != null) {
                outRect.bottom = sizes.get("bottom_decoration");
            }
        }
    }


    /**
     * 显示网络异常提示（无网络异常和无数据异常）状态
     */
    public final void setNoDataState(boolean isNoNet, String tip, int imgRes) {
        // true shows the tip with the given text and image and hides the scroll view and grid;
        // false reverses this, and tip and imgRes are not used.
        if (isNoNet) {
            noDataLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            noDataText.setText(tip);
            noDataImage.setImageResource(imgRes);
            recyclerView.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化无数据提示界面，点击后重新加载
     */
    public final void initNoDataView() {
        noDataLayout = findViewById(R.id.ll_no_data_tip);
        noDataImage = findViewById(R.id.iv_no_data_tip);
        noDataText = findViewById(R.id.tv_no_data_tip);
        // A tap on the tip puts the header into refresh and also loads at once.
        noDataLayout.setOnClickListener(v -> {
            headerView.startRefresh();
            loadData(LOAD_MODE_ALL);
        });
    }

    @Override
    public void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        // When logged out, the login screen opens in place of this one.
        if (!UserManager.getInstance().isLogin()) {
            LoginRegisterActivity.start(this);
            finish();
            return;
        }
        setContentView(R.layout.activity_preferential_card);
        initViews();
        initRecyclerView();
        // Puts the header in its refreshing state; loading itself goes through loadData.
        headerView.startRefresh();
    }

    public static void start(Context context) {
        // Logged out: login opens and this screen is not started; onCreate repeats the check for
        // other ways in.
        if (!UserManager.getInstance().isLogin()) {
            LoginRegisterActivity.start(context);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, PreferentialCardActivity.class);
        context.startActivity(intent);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_buy:
                // Without a bound phone the bind dialog opens and no order is made.
                if (!UserManager.getInstance().isPhoneBound()) {
                    DialogBindPhoneActivity.start(PreferentialCardActivity.this);
                } else {
                    // cardId and priceLimit come from the first card with a description or from
                    // the last tapped card; they stay null until one of those sets them.
                    payOrder(cardId, "vip", priceLimit);
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.detail_head:
                ProfileInfoActivity.start(activity);
                break;
            case R.id.vip_buy_detail:
                VipPurchaseDetailActivity.start(activity);
                break;
            case R.id.ll_vip:
                //已经开通vip显示用
                ToastUtils.showToastWithDuration(this, "您当前购买的是" + cardInfo.user.vip.title, Toast.LENGTH_SHORT);
                break;
            default:
                break;
        }
    }

    /**
     * 下单购买VIP，成功后进入支付页面，失败时提示
     *
     * @param itemId  卡ID
     * @param itemKey 商品类型
     * @param price     对应的价格
     */
    public final void payOrder(String itemId, String itemKey,String price) {
        // The third argument is passed as null. Both outcomes are posted to handler as messages;
        // onComplete does nothing.
        LiveApi.createOrder(itemId, itemKey, null, price, new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                Message msg = new Message();
                msg.what = 29281;
                msg.obj = obj;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(String errMsg) {
                Message msg = new Message();
                msg.what = 29282;
                msg.obj = errMsg;
                handler.sendMessage(msg);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 选择卡片时更新描述、价格和ID的监听器
     */
    public PreferentialCardAdapter.OnItemClickListener cardClickListener = (itemView, position) -> {
        // The tapped card is the one bought, as the adapter shows it selected. Without a network,
        // or when the card has an empty desc, the previous description stays. position indexes
        // cardInfo.card, the same list given to the adapter.
        if (cardInfo.card.get(position) != null) {
            priceLimit = cardInfo.card.get(position).price_limit;
            cardId = cardInfo.card.get(position).id;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToastRes(PreferentialCardActivity.this, R.string.net_error);
        } else {
            if (cardInfo.card.get(position) != null && !TextUtils.isEmpty(cardInfo.card.get(position).desc)) {
                introText.setText(cardInfo.card.get(position).desc);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 4098 from any activity started for a result reloads the cards.
        if (resultCode == 4098) {
            loadData(LOAD_MODE_ALL);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 异常提示
     */
    @Override
    public void showError(String event) {
        // The header stops and the event text shows as a toast; cards already shown stay.
        headerView.stopRefresh();
        showToast(event);
    }

    @Override
    public PreferentialCardPresenter createPresenter() {
        return new PreferentialCardPresenter(this);
    }

    /**
     * 数据加载
     */
    public void loadData(String mode) {
        // Offline: toast, stop the header and switch to the no-network tip without querying.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToastRes(activity, R.string.net_error_teacher_list);
            headerView.stopRefresh();
            setNoDataState(true, getResources().getString(R.string.err_no_net), R.mipmap.err_no_net);
            return;
        }
        // The presenter is called on a worker thread; for any mode other than LOAD_MODE_ALL it
        // waits 500 ms first.
        ThreadUtils.execute(() -> {
            if (!mode.equals(LOAD_MODE_ALL)) {
                SystemClock.sleep(500L);
            }
            presenter.loadPreferentialCard();
        });
    }

    /**
     * 显示卡数据：根据卡的数量设置列数，并显示用户信息和卡描述
     * 数据为空时显示无数据提示
     */
    @Override
    public void showPreferentialCard(PreferentialCardInfo cards) {
        headerView.stopRefresh();
        // A null result shows the no-content tip and leaves cardInfo unchanged.
        if (cards == null) {
            ToastUtils.showShortToastText(activity, "数据异常，请退出重进哦");
            setNoDataState(true, "暂无内容", R.mipmap.err_no_data_konwledge_detail);
            return;
        }
        // The empty text and image here are not used when the tip is hidden.
        setNoDataState(false, "", R.mipmap.err_no_net);
        // An empty list does not reach the adapter, so the cards shown before stay.
        if (cards.card.size() > 0) {
            cardAdapter.setCards(cards.card);
        }
        // Columns follow the count: 1 card gives 1 column, 2 or 4 give 2 (4 cards make a 2×2
        // grid), 3 or 5 and more give 3, and 0 keeps the current layout manager.
        if (cards.card.size() == 1) {
            GridLayoutManager manager = new GridLayoutManager(this, 1);
            recyclerView.setLayoutManager(manager);
        }
        if (cards.card.size() == 2 || cards.card.size() == 4) {
            GridLayoutManager manager = new GridLayoutManager(this, 2);
            recyclerView.setLayoutManager(manager);
        }
        if (cards.card.size() == 3 || cards.card.size() >= 5) {
            GridLayoutManager manager = new GridLayoutManager(this, 3);
            recyclerView.setLayoutManager(manager);
        }
        cardInfo = cards;
        //显示用户头像
        if (!TextUtils.isEmpty(cards.user.icon)) {
            AppServices.getInstance().getImageLoader().displayCircleImage(activity, cards.user.icon, avatarImage, 2, activity.getResources().getColor(R.color.color_lesson_bg));
        }
        //显示用户暱称
        if (!TextUtils.isEmpty(cards.user.name)) {
            nicknameText.setText(cards.user.name);
        }
        //已经开通vip显示VIP图标和vip种类
        if (!TextUtils.isEmpty(cards.user.vip.isVip)) {
            // "-1" shows the not-opened text; any other non-empty value shows the VIP row with its
            // title and icon; an empty value changes neither.
            if (cards.user.vip.isVip.equalsIgnoreCase("-1")) {
                vipStatusText.setVisibility(View.VISIBLE);
                vipLayout.setVisibility(View.GONE);
                vipStatusText.setText("未开通");
            } else {
                vipStatusText.setVisibility(View.GONE);
                vipLayout.setVisibility(View.VISIBLE);
                vipTypeText.setText(cards.user.vip.title);
                AppServices.getInstance().getImageLoader().displayImage(this, cards.user.vip.icon, vipIcon);
            }
        }
        //默认选中第一张卡的描述、价格和ID
        if (cards.card.size() > 0 && cards.card.get(0) != null && !TextUtils.isEmpty(cards.card.get(0).desc)) {
            introText.setText(cards.card.get(0).desc);
            priceLimit = cards.card.get(0).price_limit;
            cardId = cards.card.get(0).id;
        }
    }

    @Override
    public void handleEvent(Object... objs) {

    }

    @Override
    public void showMessage(String message) {

    }
}
