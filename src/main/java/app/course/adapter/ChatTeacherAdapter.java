/*
 * Lists the teachers a user chats with, one row per ChatTeacherMsgInfo. Each row shows the
 * teacher's name and icon, an unread count, a preview of the last message and its time. setChats
 * swaps in the data and redraws, onBindViewHolder fills each row, and a tap anywhere on a row
 * reports its position to the listener set through setOnItemClickListener.
 */
package app.course.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.ChatTeacherMsgInfo;

import app.util.NetworkUtils;
import app.course.common.AppServices;

import java.util.ArrayList;
import java.util.List;

public class ChatTeacherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    public Activity activity;
    /**
     * Replaced by setChats. getItemCount calls size on it, so it must not be null.
     */
    public List<ChatTeacherMsgInfo> chats = new ArrayList<>();
    public OnItemClickListener clickListener;

    public ChatTeacherAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only ever returns 0, so the null fallback is not reached with this
        // adapter's own view types.
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_teacher, parent, false);
            holder = new ChatViewHolder(view);
        }


        return holder;
    }

    public class ChatViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView messageText;
        public TextView teacherName;
        public TextView unreadCountText;
        public TextView tagText;
        public TextView timeText;
        public ImageView headIcon;

        public ChatViewHolder(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.tv_msg);
            teacherName = itemView.findViewById(R.id.tv_teacher_name);
            unreadCountText = itemView.findViewById(R.id.tv_message_num);
            tagText = itemView.findViewById(R.id.tv_tag);
            timeText = itemView.findViewById(R.id.tv_time);
            headIcon = itemView.findViewById(R.id.iv_head);

            // The whole row is the click target.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onItemClick(v, getPosition());
            }
        }
    }

    public void setChats(ArrayList<ChatTeacherMsgInfo> chats) {
        this.chats = chats;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChatViewHolder) {
            // only the first item shows the tag
            if (position == 0) {
                ((ChatViewHolder)holder).tagText.setVisibility(View.VISIBLE);
            } else {
                ((ChatViewHolder)holder).tagText.setVisibility(View.GONE);
            }


            ChatTeacherMsgInfo chat = chats.get(position);
            ((ChatViewHolder)holder).teacherName.setText(chat.teacherInfo.title);

            if (TextUtils.isEmpty(chat.teacherInfo.icon)) {
                ((ChatViewHolder)holder).headIcon.setImageResource(R.mipmap.icon_default_tea_head);
            } else {
                AppServices.getInstance().getImageLoader().displayCircleImage(activity, chat.teacherInfo.icon, ((ChatViewHolder)holder).headIcon, 0 , 0);
            }

            // INVISIBLE rather than GONE keeps the badge's space in the layout, so a zero count
            // shows no text but leaves the row's layout unchanged.
            if (chat.unreadCount > 0) {
                ((ChatViewHolder)holder).unreadCountText.setText(chat.unreadCount+ "");
                ((ChatViewHolder)holder).unreadCountText.setVisibility(View.VISIBLE);
            } else {
                ((ChatViewHolder)holder).unreadCountText.setVisibility(View.INVISIBLE);
            }

            // Image messages show a fixed placeholder, text messages show their last_msg, and any
            // other or missing type shows a prompt to start chatting.
            if (!TextUtils.isEmpty(chat.type) && chat.type.equals("normalImg")) {
                ((ChatViewHolder)holder).messageText.setText("[图片]");
            } else if (!TextUtils.isEmpty(chat.type) && chat.type.equals("normalText")) {
                ((ChatViewHolder)holder).messageText.setText(chat.last_msg);
            } else {
                ((ChatViewHolder)holder).messageText.setText("来和老师聊聊学习的问题吧~");
            }

            // messages from today show only the time, older ones the date as well
            if (!TextUtils.isEmpty(chat.last_ctime)) {
                // Year, month and day are compared as separate strings, and together they match
                // only on the same calendar day. For example, a message from today shows "HH:mm",
                // while one from the day before shows "MM-dd HH:mm".
                String year = NetworkUtils.formatTime(chat.last_ctime, "yyyy");
                String month = NetworkUtils.formatTime(chat.last_ctime, "MM");
                String day = NetworkUtils.formatTime(chat.last_ctime, "dd");

                long time = System.currentTimeMillis();
                // Now becomes a string of epoch milliseconds so formatTime can take it the same
                // way it takes last_ctime.
                String currentTime = time + "";
                String currentYear = NetworkUtils.formatTime(currentTime, "yyyy");
                String currentMonth = NetworkUtils.formatTime(currentTime, "MM");
                String currentDay = NetworkUtils.formatTime(currentTime, "dd");
                if (year.equals(currentYear) && month.equals(currentMonth) && day.equals(currentDay)) {
                    ((ChatViewHolder)holder).timeText.setText(NetworkUtils.formatTime(chat.last_ctime, "HH:mm"));
                } else {
                    ((ChatViewHolder)holder).timeText.setText(NetworkUtils.formatTime(chat.last_ctime, "MM-dd HH:mm"));
                }
            } else {
                ((ChatViewHolder)holder).timeText.setText("");
            }

        }
    }

    @Override
    public int getItemCount() {
        // There is no footer here; the row count is exactly the number of chats.
        return chats.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.clickListener = listener;
    }
}
