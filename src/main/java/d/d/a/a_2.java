package d.d.a;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter whose subclasses create rows in b(ViewGroup,int), bind them in
 * b(VH,int) and count them in a(); each bound row's click goes to the listener from c(VH,int).
 */
public abstract class a_2<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract View.OnClickListener c(VH holder, int position);

    public abstract VH b(ViewGroup parent, int viewType);

    public void b(VH holder, int position) {
        holder.itemView.setOnClickListener(c(holder, position));
    }

    public abstract int a();

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return b(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        b(holder, position);
    }

    @Override
    public int getItemCount() {
        return a();
    }
}
