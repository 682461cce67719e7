/*
 * Fills category suggestion rows for a list-style widget from a list set through setCategories.
 * Each row shows the trimmed category title from CategoryCache and a UserAvatar built from the
 * category's icon URL, with that title and the category id passed as its name and user id. Rows
 * follow the view-holder pattern: the holder is stored as the row tag on first inflate and read
 * back when the widget hands in a recycled view.
 */
package app.ui.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.model.Category;
import com.freshchat.agent.android.ui.UserAvatar;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.StringUtils;
import com.freshchat.agent.android.util.helper.CategoryCache;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {

    private Context context;
    /**
     * Null until setCategories runs; setting it does not refresh the widget, so the caller must
     * notify.
     */
    private List<Category> categories;

    public CategoryAdapter(Context context){
        this.context = context;
    }

    @Override
    public Category getItem(int i){
        return categories.get(i);
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    @Override
    public int getCount() {
        // Routed through CollectionUtils because the categories may not have been set yet.
        return CollectionUtils.isEmptyCollection(categories) ? 0 : categories.size();
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CategoryViewHolder holder;
        if(view == null){
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.item_category_autocomplete_suggestion, viewGroup, false);
            holder = new CategoryViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (CategoryViewHolder) view.getTag();
        }

        Category category = getItem(i);
        String title = CategoryCache.getCategoryTitle(category);

        holder.getTitleView().setText(StringUtils.trimSafe(title));

        // Applied on every bind so a recycled row never keeps the previous category's picture or
        // name.
        UserAvatar.newBuilder().withPictureUrl(category.getIcon())
                .withName(title)
                .withUserId(category.getCategoryId())
                .applyTo(holder.getAvatar());

        return view;
    }

    private static class CategoryViewHolder {

        private final TextView titleView;
        private final UserAvatar avatar;

        public CategoryViewHolder(View view) {
            this.titleView = view.findViewById(R.id.article_title);
            this.avatar = view.findViewById(R.id.avatar);
        }

        public UserAvatar getAvatar() {
            return avatar;
        }

        public TextView getTitleView() {
            return titleView;
        }
    }
}
