/*
 * Lists the history rows of one binding, then the caller's footer view as the last row. The type
 * given at construction decides the title: for "help" each title is prefixed with the relative
 * name held in info, which arrives with the rows through setDetailList.
 */
package app.core.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.KinShipDetailInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A binding's history rows, then the load-more footer given to the constructor.
 */
public class KinShipDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public View footerView;
    /**
     * The binding mode; only "help" changes how titles are built.
     */
    public String type;
    public List<KinShipDetailInfo.DetailList> items = new ArrayList<>();
    /**
     * May be null, in which case help titles show without a prefix.
     */
    public KinShipDetailInfo.Info info;

    public KinShipDetailAdapter(Context context, View footerView, String type) {
        this.context = context;
        this.footerView = footerView;
        this.type = type;
    }

    /**
     * Rows and info are replaced together, so titles always use the info of the same page; the
     * list must not be null.
     */
    public void setDetailList(ArrayList<KinShipDetailInfo.DetailList> items, KinShipDetailInfo.Info info) {
        this.items = items;
        this.info = info;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With 4 rows, positions 0 to 3 are history and position 4 is the footer.
        return position == items.size() ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kinship_detail, parent, false);
            return new DetailViewHolder(view);
        }
        return new RecyclerView.ViewHolder(footerView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DetailViewHolder) {
            // The name is joined with no separator: for "help", reta_name "X" and title "Y" show
            // "XY".
            KinShipDetailInfo.DetailList item = items.get(position);
            // 助力记录带上亲属称呼
            String title = "help".equals(type) && info != null ? info.reta_name + item.title : item.title;
            ((DetailViewHolder) holder).titleView.setText(title);
            ((DetailViewHolder) holder).timeView.setText(item.ctime);
            ((DetailViewHolder) holder).valueView.setText(item.value);
        }
    }

    @Override
    public int getItemCount() {
        // Always one more than the rows, so the footer shows even with no history.
        return items.size() + 1;
    }

    public class DetailViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView timeView;
        public TextView valueView;

        public DetailViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_detail_title);
            timeView = (TextView) itemView.findViewById(R.id.tv_detail_time);
            valueView = (TextView) itemView.findViewById(R.id.tv_detail_value);
        }
    }
}
