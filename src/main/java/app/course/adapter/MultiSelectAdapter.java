/*
 * Presents purchasable course entries with a per-row check mark and tracks which rows are
 * selected. Selection lives in selectedFlags, a Boolean array sized once from the list in the
 * constructor and indexed by position, so the list is expected to keep that length. Each toggle,
 * from the row or from its title, flips one flag, updates that row's look, then reports the
 * selected positions and count to SelectionChangeListener and whether every row is selected to
 * SelectAllListener. selectAll and clearSelection rewrite the whole array and redraw all rows but
 * notify only SelectionChangeListener.
 */
package app.course.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.KnowledgeBuyInfo;

import java.util.ArrayList;
import java.util.Arrays;

public class MultiSelectAdapter extends RecyclerView.Adapter<MultiSelectAdapter.MultiSelectViewHolder> {

    public Context context;

    public ArrayList<KnowledgeBuyInfo> items = new ArrayList<>();

    public SelectAllListener selectAllListener;

    // 选择变化监听器
    public SelectionChangeListener selectionListener;

    // 状态数组：记录每个item的选中状态
    public Boolean[] selectedFlags;

    public MultiSelectAdapter(Context context, ArrayList<KnowledgeBuyInfo> list) {
        this.context = context;
        this.items = list;
        // With a null or empty list no array is made; getSelectedPositions then returns an empty
        // list and selectAll and clearSelection do nothing.
        if (items != null && items.size() > 0) {
            // 初始化选中状态数组（默认全不选）
            selectedFlags = new Boolean[items.size()];
            Arrays.fill(selectedFlags, false);
        }
    }


    // 返回切换当前item选中状态的点击监听
    public View.OnClickListener getItemClickListener(MultiSelectViewHolder viewHolder, int position) {
        // The lambda toggles the index captured at bind time; onBindViewHolder installs a fresh
        // one on each rebind.
        return view -> {
            selectedFlags[position] = !selectedFlags[position];
            viewHolder.getContentView().setSelected(selectedFlags[position]);
            if (selectedFlags[position]) {
                viewHolder.getCheckImage().setImageResource(R.mipmap.checked);
            } else {
                viewHolder.getCheckImage().setImageResource(R.mipmap.uncheck);
            }
            if (selectionListener != null) {
                selectionListener.onSelectionChanged(getSelectedPositions(), getSelectedCount());
            }

            if(selectAllListener != null){
                // Select-all is true only when every row is selected and the list is non-empty,
                // e.g. 3 of 3 gives true, while 2 of 3 or 0 of 0 gives false.
                if(getSelectedCount() == items.size() && items.size() > 0){
                    selectAllListener.onSelectAllChanged(true);
                }else{
                    selectAllListener.onSelectAllChanged(false);
                }
            }
        };
    }


