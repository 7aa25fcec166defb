/*
 * Base for the type list rows: each subclass binds a TypeItemInfo and keeps the listener in the
 * protected field, which its click handler checks before calling back.
 */
package app.course.viewholder;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.model.entity.TypeItemInfo;

import app.course.adapter.TypeItemAdapter;

public abstract class TypeItemViewHolder extends RecyclerView.ViewHolder {

    protected TypeItemAdapter.TypeItemListener listener;

    public TypeItemViewHolder(View view) {
        super(view);
    }

    abstract public void bind(TypeItemInfo item, Activity activity, TypeItemAdapter.TypeItemListener listener);

}
