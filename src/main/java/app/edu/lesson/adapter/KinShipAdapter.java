/*
 * Binds each KinShipIntegralInfo to a grid cell: its label as the name, a round image from its
 * img, and the status view shown only when status equals "1". The list comes in through setData,
 * which swaps it and redraws every cell. Taps travel from the holder to the one listener set by
 * setOnItemClickListener, along with the cell's adapter position.
 */
package app.edu.lesson.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.KinShipIntegralInfo;

import app.course.common.AppServices;

import java.util.ArrayList;
import java.util.List;

/**
 * Kinship identities in a grid; a bound identity (status "1") is marked 已绑定.
 */
public class KinShipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity activity;
    /**
     * Starts empty so the count is 0 before setData. setData may also put null here, which
     * getItemCount reads as no cells.
     */
    public List<KinShipIntegralInfo> items = new ArrayList<>();
    public OnItemClickListener clickListener;

    public KinShipAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list show only after another
     * notify call.
     */
    public void setData(ArrayList<KinShipIntegralInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kinship_identity, parent, false);
        return new KinShipViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position comes from RecyclerView and stays below getItemCount, so it is a valid
        // index into items.
        KinShipIntegralInfo info = items.get(position);
        KinShipViewHolder viewHolder = (KinShipViewHolder) holder;
        viewHolder.nameView.setText(info.label);
        // Calling equals on the literal keeps a null status from throwing; any value other than
        // "1", null included, hides the marker.
        viewHolder.statusView.setVisibility("1".equals(info.status) ? View.VISIBLE : View.GONE);
        AppServices.getInstance().getImageLoader().displayCircleImage(activity, info.img, viewHolder.headView, 0, 0);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public class KinShipViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView headView;
        public TextView nameView;
        public TextView statusView;

        public KinShipViewHolder(View itemView) {
            super(itemView);
            headView = (ImageView) itemView.findViewById(R.id.iv_kinship_head);
            nameView = (TextView) itemView.findViewById(R.id.tv_kinship_name);
            statusView = (TextView) itemView.findViewById(R.id.tv_kinship_status);
            // The whole cell is the tap target, so a tap anywhere on it reaches onClick.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener set, taps do nothing. getAdapterPosition gives the cell's current
            // index, which the listener can use on items.
            if (clickListener != null) {
                clickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
