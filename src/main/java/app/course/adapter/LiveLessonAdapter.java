/*
 * Lists live lessons for sale, followed by one footer row. Each row shows the subject, title,
 * schedule, sign-up count, current price, an optional struck-through original price and the
 * teacher. getItemViewType makes position lessons.size() the footer, and getItemCount always
 * counts it when the list is non-null. onBindViewHolder fills lesson rows from LessonList entries,
 * and a tap anywhere on a row goes to the listener with its position.
 */
package app.course.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.LiveLessonsListInfo;
import com.renvenia.unit.view.XCRoundRectImageView;

import app.util.NetworkUtils;
import app.course.common.AppServices;

import java.util.ArrayList;
import java.util.List;

public class LiveLessonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity activity;
    public List<LiveLessonsListInfo.LessonList> lessons = new ArrayList<>();
    public View footerView;
    public OnItemClickListener clickListener;

    public LiveLessonAdapter(Activity actvity, View v) {
        this.activity = actvity;
        this.footerView = v;
    }


    // the position right after the last lesson is the footer
    @Override
    public int getItemViewType(int position)
    {
        if (position == lessons.size()) {
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        RecyclerView.ViewHolder holder = null;
        if (i == 0) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_live_lessons, viewGroup, false);
            holder = new LiveLessonViewHolder(view);

        } else {
            holder = new LiveLessonAdapter.FooterViewHolder(footerView);
        }

        return holder;
    }

    public void setLessons(ArrayList<LiveLessonsListInfo.LessonList> lessons)
    {
        // The caller's list is kept as given, not copied.
        this.lessons = lessons;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        // A null list gives zero rows, not even the footer. An empty list still shows the footer
        // alone.
        return lessons== null? 0:lessons.size()+1;
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder
    {
        public FooterViewHolder(View view)
        {
            super(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i)
    {
        if (viewHolder instanceof LiveLessonAdapter.LiveLessonViewHolder) {
            LiveLessonsListInfo.LessonList lesson = lessons.get(i);
            ((LiveLessonAdapter.LiveLessonViewHolder) viewHolder).subjectText.setText(lesson.subject_info.name);
            ((LiveLessonAdapter.LiveLessonViewHolder) viewHolder).titleText.setText(lesson.title);
            String startTime = NetworkUtils.formatTime(lesson.start, "M月d日");
            // When time has a second space-separated part, that part follows the formatted start
            // date. For time "Mon 19:00" the line reads dName | date | 19:00. Otherwise the whole
            // time string is shown after dName.
            String[] sepTime = lesson.time.split(" ");
            if (sepTime.length > 1) {
                ((LiveLessonAdapter.LiveLessonViewHolder) viewHolder).startTimeText.setText(lesson.dName + " | " + startTime + " | " + sepTime[1]);
            }else {
                ((LiveLessonAdapter.LiveLessonViewHolder) viewHolder).startTimeText.setText(lesson.dName + " | " + lesson.time);
            }

            ((LiveLessonAdapter.LiveLessonViewHolder) viewHolder).joinNumberText.setText(lesson.person +"人已报名");
            ((LiveLessonAdapter.LiveLessonViewHolder) viewHolder).priceText.setText(lesson.limitPrice);
            // limitPrice is always shown as the current price. The original price appears only
            // when it is non-empty and differs from limitPrice. setFlags replaces the paint's
            // flags with strike-through plus anti-aliasing.
            if (!TextUtils.isEmpty(lesson.price) && !lesson.price.equals(lesson.limitPrice)) {
                ((LiveLessonAdapter.LiveLessonViewHolder) viewHolder).originPriceText.setVisibility(View.VISIBLE);
                ((LiveLessonAdapter.LiveLessonViewHolder) viewHolder).originPriceText.setText("原价:" + activity.getResources().getString(R.string.rmb) + lesson.price);
                ((LiveLessonAdapter.LiveLessonViewHolder) viewHolder).originPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                ((LiveLessonAdapter.LiveLessonViewHolder) viewHolder).originPriceText.getPaint().setAntiAlias(true);
            } else {
                ((LiveLessonAdapter.LiveLessonViewHolder) viewHolder).originPriceText.setVisibility(View.GONE);
            }

            // Without teacher info, the teacher name is cleared and the default icon shown.
            if (lesson.teacher_info == null) {
                ((LiveLessonAdapter.LiveLessonViewHolder) viewHolder).teacherNameText.setText("");
                ((LiveLessonAdapter.LiveLessonViewHolder) viewHolder).teacherIcon.setImageResource(R.mipmap.icon_head_default);
                // Returning here ends the bind, so any setup added below this point is skipped for
                // lessons without teacher info.
                return;
            }
            ((LiveLessonAdapter.LiveLessonViewHolder) viewHolder).teacherNameText.setText(lesson.teacher_info.title);
            if (TextUtils.isEmpty(lesson.teacher_info.icon)) {
                ((LiveLessonAdapter.LiveLessonViewHolder) viewHolder).teacherIcon.setImageResource(R.mipmap.icon_head_default);
            } else {
                AppServices.getInstance().getImageLoader().displayCircleImage(activity, lesson.teacher_info.icon, ((LiveLessonAdapter.LiveLessonViewHolder) viewHolder).teacherIcon, 0, 0);
            }
        }
    }

    public class LiveLessonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView subjectText;
        public TextView titleText;
        public TextView startTimeText;
        public TextView teacherNameText;
        public TextView joinNumberText;
        public TextView priceText;
        public TextView originPriceText;
        public XCRoundRectImageView teacherIcon;

        public LiveLessonViewHolder(View view) {
            super(view);
            subjectText =(TextView) view.findViewById(R.id.tv_live_subject);
            titleText = (TextView) view.findViewById(R.id.tv_live_title);
            startTimeText = (TextView) view.findViewById(R.id.tv_live_start_time);
            teacherNameText = (TextView) view.findViewById(R.id.tv_teacher_name);
            joinNumberText = (TextView) view.findViewById(R.id.tv_join_number);
            priceText = (TextView) view.findViewById(R.id.tv_price);
            originPriceText =(TextView) view.findViewById(R.id.tv_origin_price);
            teacherIcon = view.findViewById(R.id.iv_icon);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The switch has no cases, so every tap on the row reaches the listener.
                default:
                    break;
            }
            if (clickListener != null) {
                clickListener.onItemClick(v, getPosition());
            }
        }
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Until a listener is set, row taps are ignored by the null check in onClick.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        this.clickListener = listener;
    }
}
