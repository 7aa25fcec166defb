/*
 * Backs a RecyclerView that shows one invitation row per string in items, followed by a single
 * footer row. getItemViewType gives the last position, equal to items.size(), type 21 and every
 * earlier position type 20. onCreateViewHolder inflates the invitation layout for 20 and the
 * footer layout for anything else. onBindViewHolder fills only invitation rows: it prefixes each
 * string with a fixed label and picks the status text or the join button by row position. Taps on
 * the join button and on the footer's remove button go to the optional FamilyActionListener, which
 * both inner holders read from the adapter when the tap happens.
 */
package app.course.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.copy.R;

import java.util.ArrayList;
import java.util.List;

public class FamilyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference after setItems, so edits the caller makes to the list show only after
     * another notify call; getItemCount calls size() on it, so it must not be null.
     */
    public List<String> items = new ArrayList<>();

    public FamilyAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Replaces the whole list and rebinds every row; the footer stays because getItemCount always
     * adds one.
     */
    public void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View convertView = null;

        // 20 is what getItemViewType returns for each data row; the only other value it returns,
        // 21 for the last position, lands in the footer branch.
        if (viewType == 20) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_family_invitation_item,
                    parent, false);
            holder = new FamilyAdapter.FamilyInvitationViewHolder(convertView);
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_family_footer,
                    parent, false);

            holder = new FamilyAdapter.FamilyFooterViewHolder(convertView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof FamilyInvitationViewHolder) {
            // position is always below items.size() here, because the one position equal to
            // items.size() gets the footer type and therefore a footer holder.
            String item = items.get(position);
            ((FamilyInvitationViewHolder) holder).nameView.setText("家庭成员" + item);
            ((FamilyInvitationViewHolder) holder).joinButton.setText("加入");
            // The status shown depends on fixed positions 1, 5 and 7, not on the item's value.
            // Positions 1, 5 and 7 show a status label in place of the join button. Every other
            // position shows the join button.
            if (position == 1) {
                ((FamilyInvitationViewHolder) holder).statusView.setVisibility(View.VISIBLE);
                ((FamilyInvitationViewHolder) holder).joinButton.setVisibility(View.GONE);
                ((FamilyInvitationViewHolder) holder).statusView.setText("自己");
                ((FamilyInvitationViewHolder) holder).statusView.setTextColor(activity.getResources().getColor(R.color.text_one_level_color));
            } else if (position != 5 && position != 7) {
                ((FamilyInvitationViewHolder) holder).statusView.setVisibility(View.GONE);
                ((FamilyInvitationViewHolder) holder).joinButton.setVisibility(View.VISIBLE);
            } else if (position == 5) {
                ((FamilyInvitationViewHolder) holder).statusView.setVisibility(View.VISIBLE);
                ((FamilyInvitationViewHolder) holder).joinButton.setVisibility(View.GONE);
                ((FamilyInvitationViewHolder) holder).statusView.setText("学生");
                ((FamilyInvitationViewHolder) holder).statusView.setTextColor(activity.getResources().getColor(R.color.app_pink));
            } else if (position == 7) {
                ((FamilyInvitationViewHolder) holder).statusView.setVisibility(View.VISIBLE);
                ((FamilyInvitationViewHolder) holder).joinButton.setVisibility(View.GONE);
                ((FamilyInvitationViewHolder) holder).statusView.setText("家长");
                ((FamilyInvitationViewHolder) holder).statusView.setTextColor(activity.getResources().getColor(R.color.app_green));
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer, so an empty list still yields a count of 1 and shows only
        // the footer.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {

        // With 3 items, positions 0 to 2 return 20 and position 3 returns 21, matching the count
        // of 4 from getItemCount.
        if (position == items.size()) {
            return 21;
        } else {
            return 20;
        }
    }

    /**
     * Read only while binding, to resolve status label colors; the constructor sets it, so it is
     * in place before any bind.
     */
    public Activity activity;

    public class FamilyInvitationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView nameView;
        public TextView joinButton;
        public TextView statusView;

        public FamilyInvitationViewHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.tv_name);
            this.joinButton = (TextView) view.findViewById(R.id.tv_join_invitation);
            this.statusView = (TextView) view.findViewById(R.id.tv_status);
            // Only the join button is registered, so a tap elsewhere on an invitation row does
            // nothing.
            joinButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // The listener is read when the tap happens, so setListener works even after holders
            // exist; the callback gets the view but no position.
            if (v.getId() == R.id.tv_join_invitation && listener != null) {
                listener.onJoinClick(v);
            }
        }
    }

    public class FamilyFooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView removeButton;

        public FamilyFooterViewHolder(View view) {
            super(view);
            this.removeButton = (TextView) view.findViewById(R.id.tv_remove_family);

            // The remove button is the footer's only clickable view registered here.
            removeButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            if (listener != null) {
                listener.onRemoveClick(v);
            }
        }
    }

    /**
     * Null until setListener runs; both holders check for null before calling it.
     */
    public FamilyActionListener listener;

    public void setListener(FamilyActionListener listener) {
        this.listener = listener;
    }

    /**
     * Both callbacks receive only the tapped view, not an adapter position.
     */
    public interface FamilyActionListener {

        void onJoinClick(View view);

        void onRemoveClick(View view);
    }
}
