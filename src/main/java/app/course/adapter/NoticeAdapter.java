/*
 * Shows the notices of a live lesson as a plain list with no footer. Each row has a title, a
 * description and an image. setNotices swaps in the list, onBindViewHolder fills each row, and a
 * tap on a row passes its position to the listener set through setOnItemClickListener.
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

import com.bumptech.glide.Glide;
import com.renvenia.copy.R;
import com.renvenia.model.entity.LiveLessonsDetailInfo;

import app.course.common.AppServices;

import java.util.ArrayList;
import java.util.List;

public class NoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    public Activity activity;
    public List<LiveLessonsDetailInfo.Notice> notices = new ArrayList<>();
    public OnItemClickListener clickListener;

    public NoticeAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setNotices(ArrayList<LiveLessonsDetailInfo.Notice> notices) {
        // The list is stored as given, not copied, and every row is redrawn.
        this.notices = notices;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one view type, so every row is a notice row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_lessons_notice, parent, false);
        return new NoticeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof NoticeViewHolder) {
            LiveLessonsDetailInfo.Notice notice = notices.get(position);
            String title = notice.title;
            String desc = notice.desc;

            // An empty title, description or image clears that view, so a recycled row keeps
            // nothing of the earlier notice.
            if (!TextUtils.isEmpty(title)) {
                ((NoticeViewHolder)holder).titleView.setText(title);
            } else {
                ((NoticeViewHolder)holder).titleView.setText("");
            }
            if (!TextUtils.isEmpty(desc)) {
                ((NoticeViewHolder)holder).descView.setText(desc);
            } else {
                ((NoticeViewHolder)holder).descView.setText("");
            }

            if (!TextUtils.isEmpty(notice.img)) {
                // A non-empty img is loaded through the shared image loader. Without one, Glide's
                // clear cancels any pending load into the view and removes its image.
                AppServices.getInstance().getImageLoader().displayImage(activity, notice.img, ((NoticeViewHolder)holder).iconView);
            } else {
                Glide.with(activity).clear(((NoticeViewHolder)holder).iconView);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return notices == null ? 0 : notices.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.clickListener = listener;
    }


    public class NoticeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView titleView;
        public TextView descView;
        public ImageView iconView;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.tv_title);
            descView = (TextView)itemView.findViewById(R.id.tv_desc);
            iconView = (ImageView)itemView.findViewById(R.id.icon_notice);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // No cases match, so every row tap goes to the listener when one is set.
            switch (v.getId()) {
                default:
                    break;
            }
            if (clickListener != null) {
                clickListener.onItemClick(v, getPosition());
            }
        }
    }
}
