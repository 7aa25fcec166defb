/*
 * Shows the lessons of a course grouped by section, plus an optional footer row. Each row has a
 * cover, a name, tags, a lock icon and a mark on the current lesson. The list is set with
 * setLessons or grown with appendLessons. setSelectedVid picks which lesson carries the current
 * mark, and onBindViewHolder records that row's index in curPosition. showLockMark and lockEnabled
 * decide the lock icons when rows are next bound. Taps on a row's content area go to the listener
 * with the adapter position.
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
import com.renvenia.copy.view.flowtag.FlowTagLayout;
import com.renvenia.model.entity.SectionLessonEntity;

import app.course.common.AppServices;

import java.util.ArrayList;
import java.util.List;

public class LessonListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity activity;
    public List<SectionLessonEntity.LessonEntity> lessons = new ArrayList<>();
    public View footerView;
    public OnItemClickListener clickListener;
    /**
     * When false, every lesson shows the lock icon, whatever lockEnabled or the lesson's own lock
     * flag says.
     */
    public boolean showLockMark;
    public boolean lockEnabled;
    /**
     * setSelectedVid maps a null or empty vid to "-1", the same as this starting value.
     */
    public String selectedVid = "-1";
    /**
     * Written only in onBindViewHolder when a bound row matches selectedVid. It therefore holds
     * the last such row that was bound, and stays -1 until one is.
     */
    public int curPosition = -1;

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View view) {
            super(view);
        }
    }

    public class LessonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView stickyHeaderView;
        public TextView lessonNameText;
        public ImageView coverImage;
        public ImageView lockIcon;
        public ImageView curMarkIcon;
        public FlowTagLayout tagLayout;

        public LessonViewHolder(View view) {
            super(view);
            stickyHeaderView = view.findViewById(R.id.tv_sticky_header_view);
            View contentLayout = view.findViewById(R.id.layout_item_content);
            coverImage = view.findViewById(R.id.iv_lesson_cover);
            lockIcon = view.findViewById(R.id.iv_lesson_lock);
            curMarkIcon = view.findViewById(R.id.iv_lesson_cur_mark);
            lessonNameText = view.findViewById(R.id.tv_lesson_name);
            tagLayout = view.findViewById(R.id.flow_tag_lesson_item);
            contentLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.layout_item_content) {
                if (clickListener != null) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION while the data is
                    // changing.
                    clickListener.onItemClick(v, getAdapterPosition());
                }
            }
        }
    }

    public LessonListAdapter(Activity activity, View v) {
        this.activity = activity;
        this.footerView = v;
    }

    public void setLessons(ArrayList<SectionLessonEntity.LessonEntity> lessons) {
        this.lessons = lessons;
        notifyDataSetChanged();
    }

    public void setLockEnabled(boolean enabled) {
        // Neither this setter nor setShowLockMark notifies the adapter. Lock icons change only
        // when rows are next bound, for example after setLessons or setSelectedVid.
        lockEnabled = enabled;
    }

    public SectionLessonEntity.LessonEntity getLesson(int position) {
        // Positions at or past the end, including the footer's, return null instead of throwing.
        if (position >= lessons.size()) {
            return null;
        }
        return lessons.get(position);
    }

    public List<SectionLessonEntity.LessonEntity> getLessons() {
        return lessons;
    }

    public int getCurPosition() {
        return curPosition;
    }

    public boolean isEmpty() {
        return lessons.isEmpty();
    }

    public void appendLessons(ArrayList<SectionLessonEntity.LessonEntity> lessons) {
        this.lessons.addAll(lessons);
        // The range starts at the old size. With 10 lessons and 5 appended, the size becomes 15
        // and rows 10 to 14 are inserted, which pushes the footer to position 15.
        notifyItemRangeInserted(this.lessons.size() - lessons.size(), lessons.size());
    }

    public void setShowLockMark(boolean showLockMark) {
        this.showLockMark = showLockMark;
    }

    public void setSelectedVid(String selectedVid) {
        this.selectedVid = TextUtils.isEmpty(selectedVid) ? "-1" : selectedVid;
        notifyDataSetChanged();
    }

    // the position right after the last lesson is the footer
    @Override
    public int getItemViewType(int position) {
        if (position == lessons.size()) {
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder = null;
        if (i == 0) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_detail_lesson, viewGroup, false);
            holder = new LessonViewHolder(view);

        } else {
            holder = new FooterViewHolder(footerView);
        }

        return holder;
    }

    @Override
    public int getItemCount() {
        // Without a footer view the count is just the number of lessons, so position
        // lessons.size() is never requested and type 1 is never created.
        if (footerView == null) {
            return lessons == null ? 0 : lessons.size();
        } else {
            return lessons == null ? 1 : lessons.size() + 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof  LessonViewHolder) {
            // For sections "1", "1", "2", the header test below shows a header on rows 0 and 2
            // only. A lesson with an empty section never gets a header.
            SectionLessonEntity.LessonEntity lesson = lessons.get(i);

            // The section header shows on the first lesson of each section.
            if (TextUtils.isEmpty(lesson.section) || (i > 0 && lesson.section.equals(lessons.get(i - 1).section))) {
                ((LessonViewHolder) viewHolder).stickyHeaderView.setVisibility(View.GONE);
            } else {
                ((LessonViewHolder) viewHolder).stickyHeaderView.setText(String.format("%s    %s", lesson.section, lesson.sectionName));
                ((LessonViewHolder) viewHolder).stickyHeaderView.setVisibility(View.VISIBLE);
            }

            // Both the number and the name are needed. If either is empty, the name is cleared.
            if (!TextUtils.isEmpty(lesson.name) && !TextUtils.isEmpty(lesson.numOfSection)) {
                ((LessonViewHolder) viewHolder).lessonNameText.setText(String.format("%s  %s", lesson.numOfSection, lesson.name));
            } else {
                ((LessonViewHolder) viewHolder).lessonNameText.setText("");
            }


            if (TextUtils.isEmpty(lesson.cover)) {
                ((LessonViewHolder) viewHolder).coverImage.setImageResource(R.mipmap.icon_default_tea_head);
            } else {
                AppServices.getInstance().getImageLoader().displayCircleImage(activity, lesson.cover, ((LessonViewHolder) viewHolder).coverImage, 0,0);
            }

            // This step must run before the current-mark check below, which reads the visibility
            // set here. With showLockMark false the icon is always visible, so no row is ever
            // marked current.
            if (showLockMark) {
                // lockEnabled is checked first, so lesson.lock is read only when locks are
                // enabled, and in that case it must be non-null.
                if (lockEnabled && lesson.lock.equals("1")) {
                    ((LessonViewHolder) viewHolder).lockIcon.setVisibility(View.VISIBLE);
                } else {
                    ((LessonViewHolder) viewHolder).lockIcon.setVisibility(View.GONE);
                }
            } else {
                ((LessonViewHolder) viewHolder).lockIcon.setVisibility(View.VISIBLE);
            }

            // only an unlocked lesson can be marked as the current one
            if (selectedVid.equals(lesson.vid) && ((LessonViewHolder) viewHolder).lockIcon.getVisibility() != View.VISIBLE) {
                ((LessonViewHolder) viewHolder).curMarkIcon.setVisibility(View.VISIBLE);
                curPosition = i;
            } else {
                ((LessonViewHolder) viewHolder).curMarkIcon.setVisibility(View.GONE);
            }



            // A fresh TagAdapter is made on each bind, so a recycled row shows only this lesson's
            // tags.
            TagAdapter adapter = new TagAdapter(activity);
            FlowTagLayout tagLayout = ((LessonViewHolder) viewHolder).tagLayout;
            adapter.setTags(lesson.tags);
            tagLayout.setAdapter(adapter);

        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.clickListener = listener;
    }
}
