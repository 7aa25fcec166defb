/*
 * Lists orders showing icon, title, price and status text, and ends with a footer row made from a
 * caller-supplied view. The numeric status decides the colour of the status text and which action
 * button appears. -1 gives grey text and a delete button, 10 shows neither button, and any other
 * value shows the pay button. Taps on delete and pay go to the registered OrderClickListener with
 * the adapter position.
 */
package app.course.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.OrderListInfo;
import app.course.common.AppServices;

import java.util.ArrayList;
import java.util.List;

public class MyOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity activity;
    /**
     * Replaced by setOrders; its size plus one is the item count, so it must not be null.
     */
    public List<OrderListInfo> orders = new ArrayList<>();
    public View footerView;

    public MyOrderAdapter(Activity activity, View bottomView) {
        super();
        this.activity = activity;
        this.footerView = bottomView;
    }

    @Override
    public int getItemViewType(int position) {
        // The index equal to the order count is the footer; with 2 orders, position 2 is type 1.
        if (position == orders.size())
            return 1;
        return 0;
    }

    public void setOrders(ArrayList<OrderListInfo> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == 0) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View itemView = inflater.inflate(R.layout.item_my_order, viewGroup, false);
            return new OrderViewHolder(itemView);
        } else {
            return new FooterViewHolder(footerView);
        }
    }

    @Override
    public int getItemCount() {
        // Adds one for the footer row; an empty list still shows the footer.
        return orders.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OrderViewHolder) {
            // Only positions below orders.size() produce an OrderViewHolder, so the index is in
            // range.
            OrderListInfo item = orders.get(position);
            ((OrderViewHolder) holder).statusView.setText(item.statusText);
            ((OrderViewHolder) holder).titleView.setText(item.title);
            ((OrderViewHolder) holder).priceView.setText(activity.getResources().getString(R.string.rmb) + item.price);

            // Every branch sets both button visibilities because recycled holders keep the
            // previous order's state. For example, status -1 shows delete and hides pay, 10 hides
            // both, and 0 or 20 hides delete and shows pay. Statuses 10 and other non -1 values
            // share the same fixed text colour.
            if (item.status == -1) {
                ((OrderViewHolder) holder).statusView.setTextColor(activity.getResources().getColor(R.color.text_color_grey_desc));
                ((OrderViewHolder) holder).deleteView.setVisibility(View.VISIBLE);
                ((OrderViewHolder) holder).payView.setVisibility(View.GONE);
            } else if (item.status == 10) {
                ((OrderViewHolder) holder).statusView.setTextColor(Color.parseColor("#FB6A9C"));
                ((OrderViewHolder) holder).deleteView.setVisibility(View.GONE);
                ((OrderViewHolder) holder).payView.setVisibility(View.GONE);
            } else {
                ((OrderViewHolder) holder).deleteView.setVisibility(View.GONE);
                ((OrderViewHolder) holder).payView.setVisibility(View.VISIBLE);
                ((OrderViewHolder) holder).statusView.setTextColor(Color.parseColor("#FB6A9C"));
            }
            // An empty icon URL falls back to the bundled default image; otherwise the app image
            // loader fetches it.
            if (TextUtils.isEmpty(item.icon)) {
                ((OrderViewHolder) holder).iconView.setImageResource(R.mipmap.icon_default_tea_head);
            } else {
                AppServices.getInstance().getImageLoader().displayImage(activity, item.icon, ((OrderViewHolder) holder).iconView, 0, 0);
            }
        }
    }

    // 底部
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);

        }
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView, priceView, statusView;
        public ImageView iconView;
        public TextView payView;
        public TextView deleteView;

        public OrderViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.tv_title);
            priceView = v.findViewById(R.id.tv_price);
            statusView = v.findViewById(R.id.tv_status);
            iconView = v.findViewById(R.id.iv_icon);
            payView = v.findViewById(R.id.tv_pay);
            deleteView = v.findViewById(R.id.tv_delete);
            // Only the delete and pay views are click targets; tapping elsewhere on the row
            // reports nothing.
            deleteView.setOnClickListener(this);
            payView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Chooses the callback by the clicked view's id; getPosition gives the current adapter
            // position.
            switch (v.getId()) {
                case R.id.tv_delete:
                    if (getClickListener(MyOrderAdapter.this) != null) {
                        getClickListener(MyOrderAdapter.this).onDeleteClick(v, getPosition());
                    }
                    break;
                case R.id.tv_pay:
                    if (getClickListener(MyOrderAdapter.this) != null) {
                        getClickListener(MyOrderAdapter.this).onPayClick(v, getPosition());
                    }
                    break;
            }
        }
    }

    // 以下为点击事件
    public OrderClickListener clickListener;

    /**
     * For order rows, position equals the index into orders, so the listener can look up the order
     * directly.
     */
    public interface OrderClickListener {
        void onPayClick(View v, int position);

        void onDeleteClick(View v, int position);
    }

    public void setClickListener(OrderClickListener mClickListener) {
        this.clickListener = mClickListener;
    }

    /**
     * Returns null until setClickListener has been called; every caller checks for that before
     * dispatching.
     */
    public static OrderClickListener getClickListener(MyOrderAdapter adapter) {
        return adapter.clickListener;
    }
}
