/*
 * Displays a mixed list in which each TypeItemInfo chooses its row kind through getItemType. Types
 * 0, 1 and 2 map to a title row, a cover row and a cover card row, each inflated from its own
 * layout with the activity's inflater. Binding hands the entry, activity and TypeItemListener to
 * the holder's bind, so the holder decides when onItemClick or onTagClick fire.
 */
package app.course.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.copy.R;
import com.renvenia.model.entity.TypeItemInfo;

import app.course.viewholder.CoverItemCardViewHolder;
import app.course.viewholder.CoverItemViewHolder;
import app.course.viewholder.TypeItemViewHolder;
import app.course.viewholder.VersionItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TypeItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity activity;

    public List<TypeItemInfo> items = new ArrayList<>();

    public TypeItemListener listener;

    public LayoutInflater inflater;

    public interface TypeItemListener {

        public void onItemClick(View view, int position);

        public void onTagClick(View view, int position, String tag);
    }

    public TypeItemAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }


    public void setItems(ArrayList<TypeItemInfo> itemDatas) {
        // Keeps the caller's list reference and redraws every row.
        this.items = itemDatas;
        this.notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // The row kind comes from the data; a value other than 0, 1 or 2 makes onCreateViewHolder
        // return null.
        return items.get(position).getItemType();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case 0:
                return new VersionItemViewHolder(inflater.inflate(R.layout.item_main_recrcleview_title, viewGroup, false));
            case 1:
                return new CoverItemViewHolder(inflater.inflate(R.layout.item_main_recrcleview_one, viewGroup, false));
            case 2:
                return new CoverItemCardViewHolder(inflater.inflate(R.layout.item_main_recrcleview_two, viewGroup, false));
        }
        return null;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(TypeItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TypeItemInfo info = items.get(position);
        // The cast requires all three holder kinds above to extend TypeItemViewHolder, which
        // exposes bind.
        TypeItemViewHolder holder = (TypeItemViewHolder) viewHolder;
        holder.bind(info, activity, listener);
    }
}
