/*
 * Lists a teacher's comments, each with avatar, name, time, optional label and text, and always
 * adds one last row holding the footer view the caller passed in. Rows come from the list given to
 * setData, which the adapter keeps and indexes directly, so the footer's position is always the
 * list's size.
 */
package app.core.course.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.CommentInfo;

import java.util.ArrayList;
import java.util.List;

import app.course.common.AppServices;

/**
 * Students' comments on a teacher, then the caller's load-more footer as the last row.
 */
public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to load avatars through the image loader.
     */
    public Context context;
    public View footerView;
    public List<CommentInfo> comments = new ArrayList<>();

    public CommentAdapter(Context context, View footerView) {
        this.context = context;
        this.footerView = footerView;
    }

    /**
     * Keeps the given list itself and redraws every row; the list must not be null, since the row
     * count reads its size.
     */
    public void setData(ArrayList<CommentInfo> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits just past the data: with 3 comments, positions 0 to 2 are comments (type
        // 0) and position 3 is the footer (type 1).
        return position == comments.size() ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_teacher_comment, parent, false));
        }
        // The caller's one footer view is wrapped in a plain holder; only one footer row exists at
        // a time.
        return new RecyclerView.ViewHolder(footerView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof CommentViewHolder) {
            CommentInfo comment = comments.get(position);
            CommentViewHolder holder = (CommentViewHolder) viewHolder;
            holder.nameView.setText(comment.name);
            holder.timeView.setText(comment.ctime);
            holder.labelView.setText(comment.label);
            // The label row collapses when the label is null or empty, so it takes no space.
            holder.labelView.setVisibility(TextUtils.isEmpty(comment.label) ? View.GONE : View.VISIBLE);
            holder.contentView.setText(comment.content);
            // A comment with no icon URL gets the default head picture instead of a network load.
            if (TextUtils.isEmpty(comment.icon)) {
                holder.iconView.setImageResource(R.mipmap.icon_head_default);
            } else {
                AppServices.getInstance().getImageLoader().displayCircleImage(context, comment.icon, holder.iconView, 0, 0);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One more than the data for the footer, so an empty list still shows the footer row.
        return comments.size() + 1;
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView, timeView, labelView, contentView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            timeView = itemView.findViewById(R.id.tv_time);
            labelView = itemView.findViewById(R.id.tv_tag);
            contentView = itemView.findViewById(R.id.tv_content);
        }
    }
}
