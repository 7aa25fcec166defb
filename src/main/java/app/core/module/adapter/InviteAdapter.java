/*
 * Shows the invite log: each row is one friend from the list given to setInviteList, with name,
 * mobile number and reward value. There is no footer, so positions map straight onto the list.
 */
package app.core.module.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.InviteLogInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The friends who signed up through the user's invite, with the reward of each.
 */
public class InviteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity activity;
    /**
     * Replaced, not copied, by setInviteList; must not be null.
     */
    public List<InviteLogInfo.InviteList> items = new ArrayList<>();

    public InviteAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Redraws every row; callers pass the whole list each time.
     */
    public void setInviteList(ArrayList<InviteLogInfo.InviteList> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invite_log, parent, false);
        return new InviteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position equals the list index, as getItemCount adds no extra row.
        InviteLogInfo.InviteList item = items.get(position);
        ((InviteViewHolder) holder).nameView.setText(item.name);
        ((InviteViewHolder) holder).mobileView.setText(item.mobile);
        ((InviteViewHolder) holder).valueView.setText(item.value);
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows at all, since there is no footer.
        return items.size();
    }

    public class InviteViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView mobileView;
        public TextView valueView;

        public InviteViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_invite_name);
            mobileView = (TextView) itemView.findViewById(R.id.tv_invite_mobile);
            valueView = (TextView) itemView.findViewById(R.id.tv_invite_value);
        }
    }
}