    @Override
    public MultiSelectViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        MultiSelectViewHolder viewHolder = new MultiSelectViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.muli_select_list_item, viewGroup, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MultiSelectViewHolder viewHolder, int position) {
        // A new listener tied to this position is attached to the whole row on every bind.
        viewHolder.itemView.setOnClickListener(getItemClickListener(viewHolder, position));
        KnowledgeBuyInfo info = items.get(position);
        viewHolder.getContentView().setText(info.title);
        // 显示当前item的选中状态
        viewHolder.getContentView().setSelected(selectedFlags[position]);

        // number is shown as given, with no formatting.
        viewHolder.getNumView().setText(info.number);

        // Audition "1" shows the free-trial label in pink; otherwise the price is prefixed with
        // "¥", e.g. price "99" shows "¥99".
        if (!TextUtils.isEmpty(info.audition) && "1".equals(info.audition)) {
            viewHolder.getPriceView().setText("免费试听");
            viewHolder.getPriceView().setTextColor(context.getResources().getColor(R.color.app_pink_new));
        } else {
            viewHolder.getPriceView().setText(String.format("%s%s", "¥",info.price));
            viewHolder.getPriceView().setTextColor(context.getResources().getColor(R.color.text_one_level_color));
        }

        // The check icon mirrors the stored flag, because a recycled view may still show another
        // row's icon.
        if (selectedFlags[position]) {
            viewHolder.getCheckImage().setImageResource(R.mipmap.checked);
        } else {
            viewHolder.getCheckImage().setImageResource(R.mipmap.uncheck);
        }

        // 点击事件：监听单个item的点击，切换选中状态
        viewHolder.getContentView().setOnClickListener(view -> {
            // 反转当前item的选中状态（true↔false）
            selectedFlags[position] = !selectedFlags[position];
            // 立即更新当前item的UI状态
            viewHolder.getContentView().setSelected(selectedFlags[position]);
            // Same toggle as getItemClickListener, attached to the title view: a tap on the title
            // is handled here rather than by the row listener, so each tap toggles exactly once.
            if (selectedFlags[position]) {
                viewHolder.getCheckImage().setImageResource(R.mipmap.checked);
            } else {
                viewHolder.getCheckImage().setImageResource(R.mipmap.uncheck);
            }
            // 通知选择变化
            if (selectionListener != null) {
                selectionListener.onSelectionChanged(getSelectedPositions(), getSelectedCount());
            }

            if(selectAllListener != null){
                if(getSelectedCount() == items.size() && items.size() > 0){
                    selectAllListener.onSelectAllChanged(true);
                }else{
                    selectAllListener.onSelectAllChanged(false);
                }
            }
        });
    }

    /**
     * 设置 "全选" 按钮回调
     * @param listener
     */
    public void setSelectAllListener(SelectAllListener listener){
        this.selectAllListener = listener;
    }

    // 获取选中项的数量
    public final int getSelectedCount() {
        // Counts by building the full position list, so each call scans the whole array.
        return getSelectedPositions().size();
    }

    // 选中状态变化的回调接口
    public interface SelectionChangeListener {
        void onSelectionChanged(ArrayList<Integer> selectedPositions, int selectedCount);
    }

    // 设置选中状态变化监听器
    public void setSelectionListener(SelectionChangeListener listener) {
        this.selectionListener = listener;
    }

    // 全选/全不选
    public void selectAll() {
        // Does nothing when no array exists; SelectAllListener is not called here.
        if (selectedFlags != null) {
            Arrays.fill(selectedFlags, true);
            notifyDataSetChanged();
            if (selectionListener != null) {
                selectionListener.onSelectionChanged(getSelectedPositions(), getSelectedCount());
            }
        }
    }

    /**
     * Mirror of selectAll with every flag set to false; it also skips SelectAllListener.
     */
    public void clearSelection() {
        if (selectedFlags != null) {
            Arrays.fill(selectedFlags, false);
            notifyDataSetChanged();
            if (selectionListener != null) {
                selectionListener.onSelectionChanged(getSelectedPositions(), getSelectedCount());
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MultiSelectViewHolder extends RecyclerView.ViewHolder {

        public ImageView checkImage;

        public TextView contentView;

        public TextView numView;

        public TextView priceView;

        public MultiSelectViewHolder(View itemView) {
            super(itemView);
            checkImage = (ImageView) itemView.findViewById(R.id.check_all_img);
            numView = (TextView) itemView.findViewById(R.id.course_num);
            contentView = (TextView) itemView.findViewById(R.id.course_content);
            priceView = (TextView) itemView.findViewById(R.id.course_price);
        }

        public ImageView getCheckImage() {
            return checkImage;
        }

        public TextView getContentView() {
            return contentView;
        }

        public TextView getNumView() {
            return numView;
        }

        public TextView getPriceView() {
            return priceView;
        }
    }

    /**
     * 获取选中项的位置
     */
    public final ArrayList<Integer> getSelectedPositions() {
        // Scans in index order, so positions come back ascending, e.g. flags [true, false, true]
        // give [0, 2]; each call builds a new list.
        ArrayList<Integer> selectedList = new ArrayList<>();
        if (selectedFlags == null) return selectedList;
        for (int i = 0; i < selectedFlags.length; i++) {
            if (selectedFlags[i]) {
                selectedList.add(i);
            }
        }
        return selectedList;
    }

    /**
     * 全选回调
     */
    public interface SelectAllListener{
        void onSelectAllChanged(boolean isSelectAll);
    }

}
