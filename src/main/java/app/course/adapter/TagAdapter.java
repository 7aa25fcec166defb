/*
 * Supplies tag names to an AdapterView through the BaseAdapter contract. getCount treats a null
 * list as empty, and getItem also returns null for out-of-range positions. getView inflates a new
 * row on every call without reusing convertView and sets the tag's name.
 */
package app.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.SectionLessonEntity;

import java.util.ArrayList;

public class TagAdapter extends BaseAdapter {

    /**
     * Null until setTags is given a non-null list; until then the adapter has no tags.
     */
    public ArrayList<SectionLessonEntity.Tag> tags = null;
    public Context context;

    public TagAdapter(Context context) {
        this.context = context;
    }

    public void setTags(ArrayList<SectionLessonEntity.Tag> tags) {
        // A null argument is ignored, so the current tags stay and no refresh happens.
        if (tags == null) {
            return;
        }
        this.tags = tags;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tags == null ? 0 : tags.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing for a null or empty list or for a position outside 0 to
        // size-1.
        if (tags == null || tags.isEmpty() || position < 0 || position >= tags.size())
            return null;
        else
            return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_detail_lesson_flow_tags, null);
        TextView tagName = view.findViewById(R.id.tv_tags_name);
        // Only called for positions below getCount, so tags is non-null here.
        tagName.setText(tags.get(position).name);
        return view;
    }

}
