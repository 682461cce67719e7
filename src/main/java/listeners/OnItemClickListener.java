package listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told when a row of a list is tapped, with the row's position.
 */
public interface OnItemClickListener {
    void onItemClick(RecyclerView recyclerView, View view, int position);
}
