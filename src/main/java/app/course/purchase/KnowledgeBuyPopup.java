/*
 * Shows a bottom popup that lists a course's items as a multi-select list, keeps a running price
 * and count as the selection changes, and turns the selection into an order. The nested Builder
 * holds the activity, item lists, title, course id and package price. The popup reads all of these
 * through Builder's static getters. The constructor inflates the layout and runs initViews before
 * bindListeners. The selection listener then keeps mIds, all and isWholeSet current, and the buy
 * button hands them to LiveApi.createOrder. Order results go through a Handler, which opens
 * CoursePayActivity on success or shows a toast on error.
 */
package app.course.purchase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.copy.R;
import com.renvenia.copy.activity.CoursePayActivity;
import com.renvenia.model.entity.KnowledgeBuyInfo;

import app.main.core.callback.ApiCallback;
import app.util.NetworkUtils;
import app.util.ToastUtils;
import app.course.adapter.MultiSelectAdapter;
import app.data.LiveApi;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class KnowledgeBuyPopup {

    private View informationLayout;
    private View detailContainer;
    private CheckBox selectAllBox;
    private PopupWindow popupWindow;
    private MultiSelectAdapter adapter;
    private TextView totalCountView;
    private TextView totalPriceView;
    private TextView titleView;
    private Builder builder;
    private View topBar;
    private ImageView checkAllImage;
    /**
     * Kept in step with totalPriceView. The buy button sends it as a string such as "25.0" and
     * refuses a non-package order while it is 0.
     */
    private float all = 0;//总价格
    private ImageView guideImage;
    private Button buyNowButton;
    /**
     * True when the current selection is to be bought as the whole package at the builder's price,
     * which makes the order type "knowledge" instead of "course".
     */
    private boolean isWholeSet = false;
    /**
     * Ids of the selected items in the order the adapter reports their positions, rebuilt from
     * scratch on every selection change.
     */
    private List<String> mIds = new ArrayList<>();
    /**
     * Set from the createOrder success result; the same string is passed on to CoursePayActivity
     * through the handler.
     */
    private String orderId;

    public KnowledgeBuyPopup(Builder builder) {
        this.builder = builder;
        View view = View.inflate(Builder.getActivity(builder), R.layout.multi_select_list_popwindow, null);
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        //动画效果
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        //点击空白处时，隐藏掉pop窗口
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Lets the soft keyboard open with the popup and resize its layout instead of covering it.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //popWindow获取焦点
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(Builder.isOutsideTouchable(builder));
        // initViews must run first, because bindListeners wires the adapter, checkbox, image and
        // container views that initViews assigns.
        initViews(popupWindow.getContentView());
        bindListeners();
    }

    public void show(View parent) {
        if (popupWindow != null) {
            // Dims the host activity window to 0.8 opacity while the popup is shown; the dismiss
            // listener sets it back to 1.
            setWindowAlpha(0.8f);
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }

    private void bindListeners() {
        Builder.getCallback(builder);
        detailContainer.setOnClickListener((v) -> toggleDetail());
        topBar.setOnClickListener((v) -> dismiss());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
        // A CheckBox flips its own checked state before the click listener runs, so isChecked here
        // already holds the new state.
        selectAllBox.setOnClickListener((v -> {
            if (selectAllBox.isChecked()) {
                adapter.selectAll();
                checkAllImage.setImageResource(R.mipmap.checked);
            } else {
                adapter.clearSelection();
                checkAllImage.setImageResource(R.mipmap.uncheck);
            }
        }));
        // The image keeps no state of its own, so it reads the checkbox, flips it by hand and
        // applies the matching selection to the adapter.
        checkAllImage.setOnClickListener((v -> {
            if (selectAllBox.isChecked()) {
                selectAllBox.setChecked(false);
                checkAllImage.setImageResource(R.mipmap.uncheck);
                adapter.clearSelection();
            } else {
                selectAllBox.setChecked(true);
                checkAllImage.setImageResource(R.mipmap.checked);
                adapter.selectAll();
            }
        }));
        // Receives the selected adapter positions and their count. The three branches below handle
        // a full selection, an empty one, and a partial one priced by updateTotal.
        adapter.setSelectionListener((indexs, size) -> {
            mIds.clear();
            for (int i = 0; i < indexs.size(); i++) {
                // Positions index into allItems, the same list the adapter was built from.
                mIds.add(((KnowledgeBuyInfo) Builder.getAllItems(builder).get(indexs.get(i))).id);
            }
            float all_price = 0f;
            if (size == Builder.getAllItems(builder).size()) { //勾选全部的情况下 显示原价 还是显示的原由的价格
                // With no package price, a full selection costs the sum of all item prices, for
                // example 10 + 20 + 5 = 35.0. With a price such as "25", the selection is the
                // package at that price. Float.parseFloat throws NumberFormatException on a
                // non-numeric price string.
                if (TextUtils.isEmpty(Builder.getPrice(builder))) {
                    isWholeSet = false;
                    for (KnowledgeBuyInfo item : (ArrayList<KnowledgeBuyInfo>) Builder.getAllItems(builder)) {
                        float price = Float.parseFloat(item.price);
                        all_price = all_price + price;
                    }
                } else {
                    isWholeSet = true;
                    all_price = Float.parseFloat(Builder.getPrice(builder));
                }
                totalPriceView.setText(String.valueOf(all_price));
                all = all_price;
                selectAllBox.setChecked(true);
                checkAllImage.setImageResource(R.mipmap.checked);
            } else if (size == 0) {
                isWholeSet = false;
                totalPriceView.setText("0.0");
                all = 0f;
                selectAllBox.setChecked(false);
                checkAllImage.setImageResource(R.mipmap.uncheck);
            } else {
                updateTotal(indexs);
                selectAllBox.setChecked(false);
                checkAllImage.setImageResource(R.mipmap.uncheck);
            }
            // Returning here skips only the count label; the price, the checkbox and mIds are
            // already updated.
            if (totalCountView == null) {
                return;
            }
            totalCountView.setText(String.format("共%s讲", String.valueOf(size)));
        });
        // Copies the select-all state reported by the adapter into the checkbox.
        adapter.setSelectAllListener(state -> {
            selectAllBox.setChecked(state);
        });
        // The list opens with every item selected. The listeners are registered first so that a
        // selection callback fired by selectAll fills in the price, count and mIds.
        selectAllBox.setChecked(true);
        checkAllImage.setImageResource(R.mipmap.checked);
        adapter.selectAll();
    }

    private void toggleDetail() {
        // Reads informationLayout's visibility and sets both views to the opposite, so a tap on
        // the open container closes the panel.
        if (informationLayout.getVisibility() == View.VISIBLE) {
            informationLayout.setVisibility(View.GONE);
            detailContainer.setVisibility(View.GONE);
        } else {
            informationLayout.setVisibility(View.VISIBLE);
            detailContainer.setVisibility(View.VISIBLE);
        }
    }

    private void updateTotal(ArrayList<Integer> indexs) { //更新 勾选价格
        // Sums BigDecimal values built from the price strings, so decimal prices add exactly
        // before the final conversion to float.
        BigDecimal all_price = new BigDecimal("0.00");
        // Working copies of the builder's two lists. Each selected item is removed from both
        // below, leaving only unselected items. remove(Object) drops the first element equal to
        // it.
        ArrayList freeArr = new ArrayList<>();
        ArrayList payArr = new ArrayList<>();

        freeArr.addAll(Builder.getFreeItems(builder));
        payArr.addAll(Builder.getPaidItems(builder));
        for (int position : indexs) {
            // Only items whose audition is "0" (the freeItems list) add their price; items with
            // audition "1" add nothing.
            if (((KnowledgeBuyInfo) Builder.getAllItems(builder).get(position)).audition.equals("0")) {
                all_price = all_price.add(new BigDecimal(((KnowledgeBuyInfo) Builder.getAllItems(builder).get(position)).price));
            }
            freeArr.remove(Builder.getAllItems(builder).get(position));
            payArr.remove(Builder.getAllItems(builder).get(position));
        }
        // Example: items A("0", 10), B("0", 20) and C("1", 5). Selecting only C leaves payArr
        // empty, and 0 + 1 selected equals 1 paidItems entry, so the sum is reset to 0.0.
        if (payArr.size() + indexs.size() == Builder.getPaidItems(builder).size()) {
            all_price = new BigDecimal("0.0");
        }
        isWholeSet = false;// 默认非勾选全部
        // The package price applies once every freeItems entry is selected. Example: selecting A
        // and B with price "25" sums 30, leaves freeArr empty, and 2 >= 2, so the total becomes 25
        // and isWholeSet is true.
        if (freeArr.size() == 0 && indexs.size() >= Builder.getFreeItems(builder).size()
                && !TextUtils.isEmpty(Builder.getPrice(builder))) {
            all_price = new BigDecimal(Builder.getPrice(builder));
            isWholeSet = true; // 勾选全部（选择的付费课程是全部的付费课程，价格用的就是知识包的价格）
        }
        // The label and the field both take the float value, for example 25.0.
        totalPriceView.setText(String.valueOf(all_price.floatValue()));
        all = all_price.floatValue();
    }

    private void initViews(View view) {
        informationLayout = view.findViewById(R.id.ll_information);
        detailContainer = view.findViewById(R.id.fl_information);
        topBar = view.findViewById(R.id.fl_top);
        titleView = view.findViewById(R.id.title);
        selectAllBox = view.findViewById(R.id.selectAllBtn);
        checkAllImage = view.findViewById(R.id.check_all_img);
        setTextIfNotNull(titleView, Builder.getTitle(builder));
        setTextColorIfValid(titleView, Builder.getMode(builder));
        RecyclerView recyclerView = (RecyclerView) popupWindow.getContentView().findViewById(R.id.mRecycleView);
        // The layout manager gets the application context; the adapter gets the activity and the
        // full item list.
        recyclerView.setLayoutManager(new LinearLayoutManager(Builder.getActivity(builder).getApplication()));
        adapter = new MultiSelectAdapter(Builder.getActivity(builder), Builder.getAllItems(builder));
        recyclerView.setAdapter(adapter);
        totalPriceView = (TextView) view.findViewById(R.id.all_price);
        totalCountView = (TextView) view.findViewById(R.id.all_coures);
        // Initial count shown before any selection callback; for example, 3 items show 共3讲.
        totalCountView.setText("共" + Builder.getAllItems(builder).size() + "讲");
        buyNowButton = (Button) view.findViewById(R.id.buy_now);
        // A package selection creates a "knowledge" order. Otherwise a non-zero total creates a
        // "course" order with the selected ids, and a zero total only shows a toast.
        buyNowButton.setOnClickListener((v) -> {
            if (isWholeSet) { //勾选全部 知识包
                submitOrder(Builder.getCourseId(builder), "knowledge", mIds, "" + all);
            } else {
                if (all != 0f) {
                    submitOrder(Builder.getCourseId(builder), "course", mIds, "" + all);
                } else {
                    ToastUtils.showShortToastText(Builder.getActivity(builder), "选择付费课程后才可以购买哦");
                }
            }
        });
        guideImage = (ImageView) view.findViewById(R.id.information);
        guideImage.setOnClickListener(v -> {
            NetworkUtils.put(Builder.getActivity(builder), "buy_guide_flag", true);
            toggleDetail();
        });
        // Runs only while the stored flag is unset. After 350 ms the detail panel opens and the
        // flag is saved, so it does not open by itself again. A tap on the guide icon also saves
        // the flag.
        if (!NetworkUtils.getBoolean("buy_guide_flag", false)) {
            new Handler().postDelayed(() -> {
                NetworkUtils.put(Builder.getActivity(builder), "buy_guide_flag", true);
                toggleDetail();
            }, 350);
        }
    }

    private void submitOrder(String id, String courseOrKnowledge, List<String> courseIds, String price) {
        // Both callback outcomes are posted as Messages to handler, so the UI work runs on the
        // handler's looper thread whatever thread the callback uses.
        LiveApi.createOrder(id, courseOrKnowledge, courseIds, price, new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                // The success result is taken as the order id string.
                orderId = (String) obj;
                Message msg = new Message();
                msg.what = 29217;
                msg.obj = obj;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(String msg) {
                Message message = new Message();
                message.what = 29233;
                message.obj = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void setTextIfNotNull(TextView view, String content) {
        if (view == null || content == null) {
            return;
        }
        view.setText(content);
    }

    private void setTextColorIfValid(TextView view, int color) {
        // A colour of 0 counts as unset and leaves the title with its layout colour. The value
        // comes from Builder's mode field.
        if (view == null || color == 0) {
            return;
        }
        view.setTextColor(color);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    // 29217: 下单成功, 29233: 下单失败
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Field initializers run as part of the constructor, so this Handler is bound to the
        // looper of the thread that builds the popup.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 29233:
                    ToastUtils.showShortToastText(Builder.getActivity(builder), (String) msg.obj);
                    break;
                case 29217:
                    // On success the payment screen opens with the order id, then the popup
                    // closes, which also restores the window opacity.
                    CoursePayActivity.start(Builder.getActivity(builder), ((String) msg.obj));
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };


    private void setWindowAlpha(float f) {
        // Sets the opacity of the whole activity window. Exceptions are printed and swallowed, so
        // a failure here does not stop show or dismiss.
        try {
            WindowManager.LayoutParams attributes = Builder.getActivity(builder).getWindow().getAttributes();
            attributes.alpha = f;
            Builder.getActivity(builder).getWindow().setAttributes(attributes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface PurchaseCallback {
    }

    /**
     * Collects the popup's inputs. The popup reads them through static getters that take the
     * builder as an argument.
     */
    public static class Builder {
        private ArrayList<KnowledgeBuyInfo> allItems = new ArrayList<>();//所有内容
        private ArrayList<KnowledgeBuyInfo> freeItems = new ArrayList<>();
        private ArrayList<KnowledgeBuyInfo> paidItems = new ArrayList<>();

        private PurchaseCallback callback;
        private Activity activity;
        private String title;
        private String courseId;
        private boolean outsideTouchable;//是否可以点击popupWindow背景是否能转
        private int mode;
        private String price;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public static Activity getActivity(Builder builder) {
            return builder.activity;
        }

        public static int getMode(Builder builder) {
            return builder.mode;
        }

        public static String getCourseId(Builder builder) {
            return builder.courseId;
        }

        public static boolean isOutsideTouchable(Builder builder) {
            return builder.outsideTouchable;
        }

        public static PurchaseCallback getCallback(Builder builder) {
            return builder.callback;
        }

        public static ArrayList getFreeItems(Builder builder) {
            return builder.freeItems;
        }

        public static ArrayList getPaidItems(Builder builder) {
            return builder.paidItems;
        }

        public static ArrayList getAllItems(Builder builder) {
            return builder.allItems;
        }

        public static String getPrice(Builder builder) {
            return builder.price;
        }

        public static String getTitle(Builder builder) {
            return builder.title;
        }

        public Builder setAllItems(ArrayList<KnowledgeBuyInfo> allItems) {
            this.allItems = allItems;
            splitItems();
            return this;
        }

        private void splitItems() {
            // Appends to freeItems and paidItems without clearing them first, so two setAllItems
            // calls leave both lists holding items from both calls. Items whose audition is empty
            // or any other value go into neither list.
            for (KnowledgeBuyInfo item : allItems) {
                if (!TextUtils.isEmpty(item.audition) && item.audition.equals("0")) {
                    freeItems.add(item);
                }
                if (!TextUtils.isEmpty(item.audition) && item.audition.equals("1")) {
                    paidItems.add(item);
                }
            }
        }

        public Builder setCourseId(String courseId) {
            this.courseId = courseId;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        // 参数未使用
        public Builder setNote(String note) {
            return this;
        }

        // 参数未使用
        public Builder setHint(String hint) {
            return this;
        }

        public Builder setPrice(String price) {
            // A non-empty price turns a selection covering all freeItems into a package purchase
            // at this price, so it must parse as a number.
            this.price = price;
            return this;
        }

        public KnowledgeBuyPopup build() {
            // Set the items before calling build; the constructor creates the adapter and count
            // label from the item list straight away.
            return new KnowledgeBuyPopup(this);
        }

        public Builder setCallback(PurchaseCallback callback) {
            this.callback = callback;
            return this;
        }
    }
}
