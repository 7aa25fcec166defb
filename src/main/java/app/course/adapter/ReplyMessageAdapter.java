/*
 * Shows reply messages followed by one footer row that the caller supplies. getItemViewType gives
 * type 1 to the position equal to messages.size() and type 0 to every other position. Type 0
 * inflates a message row, and type 1 wraps the footerView passed to the constructor. Message rows
 * show the time, the teacher's title with a reply suffix and the content, and only the reply
 * button sends taps, with the row position, to OnReplyClickListener.
 */
package app.course.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.ReplayMessageInfo;

import java.util.ArrayList;
import java.util.List;

public class ReplyMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<ReplayMessageInfo> messages = new ArrayList<>();
    public View footerView;

    public ReplyMessageAdapter(Activity activity, View footer) {
        this.footerView = footer;
    }

    /**
     * Stores the caller's list by reference and rebinds all rows; it must not be null, since
     * getItemCount calls size() on it.
     */
    public void setMessages(ArrayList<ReplayMessageInfo> items) {
        this.messages = items;
        notifyDataSetChanged();
    }

    /**
     * Rebinds one row only; a valid position is any message index or messages.size() for the
     * footer.
     */
    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        View convertView = null;

        if (viewType == 0) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_info,
                    parent, false);
            holder = new ReplyMessageAdapter.ReplyMessageViewHolder(convertView);
        } else {
            // The same footerView instance is wrapped each time; only one position has type 1, so
            // the list holds one footer.
            convertView = footerView;
            holder = new ReplyMessageAdapter.ReplyFooterViewHolder(convertView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ReplyMessageViewHolder) {
            // Reads item.teacherInfo.title, so every message needs a non-null teacherInfo.
            ReplayMessageInfo item = messages.get(position);
            ((ReplyMessageViewHolder) holder).dateView.setText(item.ctime);
            ((ReplyMessageViewHolder) holder).titleView.setText(item.teacherInfo.title + "回复");

            ((ReplyMessageViewHolder) holder).descView.setText(item.start_content);
            ((ReplyMessageViewHolder) holder).replayButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Adds the footer slot; an empty list shows only the footer.
        return messages.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {

        // With 2 messages, position 2 returns 1 and positions 0 and 1 return 0.
        if (position == messages.size()) {
            return 1;
        } else {
            return 0;
        }
    }


    public class ReplyMessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView dateView;
        public TextView titleView;
        public TextView descView;
        public TextView replayButton;

        public ReplyMessageViewHolder(View view) {
            super(view);
            this.dateView = (TextView) view.findViewById(R.id.tv_date);
            this.titleView = (TextView) view.findViewById(R.id.tv_message_title);
            this.descView = (TextView) view.findViewById(R.id.tv_message_des);
            this.replayButton = (TextView) view.findViewById(R.id.tv_replay);
            // Only the reply button is registered, so tapping the rest of a message row does
            // nothing.
            replayButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            if (listener != null) {
                // Passes the tapped reply button and the holder's current position.
                listener.onItemClick(v, getPosition());
            }
        }
    }

    public class ReplyFooterViewHolder extends RecyclerView.ViewHolder {

        public ReplyFooterViewHolder(View view) {
            super(view);
        }
    }

    public OnReplyClickListener listener;

    public void setListener(OnReplyClickListener listener) {
        this.listener = listener;
    }

    public interface OnReplyClickListener {
        void onItemClick(View view, int position);
    }

}
