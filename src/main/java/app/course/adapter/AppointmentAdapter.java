/*
 * Shows a user's booked lessons in a RecyclerView, with one extra footer row after the last
 * appointment. getItemViewType marks position appointments.size() as type 1, onCreateViewHolder
 * wraps the caller's footer view for that type and inflates an appointment row for type 0, and
 * getItemCount adds one for the footer. onBindViewHolder compares each appointment's start, end
 * and nearTime with the current time to choose which buttons, countdown and cancel icon appear.
 * Taps on the enter, cancel, replay and comment views go, with the row position, to the listener
 * set through setOnAppointmentClickListener.
 */
package app.course.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.MyApointmentInfo;
import com.renvenia.unit.view.TagTextView;

import app.util.NetworkUtils;
import app.util.TimeUtils;
import app.course.common.AppServices;

import java.util.ArrayList;
import java.util.List;

public class AppointmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    public Activity activity;
    /**
     * Replaced, not copied, by setAppointments. It must stay non-null because getItemCount calls
     * size on it.
     */
    public List<MyApointmentInfo> appointments = new ArrayList<>();
    /**
     * Supplied by the caller and reused as the single footer row; it is never inflated here.
     */
    public View footerView;
    public OnAppointmentClickListener clickListener;

    public AppointmentAdapter(Activity activity, View v) {
        this.activity = activity;
        this.footerView = v;
    }

    // the position right after the last appointment is the footer
    @Override
    public int getItemViewType(int position) {
        if (position == appointments.size()) {
            return 1;
        }
        return 0;
    }

    public void setAppointments(ArrayList<MyApointmentInfo> appointments) {
        // The caller's list becomes the adapter's data, so later changes to that list appear only
        // after another notify call.
        this.appointments = appointments;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_already_apointment,parent, false);

            return new AppointmentViewHolder(view);
        } else {
            return  new FooterViewHolder(footerView);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View view) {
            super(view);
        }
    }


    public class AppointmentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView teacherName;
        public TextView enterButton;
        public TextView startText;
        public ImageView cancelIcon;
        public TextView durationText;
        public TextView subjectText;
        public TagTextView titleTag;
        public ImageView teacherIcon;
        public LinearLayout specialLayout;
        public TextView replayButton;
        public TextView commentButton;


        public AppointmentViewHolder(View itemView) {
            super(itemView);
            teacherName = itemView.findViewById(R.id.tv_tea_name);
            enterButton = itemView.findViewById(R.id.tv_begin);
            startText = itemView.findViewById(R.id.tv_start);
            cancelIcon = itemView.findViewById(R.id.iv_cancel);
            durationText = itemView.findViewById(R.id.tv_duration);
            subjectText = itemView.findViewById(R.id.tv_subject_two);
            titleTag = itemView.findViewById(R.id.tv_title);
            teacherIcon = itemView.findViewById(R.id.iv_icon);
            specialLayout = itemView.findViewById(R.id.ll_special);
            replayButton = itemView.findViewById(R.id.tv_replay);
            commentButton = itemView.findViewById(R.id.tv_comment);
            // Only the buttons and the cancel icon are clickable, not the row itself.
            enterButton.setOnClickListener(this);
            cancelIcon.setOnClickListener(this);
            replayButton.setOnClickListener(this);
            commentButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_begin:
                    if (clickListener != null) {
                        // The position indexes appointments. Only appointment rows carry these
                        // views, so the footer never reaches this switch.
                        clickListener.onEnterClick(v, getPosition());
                    }
                    break;
                case R.id.iv_cancel:
                    if (clickListener != null) {
                        clickListener.onCancelClick(v, getPosition());
                    }
                    break;
                case R.id.tv_replay:
                    if (clickListener != null) {
                        clickListener.onReplayClick(v, getPosition());
                    }
                    break;
                case R.id.tv_comment:
                    if (clickListener != null) {
                        clickListener.onCommentClick(v, getPosition());
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AppointmentViewHolder) {
            // With an empty list the only row is the footer, and the footer fails the instanceof
            // check above. This return guards an appointment holder that is bound with no data
            // behind it.
            if (appointments == null || appointments.size() <= 0) {
                return;
            }

            MyApointmentInfo appointment = appointments.get(position);
            // Both start and now are reduced to the "yyyy年M月d日" pattern, so year, month and day
            // take part in the day comparison below.
            String startTime = NetworkUtils.formatTime(appointment.start, "yyyy年M月d日");
            // Now is turned into a string of epoch milliseconds so it goes through the same
            // formatTime and parseTime round trip as the start. That round trip drops the time of
            // day from both values.
            String currentTime = NetworkUtils.formatTime("" +System.currentTimeMillis(), "yyyy年M月d日");
            long startTimeInt = NetworkUtils.parseTime(startTime, "yyyy年M月d日");
            long currentTimeInt = NetworkUtils.parseTime(currentTime,"yyyy年M月d日");



            // cancelling is only offered for appointments on a later day
            if (startTimeInt > currentTimeInt) {
                ((AppointmentViewHolder)holder).cancelIcon.setVisibility(View.VISIBLE);
            } else {
                ((AppointmentViewHolder)holder).cancelIcon.setVisibility(View.GONE);
            }

            // Appointments of type "spe" show the special lesson's title with one subject tag and
            // hide the plain subject line. Any other or empty type shows the teacher's subject
            // instead. Both branches set the visibility of both views, so a recycled row never
            // keeps the other layout.
            if (!TextUtils.isEmpty(appointment.type) && appointment.type.equals("spe")) {
                ((AppointmentViewHolder)holder).specialLayout.setVisibility(View.VISIBLE);
                ((AppointmentViewHolder)holder).subjectText.setVisibility(View.GONE);
                String subject = NetworkUtils.getSubjectTag(appointment.special.subject);
                List<String> tags = new ArrayList<>();
                tags.add(subject);
                ((AppointmentViewHolder)holder).titleTag.setContentAndTag("  " + appointment.special.title, tags);
            }else {
                ((AppointmentViewHolder)holder).specialLayout.setVisibility(View.GONE);
                ((AppointmentViewHolder)holder).subjectText.setVisibility(View.VISIBLE);
                ((AppointmentViewHolder)holder).subjectText.setText("科目：" + NetworkUtils.getSubjectName(appointment.teacherInfo.subject));
            }

            String start = NetworkUtils.formatTime(appointment.start, "M月d日");
            ((AppointmentViewHolder)holder).startText.setText(start + "  " + appointment.time_range);
            ((AppointmentViewHolder)holder).teacherName.setText(appointment.teacherInfo.title);

            // Worked cases: nearTime 30 hides the countdown and shows "进入教室", or shows "已结束" once
            // now passes endTime. nearTime 200 shows "提前进入教室" and hides the countdown. nearTime
            // 600 shows the countdown and hides the enter button. endTime is compared against the
            // current time in seconds and must be a numeric string, since Long.parseLong throws
            // NumberFormatException otherwise.
            if (appointment.nearTime < 60) {

                long endTime = Long.parseLong(appointment.endTime);
                long now = System.currentTimeMillis()/1000;

                ((AppointmentViewHolder)holder).durationText.setVisibility(View.GONE);
                if (now > endTime) {
                    ((AppointmentViewHolder)holder).durationText.setText("已结束");
                    ((AppointmentViewHolder)holder).durationText.setVisibility(View.VISIBLE);
                    ((AppointmentViewHolder)holder).enterButton.setVisibility(View.GONE);
                } else {
                    ((AppointmentViewHolder)holder).enterButton.setVisibility(View.VISIBLE);
                    ((AppointmentViewHolder)holder).enterButton.setText("进入教室");
                }
            } else {
                ((AppointmentViewHolder)holder).durationText.setVisibility(View.VISIBLE);
                ((AppointmentViewHolder)holder).durationText.setText("距离上课还有" + TimeUtils.formatDuration(appointment.nearTime));

                // From 60 to 300 inclusive, the countdown text set just above is hidden again in
                // favour of the early-entry button.
                if (appointment.nearTime <= 300) {
                    ((AppointmentViewHolder)holder).enterButton.setVisibility(View.VISIBLE);
                    ((AppointmentViewHolder)holder).enterButton.setText("提前进入教室");
                    ((AppointmentViewHolder)holder).durationText.setVisibility(View.GONE);
                } else {
                    ((AppointmentViewHolder)holder).enterButton.setVisibility(View.GONE);
                }
            }



            long start_long = Long.parseLong(appointment.start);
            long end = Long.parseLong(appointment.endTime);
            // An ended lesson offers its replay and, by status, finishing it ("-1") or rating the
            // teacher.
            boolean ended = System.currentTimeMillis() / 1000 > end;
            ((AppointmentViewHolder)holder).replayButton.setVisibility(ended && !TextUtils.isEmpty(appointment.uuid) ? View.VISIBLE : View.GONE);
            ((AppointmentViewHolder)holder).commentButton.setVisibility(ended ? View.VISIBLE : View.GONE);
            ((AppointmentViewHolder)holder).commentButton.setText("-1".equals(appointment.status) ? "完成课程" : "评价老师");
            // A teacher with no icon gets the bundled default head. Otherwise the shared image
            // loader draws the icon as a circle.
            if (TextUtils.isEmpty(appointment.teacherInfo.icon)) {
                ((AppointmentViewHolder)holder).teacherIcon.setImageResource(R.mipmap.icon_default_tea_head);
            } else {
                AppServices.getInstance().getImageLoader().displayCircleImage(activity, appointment.teacherInfo.icon, ((AppointmentViewHolder)holder).teacherIcon, 0,0);
            }


        }
    }

    @Override
    public int getItemCount() {
        // Always one more than the number of appointments, so the footer row exists even when
        // there are no appointments.
        return appointments.size()+1;
    }

    /**
     * Each callback receives the tapped view and the position of its row.
     */
    public interface OnAppointmentClickListener {
        void onEnterClick(View view, int position);

        void onCancelClick(View view, int position);

        void onReplayClick(View view, int position);

        void onCommentClick(View view, int position);
    }

    public void setOnAppointmentClickListener(OnAppointmentClickListener listener) {
        // Until a listener is set, the null checks in onClick make every tap do nothing.
        this.clickListener = listener;
    }
}
