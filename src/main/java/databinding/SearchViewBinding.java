/*
 * Inflates the search bar merge layout into a given parent and binds the back, search and clear
 * icons and the search field.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.freshchat.agent.android.R;

/**
 * View binding of res/layout/search_view.xml (a merge layout, inflated into its parent).
 */
public final class SearchViewBinding {
    public final View root;
    public final ImageView backIcon;
    public final ImageView searchIcon;
    public final EditText search;
    public final ImageView clearIcon;

    private SearchViewBinding(View root) {
        this.root = root;
        this.backIcon = root.findViewById(R.id.back_icon);
        this.searchIcon = root.findViewById(R.id.search_icon);
        this.search = root.findViewById(R.id.search);
        this.clearIcon = root.findViewById(R.id.clear_icon);
    }

    public static SearchViewBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // A merge layout needs a non-null parent; its children join that parent directly.
        inflater.inflate(R.layout.search_view, parent);
        // root is the parent, so lookups search all of its children, not only the inflated ones.
        return new SearchViewBinding(parent);
    }

    public View getRoot() {
        return root;
    }
}
