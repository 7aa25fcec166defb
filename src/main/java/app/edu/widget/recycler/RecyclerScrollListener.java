/*
 * Turns scroll deltas into direction callbacks and calls onLoadMore whenever a downward scroll
 * leaves the last adapter item visible.
 */
package app.edu.widget.recycler;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when the list is scrolled down to its last item.
 */
public abstract class RecyclerScrollListener extends RecyclerView.OnScrollListener {

    public abstract void onLoadMore();

    public void onScrollUp() {
    }

    public void onScrollDown() {
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0) {
            onScrollDown();
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            // Only a LinearLayoutManager is checked. With 20 items, a last visible position of 19
            // is at least 19 and fires onLoadMore, and it fires again on every further downward
            // scroll event while that holds.
            if (manager instanceof LinearLayoutManager && recyclerView.getAdapter() != null
                    && ((LinearLayoutManager) manager).findLastVisibleItemPosition()
                    >= recyclerView.getAdapter().getItemCount() - 1) {
                onLoadMore();
            }
        } else if (dy < 0) {
            onScrollUp();
        }
    }
}
