/*
 * Lists topic entries, each with a teacher avatar and name, a tagged title and a subject line,
 * followed by one caller-supplied footer row at position items.size(). Each item's subject code is
 * turned into a display name and a tag through NetworkUtils, and the tag goes into a one-element
 * list that the TagTextView draws with the title. Taps are routed by view id: the done button
 * calls onDoneClick and any other tap on the row calls onItemClick, both with the row position.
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
import com.renvenia.model.entity.SpecialListInfo;
import com.renvenia.unit.view.TagTextView;

import java.util.ArrayList;
import java.util.List;

import app.course.common.AppServices;
import app.util.NetworkUtils;

/**
 * Describe: 专题页面
 */
public class SpecialListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<SpecialListInfo> items = new ArrayList<>();

    public SpecialListAdapter(Activity activity, View footer) {

        this.activity = activity;
        this.footerView = footer;
    }

    /**
     * Stores the caller's list by reference and rebinds all rows; it must not be null, since
     * getItemCount calls size() on it.
     */
    public void setItems(ArrayList<SpecialListInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        View convertView = null;

        if (viewType == 0) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_page_special,
                    parent, false);
            holder = new SpecialListAdapter.SpecialViewHolder(convertView);
        } else {
            convertView = footerView;
            holder = new SpecialListAdapter.SpecialFooterViewHolder(convertView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof SpecialViewHolder) {
            // position is always below items.size() here, because the position equal to
            // items.size() gets the footer holder; the lesson count in the description text is
            // fixed, not read from the item.
            SpecialListInfo item = items.get(position);
            ((SpecialViewHolder) holder).descView.setText("科目:" + NetworkUtils.getSubjectName(item.subject) + " ·  共1课时");

            String section = NetworkUtils.getSubjectTag(item.subject);
            // setContentAndTag takes a list, so the single subject tag is wrapped in one.
            List<String> tag = new ArrayList<>();
            tag.add(section);
            ((SpecialViewHolder) holder).titleView.setContentAndTag("  " + item.title, tag);

            ((SpecialViewHolder) holder).teacherNameView.setText(item.teacherInfo.title);
            // item.teacherInfo must be non-null; an empty or null icon URL falls back to the
            // bundled default avatar.
            if (TextUtils.isEmpty(item.teacherInfo.icon)) {
                ((SpecialViewHolder) holder).iconView.setImageResource(R.mipmap.icon_default_tea_head);
            } else {
                //加载圆形头像
                AppServices.getInstance().getImageLoader().displayCircleImage(activity, item.teacherInfo.icon, ((SpecialViewHolder) holder).iconView, 0, 0);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds the footer slot; an empty list shows only the footer.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {

        // With 4 items, position 4 returns 1 for the footer and positions 0 to 3 return 0.
        if (position == items.size()) {
            return 1;
        } else {
            return 0;
        }
    }

    public Activity activity;
    public View footerView;

    public class SpecialViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView iconView;
        public TextView teacherNameView;
        public TagTextView titleView;
        public TextView descView;
        public TextView doneButton;

        public SpecialViewHolder(View view) {
            super(view);
            this.iconView = (ImageView) view.findViewById(R.id.iv_icon);
            this.teacherNameView = (TextView) view.findViewById(R.id.tv_tea_name);
            this.titleView = (TagTextView) view.findViewById(R.id.tv_title);
            this.descView = (TextView) view.findViewById(R.id.tv_desc);
            this.doneButton = (TextView) view.findViewById(R.id.tv_done);

            // The button and the row root share this handler; the id check in onClick tells the
            // two apart.
            doneButton.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            if (listener != null) {
                // Compares the clicked view's id: the done button goes to onDoneClick, and the row
                // root, which has a different id, goes to onItemClick.
                if (v.getId() == R.id.tv_done) {
                    listener.onDoneClick(v, getPosition());
                } else {
                    listener.onItemClick(v, getPosition());
                }
            }
        }
    }

    public class SpecialFooterViewHolder extends RecyclerView.ViewHolder {

        public SpecialFooterViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Null until setListener runs; onClick checks for null before routing a tap.
     */
    public SpecialItemListener listener;

    public void setListener(SpecialItemListener listener) {
        this.listener = listener;
    }

    public interface SpecialItemListener {

        void onItemClick(View view, int position);

        void onDoneClick(View view, int position);
    }
}
