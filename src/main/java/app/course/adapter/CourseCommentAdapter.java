/*
 * Lists video comments, each showing avatar, name, time and text plus a nested list of
 * second-level replies, and ends with one footer row. The footer works as in the other adapters:
 * the count is size plus one, and the final index is view type 1. onBindViewHolder fills the row
 * and, when replies exist, calls renderSecondComments to rebuild the reply container with one
 * TextView per reply. Tapping the main comment text reports type "1" with the comment id and
 * author name. Tapping a reply reports type "2" with the reply's cid, uid and author name. Both go
 * through the registered CommentReplyListener.
 */
package app.course.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.VideoCommentListInfo;
import app.course.common.AppServices;

import java.util.ArrayList;
import java.util.List;

public class CourseCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Serves as the source of colours and strings, the context for reply TextViews, and the host
     * for avatar loading.
     */
    public Activity activity;
    public List<VideoCommentListInfo> comments = new ArrayList<>();
    public View footerView;

    public CourseCommentAdapter(Activity activity, View bottomView) {
        super();
        this.activity = activity;
        this.footerView = bottomView;
    }

    @Override
    public int getItemViewType(int position) {
        // The index equal to the comment count is the footer. With 5 comments, position 5 is type
        // 1.
        if (position == comments.size())
            return 1;
        return 0;
    }

    public void setComments(ArrayList<VideoCommentListInfo> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == 0) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View itemView = inflater.inflate(R.layout.item_course_comment, viewGroup, false);
            return new CommentViewHolder(itemView);
        } else {
            return new FooterViewHolder(footerView);
        }
    }

    @Override
    public int getItemCount() {
        // Adds one for the footer, so an empty list still shows the footer row.
        return comments.size() + 1;
    }

    /**
     * Clears the container first, because a recycled holder would otherwise keep the previous
     * comment's replies. Each reply becomes a 12sp TextView with 5px top and bottom padding,
     * filled from an HTML string resource. Type "1" fills in the author name and content; type "2"
     * also fills in the target user's name. A reply of any other type gets a TextView with no text
     * that is still added and clickable.
     */
    public final void renderSecondComments(ArrayList<VideoCommentListInfo.Comment_Second> list, LinearLayout secondLayout) {
        secondLayout.removeAllViews();
        for (VideoCommentListInfo.Comment_Second item : list) {
            TextView tv = new TextView(activity);
            tv.setTextColor(activity.getResources().getColor(R.color.text_common_new_grey_color));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv.setPadding(0, 5, 0, 5);
            if (item.type.equals("1")) {
                tv.setText(Html.fromHtml(activity.getResources().getString(R.string.text_purple_comment_color, item.user_info.name, item.content)));
            } else if (item.type.equals("2")) {
                tv.setText(Html.fromHtml(activity.getResources().getString(R.string.text_purple_comment_color_two, item.user_info.name, item.target_uid_info.name, item.content)));
            }
            // Captures this reply, so the click reports its own cid and uid with type "2" rather
            // than the parent comment's id.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getClickListener(CourseCommentAdapter.this) != null) {
                        getClickListener(CourseCommentAdapter.this).onReplyClick(v, item.cid, "2", item.uid, item.user_info.name);
                    }
                }
            });
            secondLayout.addView(tv);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommentViewHolder) {
            // Only positions below comments.size() get a CommentViewHolder, so the index is always
            // in range.
            VideoCommentListInfo item = comments.get(position);
            ((CommentViewHolder) holder).nameView.setText(item.user_info.name);
            ((CommentViewHolder) holder).timeView.setText(item.utime);
            ((CommentViewHolder) holder).contentView.setText(item.content);
            // An empty icon URL falls back to the bundled default head image; otherwise the app
            // image loader draws the avatar as a circle.
            if (TextUtils.isEmpty(item.user_info.icon)) {
                ((CommentViewHolder) holder).avatarView.setImageResource(R.mipmap.icon_head_default);
            } else {
                AppServices.getInstance().getImageLoader().displayCircleImage(activity, item.user_info.icon, ((CommentViewHolder) holder).avatarView, 0, 0);
            }
            ((CommentViewHolder) holder).commentId = item.id;
            ((CommentViewHolder) holder).userName = item.user_info.name;
            // 处理二级评论
            if (item.comment_second != null && item.comment_second.size() > 0) {
                ((CommentViewHolder) holder).replyLayout.setVisibility(View.VISIBLE);
                renderSecondComments(item.comment_second, ((CommentViewHolder) holder).replyLayout);
            } else {
                ((CommentViewHolder) holder).replyLayout.setVisibility(View.GONE);
            }
        }
    }

    // 底部
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);

        }
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public String commentId = "";
        public String userName = "";
        public ImageView avatarView;
        public TextView nameView, timeView, contentView;
        public LinearLayout replyLayout;

        public CommentViewHolder(View v) {
            super(v);
            // Only the comment text is wired for clicks; the root item is looked up but given no
            // listener.
            LinearLayout rootItem = v.findViewById(R.id.root_item);
            avatarView = v.findViewById(R.id.iv_icon);
            nameView = v.findViewById(R.id.tv_comment_name);
            timeView = v.findViewById(R.id.tv_comment_time);
            contentView = v.findViewById(R.id.tv_comment_content_one);
            replyLayout = v.findViewById(R.id.ll_second_comment);
            contentView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_comment_content_one:
                    if (getClickListener(CourseCommentAdapter.this) != null) {
                        // A reply to the main comment is sent with type "1" and an empty user id.
                        getClickListener(CourseCommentAdapter.this).onReplyClick(v, commentId, "1", "", userName);
                    }
                    break;
            }
        }
    }

    // 以下为点击事件
    public CommentReplyListener clickListener;

    /**
     * type is "1" for a reply to the main comment, with user_id empty, and "2" for a reply to a
     * second-level reply, with user_id set to that reply's uid.
     */
    public interface CommentReplyListener {
        void onReplyClick(View v, String commentId, String type, String user_id, String user_name);
    }

    public void setClickListener(CommentReplyListener mClickListener) {
        this.clickListener = mClickListener;
    }

    /**
     * Returns null until setClickListener has been called; every caller checks for that first.
     */
    public static CommentReplyListener getClickListener(CourseCommentAdapter adapter) {
        return adapter.clickListener;
    }
}
