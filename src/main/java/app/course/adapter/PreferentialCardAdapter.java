/*
 * Lists discount cards and keeps exactly one of them highlighted as chosen. setCards stores the
 * list and builds selectedFlags, one Boolean per card, with the first set to true.
 * onBindViewHolder reads the flag for its position to pick the highlighted or plain background and
 * text colors. It also toggles a badge, a time-limit label and a struck-through original price
 * from each card's string fields. A row tap clears every flag, sets the tapped one, redraws all
 * rows and then passes the view and position to OnItemClickListener; selectedFlags must stay as
 * long as cards, since both binding and tapping index it by position.
 */
package app.course.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.PreferentialCardInfo;

import java.util.ArrayList;
import java.util.List;

public class PreferentialCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<PreferentialCardInfo.Card> cards = new ArrayList<>();
    /**
     * Null until setCards runs; before that cards is empty, so no row is bound and nothing reads
     * it.
     */
    public List<Boolean> selectedFlags;

    public PreferentialCardAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Needs a non-null list, since items.size() is read to size the flags.
     */
    public void setCards(ArrayList<PreferentialCardInfo.Card> items) {
        this.cards = items;
        // The flags are rebuilt right after this call returns; any rebind it triggers runs in a
        // later layout pass, so binding reads the new flags.
        notifyDataSetChanged();

        selectedFlags = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            selectedFlags.add(false);
        }
        // 默认选中第一项
        if (!selectedFlags.isEmpty()) {
            // Three cards give [true, false, false]; an empty list leaves the flags empty with no
            // selection.
            selectedFlags.set(0, true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.preferentialcard_type,
                parent, false);
        holder = new PreferentialCardAdapter.PreferentialCardViewHolder(convertView);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof PreferentialCardViewHolder) {
            PreferentialCardInfo.Card item = cards.get(position);
            String once = item.once;
            String title = item.title;
            String price_limit = item.price_limit;
            String price_original = item.price_origin;
            String limited_time = item.limitedTime;

            // Only a once value of "1" shows the new badge; null, empty or any other value hides
            // it, which also resets recycled rows.
            if (!TextUtils.isEmpty(once) && once.equalsIgnoreCase("1")) {
                ((PreferentialCardViewHolder) holder).getNewBadgeView().setVisibility(View.VISIBLE);
            } else {
                ((PreferentialCardViewHolder) holder).getNewBadgeView().setVisibility(View.GONE);
            }
            // Needs both a non-empty once and a limitedTime of "1"; a card with limitedTime "1"
            // but an empty once hides the label.
            if (!TextUtils.isEmpty(once) && (limited_time != null && limited_time.equalsIgnoreCase("1"))) {
                ((PreferentialCardViewHolder) holder).getLimitView().setVisibility(View.VISIBLE);
            } else {
                ((PreferentialCardViewHolder) holder).getLimitView().setVisibility(View.GONE);
            }

            // Empty titles are set to "" instead of skipped, so a recycled row does not keep the
            // previous card's title.
            if (!TextUtils.isEmpty(title)) {
                ((PreferentialCardViewHolder) holder).getTitleView().setText(title);
            } else {
                ((PreferentialCardViewHolder) holder).getTitleView().setText("");
            }

            // Same reset rule as the title: an empty limit price clears the old text.
            if (!TextUtils.isEmpty(price_limit)) {
                ((PreferentialCardViewHolder) holder).getPriceLimitView().setText(price_limit);
            } else {
                ((PreferentialCardViewHolder) holder).getPriceLimitView().setText("");
            }

            // setFlags replaces all paint flags with strike-through plus anti-aliasing; on the
            // empty branch the flag can stay on a recycled view, but with no text nothing is
            // drawn.
            if (!TextUtils.isEmpty(price_original)) {
                ((PreferentialCardViewHolder) holder).getPriceOriginalView().setText("原价" + price_original);
                ((PreferentialCardViewHolder) holder).getPriceOriginalView().getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中间断裂线
            } else {
                ((PreferentialCardViewHolder) holder).getPriceOriginalView().setText("");
            }

            // Both branches set the background and all four text colors, so recycled rows never
            // mix highlighted and plain styling.
            if (selectedFlags.get(position)) {
                ((PreferentialCardViewHolder) holder).getContainerView().setBackground(activity.getResources().getDrawable(R.drawable.shape_corner_vip));
                ((PreferentialCardViewHolder) holder).getTitleView().setTextColor(activity.getResources().getColor(R.color.color_text_vip_price));
                ((PreferentialCardViewHolder) holder).getPriceLimitTitleView().setTextColor(activity.getResources().getColor(R.color.color_text_vip_price_red));
                ((PreferentialCardViewHolder) holder).getPriceLimitView().setTextColor(activity.getResources().getColor(R.color.color_text_vip_price_red));
                ((PreferentialCardViewHolder) holder).getPriceOriginalView().setTextColor(activity.getResources().getColor(R.color.color_text_vip_price));
            } else {
                ((PreferentialCardViewHolder) holder).getContainerView().setBackground(activity.getResources().getDrawable(R.drawable.shape_corner_choose_pink));
                ((PreferentialCardViewHolder) holder).getTitleView().setTextColor(activity.getResources().getColor(R.color.text_title_color));
                ((PreferentialCardViewHolder) holder).getPriceLimitTitleView().setTextColor(activity.getResources().getColor(R.color.text_title_color));
                ((PreferentialCardViewHolder) holder).getPriceLimitView().setTextColor(activity.getResources().getColor(R.color.text_title_color));
                ((PreferentialCardViewHolder) holder).getPriceOriginalView().setTextColor(activity.getResources().getColor(R.color.text_common_new_grey_color));
            }
        }
    }

    @Override
    public int getItemCount() {
        // Guards against a null cards list, giving zero rows.
        return cards == null ? 0 : cards.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public Activity activity;

    public class PreferentialCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView titleView;
        public TextView newBadgeView;
        public TextView priceLimitView;
        public TextView priceOriginalView;
        public RelativeLayout containerView;
        public TextView priceLimitTitleView;
        public TextView limitView;

        public PreferentialCardViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.tv_name);
            this.newBadgeView = (TextView) view.findViewById(R.id.tv_new);
            this.priceLimitView = (TextView) view.findViewById(R.id.packing_price_limit);
            this.priceOriginalView = (TextView) view.findViewById(R.id.packing_price_original);
            this.containerView = (RelativeLayout) view.findViewById(R.id.rl_type);
            this.priceLimitTitleView = (TextView) view.findViewById(R.id.packing_price_limit_title);
            this.limitView = (TextView) view.findViewById(R.id.tv_limit);

            // The whole row is the tap target for selection.
            view.setOnClickListener(this);
        }

        public TextView getNewBadgeView() {
            return newBadgeView;
        }

        public TextView getLimitView() {
            return limitView;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public TextView getPriceLimitView() {
            return priceLimitView;
        }

        public TextView getPriceOriginalView() {
            return priceOriginalView;
        }

        public RelativeLayout getContainerView() {
            return containerView;
        }

        public TextView getPriceLimitTitleView() {
            return priceLimitTitleView;
        }

        @Override
        public void onClick(View v) {

            // Clearing every flag before setting one keeps exactly one true: with [true, false,
            // false], tapping position 2 gives [false, false, true].
            for (int i = 0; i < selectedFlags.size(); i++) {
                selectedFlags.set(i, false);
            }
            selectedFlags.set(getPosition(), true);
            // Rebinds every row so the previously highlighted card returns to plain styling;
            // notifying only the tapped row would leave two cards highlighted.
            PreferentialCardAdapter.this.notifyDataSetChanged();

            if (listener != null) {
                // Called after the flags change, so the listener sees the new selection in
                // selectedFlags.
                listener.onItemClick(v, getPosition());
            }
        }
    }

    //条目点击事件
    public OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /* 声明接口 */
    public interface OnItemClickListener {
        /* 点击事件 */
        void onItemClick(View view, int position);
    }
}
