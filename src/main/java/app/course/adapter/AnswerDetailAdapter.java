/*
 * Feeds a RecyclerView with a list of answer-detail records followed by one extra footer row that
 * the caller supplies. Positions 0 to size-1 get view type 0 and an inflated record layout, and
 * position size gets type 1, which wraps the shared footer view. setItems keeps the caller's list
 * reference and redraws all rows. Taps on a record row are forwarded with the holder's position to
 * the optional OnItemClickListener.
 */
package app.course.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.AnwserDetailListInfo;

import java.util.ArrayList;
import java.util.List;

public class AnswerDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity activity;

    public List<AnwserDetailListInfo> items = new ArrayList<>();

    /**
     * Caller-owned view shown as the last row; every footer holder wraps this same instance.
     */
    public View footerView;
    public OnItemClickListener listener;


    public interface OnItemClickListener {
        public void onItemClick(View view , int position);
    }

    public AnswerDetailAdapter(Activity activity,View footView) {
        this.activity = activity;
        this.footerView = footView;
    }


    @Override
    public int getItemViewType(int position) {
        // Footer detection must agree with getItemCount: with 3 items, positions 0 to 2 return 0
        // and position 3, equal to size, returns 1.
        return position==items.size()?1:0;
    }


    public void setItems(ArrayList<AnwserDetailListInfo> itemDatas) {
        this.items = itemDatas;
        this.notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType==0) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_answer_detail, viewGroup, false);
            return new AnswerViewHolder(view);
        }else {
            return new EmptyViewHolder(footerView);
        }
    }

    @Override
    public int getItemCount() {
        // One more than the list length, so an empty list still shows the footer alone.
        return items.size()+1;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof  AnswerViewHolder) {
            // Only type-0 positions create an AnswerViewHolder, so position here is always below
            // items.size().
            AnwserDetailListInfo info = items.get(position);
            final AnswerViewHolder holder = (AnswerViewHolder) viewHolder;
            holder.tvType.setText(info.note);
            holder.tvTime.setText(info.ctime);
            holder.tvTimeExpire.setText(info.exprie);
            // Removes every "分" character from the time text before showing it as the points
            // value, e.g. "30分" shows "30"; a null time throws here.
            holder.tvPoint.setText(info.time.replace("分",""));
            // operate is compared case-insensitively with "1"; a null operate throws.
            if (info.operate.equalsIgnoreCase("1")) {
                holder.tvPoint.setTextColor(activity.getResources().getColor(R.color.app_pink_new));
                holder.tvWeight.setTextColor(activity.getResources().getColor(R.color.app_pink_new));
            } else {
                holder.tvPoint.setTextColor(activity.getResources().getColor(R.color.app_pink_new));
                holder.tvWeight.setTextColor(activity.getResources().getColor(R.color.app_pink_new));
            }

        }
    }


    public class AnswerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tvType;

        public TextView tvTimeExpire;

        public TextView tvTime;

        public TextView tvPoint;

        public TextView tvWeight;

        public AnswerViewHolder(View itemView) {
            super(itemView);
            tvType = (TextView) itemView.findViewById(R.id.tv_type);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvPoint = (TextView) itemView.findViewById(R.id.tv_point);
            tvWeight = (TextView) itemView.findViewById(R.id.tv_weight);
            LinearLayout rootLayout = (LinearLayout) itemView.findViewById(R.id.root_item);
            tvTimeExpire = (TextView) itemView.findViewById(R.id.tv_time_expire);
            // The whole row is the click target, and the holder itself handles the tap.
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            if (listener!= null) {
                // getPosition reports where the holder sits at tap time, not the position it was
                // bound with.
                listener.onItemClick(v, getPosition());
            }
        }
    }

    /**
     * Bare holder for the footer; onBindViewHolder skips it, so the footer view's content is left
     * entirely to its owner.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder{

        public EmptyViewHolder(View view) {
            super(view);
        }

    }
}
