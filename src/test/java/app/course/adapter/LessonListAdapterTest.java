/*
 * Checks lesson rows by feeding a fixed pair of lessons into one LessonListAdapter attached to a
 * RecyclerView. The first lesson has lock "0" and two tags, and the second has lock "1" and no
 * tags. Before each layout pass, show() sets lock-enabled, lock-mark, the lesson list and the
 * selected vid, in that order. Tests then read the lock icon, the current-lesson mark and the tag
 * container from the bound rows.
 */
package app.course.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.model.entity.SectionLessonEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * A course's lesson rows: the lock and current-lesson marks by purchase and lock state, and the
 * tags of each lesson.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonListAdapterTest {

    private RecyclerView list;
    private LessonListAdapter adapter;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list, new FrameLayout.LayoutParams(1080, 1920));
        // The adapter gets null as its second argument and is created once per test, so a second
        // show() call in the same test rebinds the same adapter.
        adapter = new LessonListAdapter(activity, null);
        list.setAdapter(adapter);
    }

    /**
     * When no tags are passed, tags stays unset, so the second lesson covers a row whose tag list
     * was never filled.
     */
    private static SectionLessonEntity.LessonEntity lesson(String vid, String lock, String... tags) {
        SectionLessonEntity.LessonEntity lesson = new SectionLessonEntity.LessonEntity();
        lesson.vid = vid;
        lesson.lock = lock;
        // The name and section number both come from vid; for example, vid "2" gives the name 第2课.
        lesson.name = "第" + vid + "课";
        lesson.numOfSection = vid;
        if (tags.length > 0) {
            lesson.tags = new ArrayList<>();
            for (String name : tags) {
                SectionLessonEntity.Tag tag = new SectionLessonEntity.Tag();
                tag.name = name;
                lesson.tags.add(tag);
            }
        }
        return lesson;
    }

    private void show(boolean bought, boolean lockOpen, String currentVid) {
        ArrayList<SectionLessonEntity.LessonEntity> lessons = new ArrayList<>();
        lessons.add(lesson("1", "0", "重点", "难点"));
        lessons.add(lesson("2", "1"));
        // The bought argument goes to setShowLockMark and the lockOpen argument goes to
        // setLockEnabled, so the two swap places relative to the parameter order.
        adapter.setLockEnabled(lockOpen);
        adapter.setShowLockMark(bought);
        adapter.setLessons(lessons);
        adapter.setSelectedVid(currentVid);
        // The list is measured and laid out again after the data changes, so both rows are bound
        // before row() reads them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private LessonListAdapter.LessonViewHolder row(int position) {
        // Returns null for a position that has not been laid out, so row() is only used after
        // show().
        return (LessonListAdapter.LessonViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void notBoughtShowsEveryLessonLocked() {
        // When the course is not bought, both rows show the lock, even the lesson with lock "0",
        // and the current mark stays hidden even though vid "1" is selected.
        show(false, true, "1");
        assertEquals(View.VISIBLE, row(0).lockIcon.getVisibility());
        assertEquals(View.VISIBLE, row(1).lockIcon.getVisibility());
        assertEquals(View.GONE, row(0).curMarkIcon.getVisibility());
    }

    @Test
    public void boughtLocksOnlyLessonsWithLockOne() {
        // When the course is bought and locking is enabled, only the lesson with lock "1" is
        // locked, and the selected lesson gets the current mark.
        show(true, true, "1");
        assertEquals(View.GONE, row(0).lockIcon.getVisibility());
        assertEquals(View.VISIBLE, row(0).curMarkIcon.getVisibility());
        assertEquals(View.VISIBLE, row(1).lockIcon.getVisibility());

        // With locking disabled, the lock "1" lesson loses its lock, and selecting vid "2" moves
        // the mark to the second row.
        show(true, false, "2");
        assertEquals(View.GONE, row(1).lockIcon.getVisibility());
        assertEquals(View.VISIBLE, row(1).curMarkIcon.getVisibility());
    }

    @Test
    public void lessonWithoutTagsShowsNoTags() {
        // With an empty selected vid, only the tags are checked: two tags give two child views,
        // and a lesson with no tag list gives none.
        show(true, false, "");
        assertEquals(2, row(0).tagLayout.getChildCount());
        assertEquals(0, row(1).tagLayout.getChildCount());
    }
}
