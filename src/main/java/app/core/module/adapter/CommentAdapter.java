/*
 * Lists knowledge package comments from the list given to setData, with one footer row after them.
 * A row shows the author's name, the time and the text, prefixed with the reply target's name when
 * there is one; a tap on a comment row reports its adapter position to the click listener.
 */
package app.core.module.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.KnowledgeCommentListInfo;

import java.util.ArrayList;

/**
 * Comments on a knowledge package (or replies to one), with the footer view after the last row. A
 * reply to a user shows "回复 name：" before its text.
 */
public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity activity;
    public View footerView;
    /**
     * Indexed directly by position; the footer is the index equal to its size.
     */
    public ArrayList<KnowledgeCommentListInfo> comments = new ArrayList<>();
    public OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public CommentAdapter(Activity activity, View footerView) {
        this.activity = activity;
        this.footerView = footerView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /** Keeps the given list itself. */
    public void setData(ArrayList<KnowledgeCommentListInfo> comments) {
        // The list must not be null, since the row count reads its size.
        this.comments = comments;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 comments, positions 0 and 1 are comments and position 2 is the footer.
        return position == comments.size() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // Always one more than the data, so the footer shows even with no comments.
        return comments.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new RecyclerView.ViewHolder(footerView) {
            };
        }
        // Only comment rows get the inflated layout and the click listener.
        return new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_knowledge_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommentViewHolder) {
            // user_info must be present; to_user_info is null for a comment that replies to no
            // one, and otherwise its name is put before the text, so name A and content ok give
            // "回复 A：ok".
            KnowledgeCommentListInfo comment = comments.get(position);
            ((CommentViewHolder) holder).nameView.setText(comment.user_info.name);
            ((CommentViewHolder) holder).timeView.setText(comment.ctime);
            ((CommentViewHolder) holder).contentView.setText(comment.to_user_info == null ? comment.content
                    : "回复 " + comment.to_user_info.name + "：" + comment.content);
        }
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView, timeView, contentView;

        public CommentViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_comment_name);
            timeView = view.findViewById(R.id.tv_comment_time);
            contentView = view.findViewById(R.id.tv_comment_content);
            // Set once per holder, reading the position at tap time, so it stays right as rows are
            // recycled.
            view.setOnClickListener(v -> {
                // NO_POSITION while the row is being removed or laid out; such taps are ignored.
                if (itemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }
}
