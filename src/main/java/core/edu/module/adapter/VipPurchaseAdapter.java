/*
 * Lists the user's VIP card purchases in a RecyclerView, with one extra footer row after them.
 * getItemCount adds one to the list size, and getItemViewType marks the last position as the
 * footer type. onCreateViewHolder inflates a row for type 0 and wraps the caller's footer view for
 * type 1. A tap on a row is passed to the optional listener along with the row's adapter position.
 */
package core.edu.module.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.VipPurchaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Bought VIP cards, one row each, then the footer row.
 */
public class VipPurchaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity activity;
    /**
     * Starts empty, so the adapter shows only the footer before setData. setData replaces this
     * reference rather than copying the list, and the list must not be null because size() is
     * called on it.
     */
    public List<VipPurchaseInfo> items = new ArrayList<>();
    public View footerView;
    public OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public VipPurchaseAdapter(Activity activity, View footerView) {
        this.activity = activity;
        this.footerView = footerView;
    }

    public void setData(ArrayList<VipPurchaseInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the footer, at index items.size(). For example, with 3 items, positions 0 to 2
        // are type 0 and position 3 is type 1.
        return position == items.size() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // The +1 is the footer row, so an empty list still shows one row.
        return items.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new PurchaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_purchase, parent, false));
        }
        // The one footer position always gets the same footerView instance supplied by the
        // constructor.
        return new FooterViewHolder(footerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PurchaseViewHolder) {
            // Only purchase rows reach here, so position is always below items.size().
            VipPurchaseInfo info = items.get(position);
            PurchaseViewHolder row = (PurchaseViewHolder) holder;
            row.titleView.setText(info.title);
            // The price is shown as the currency string resource followed by the price value.
            row.priceView.setText(activity.getResources().getString(R.string.rmb) + info.price);
            row.timeView.setText(info.ctime);
        }
    }

    public class PurchaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView, priceView, timeView;

        public PurchaseViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            priceView = itemView.findViewById(R.id.tv_price);
            timeView = itemView.findViewById(R.id.tv_time);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position is read when the tap happens, so it reflects any inserts or
                // removals since the row was bound.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
