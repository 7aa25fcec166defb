/*
 * Lists message entries followed by a single footer row supplied by the caller. The position equal
 * to the list size has view type 1 and wraps footerView; all other positions inflate the message
 * layout and show date, title and content. The Activity passed to the constructor is not kept. Row
 * taps are forwarded with their position to MessageListener.
 */
package app.course.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<MessageInfo> items = new ArrayList<>();
    public View footerView;
    public MessageListener listener;

    public MessageAdapter(Activity activity, View footerView) {
        this.footerView = footerView;

    }


    @Override
    public int getItemViewType(int position) {
        // The footer is the row at index size, e.g. index 5 for five messages, matching the extra
        // row counted in getItemCount.
        return position == items.size() ? 1 : 0;
    }


    public void setItems(ArrayList<MessageInfo> itemDatas) {
        this.items = itemDatas;
        this.notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_message_info, viewGroup, false);
            return new MessageViewHolder(view);
        } else {
            return new EmptyViewHolder(footerView);
        }
    }

    @Override
    public int getItemCount() {
        // One more than the list length, so an empty list still shows the footer.
        return items.size() + 1;
    }

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof MessageViewHolder) {
            MessageInfo info = items.get(position);
            final MessageViewHolder holder = (MessageViewHolder) viewHolder;
            // The date is set for every message, but title and content only for types "1" and "2",
            // so other types keep whatever text the recycled view last showed.
            holder.dateView.setText(info.ctime);
            // type must be non-null, since equals is called on it.
            if (info.type.equals("1")) {
                // For type "1" any exception while setting title or content is discarded, leaving
                // that view's previous text.
                try {
                    ((MessageViewHolder) viewHolder).titleView.setText(info.title);
                    ((MessageViewHolder) viewHolder).contentView.setText(info.content);
                } catch (Exception e) {
                }
            } else if (info.type.equals("2")) {
                holder.titleView.setText(info.title);
                holder.contentView.setText(info.content);
            }
        }

    }

    public interface MessageListener {
        public void onItemClick(View view, int position);
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView dateView;
        public TextView contentView;
        public TextView titleView;

        public MessageViewHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            titleView = (TextView) itemView.findViewById(R.id.tv_message_title);
            contentView = (TextView) itemView.findViewById(R.id.tv_message_des);
            // Taps anywhere on the row go to onClick.
            itemView.setOnClickListener(this);

        }


        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, getPosition());
            }
        }
    }

    /**
     * Unbound holder wrapping the caller's footer view.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View view) {
            super(view);
        }

    }

}
