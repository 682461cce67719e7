/*
 * Supplies article suggestions to a list-style widget, one row per article, from a list handed in
 * through setArticles. getView inflates a suggestion row on first use, keeps its views in a holder
 * stored as the row's tag, and on reuse only re-fills the title with the article description taken
 * from CategoryCache. The title's line limit comes from a resource integer, and the row's avatar
 * slot is hidden because article rows show no icon.
 */
package app.ui.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.model.Article;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.StringUtils;
import com.freshchat.agent.android.util.ViewUtils;
import com.freshchat.agent.android.util.helper.CategoryCache;

import java.util.List;

public class ArticleAdapter extends BaseAdapter {

    private Context context;
    /**
     * Stays null until setArticles is called; setting it does not notify observers, so the caller
     * must call notifyDataSetChanged for the widget to redraw.
     */
    private List<Article> articles;

    public ArticleAdapter(Context context){
        this.context = context;
    }

    public List<Article> getArticles() {
        return articles;
    }

    @Override
    public Article getItem(int i){
        return articles.get(i);
    }

    public void setArticles(List<Article> articles) {
        this.articles = articles;
    }

    @Override
    public int getCount() {
        // The list may still be unset, so the count goes through CollectionUtils rather than
        // calling size() directly.
        return CollectionUtils.isEmptyCollection(articles) ? 0 : articles.size();
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot be used to tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ArticleViewHolder holder;
        if(view == null){
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.item_autocomplete_suggestion, viewGroup, false);
            holder = new ArticleViewHolder(view);
            // The holder rides on the view's tag so a recycled row skips findViewById on each
            // bind.
            view.setTag(holder);
        }else{
            holder = (ArticleViewHolder) view.getTag();
        }

        Article article = getItem(i);
        String title = CategoryCache.getArticleDescription(article);

        holder.getTitleView().setText(StringUtils.trimSafe(title));
        holder.getTitleView().setMaxLines(context.getResources().getInteger(R.integer.suggestionTitleMaxLines));

        return view;
    }

    private static class ArticleViewHolder {

        private TextView titleView;

        public ArticleViewHolder(View view) {
            this.titleView = view.findViewById(R.id.article_title);
            View icon = view.findViewById(R.id.avatar);
            // Hidden only here because the holder is built once per inflated row, and recycled
            // rows keep the hidden state.
            ViewUtils.hide(icon);
        }

        public TextView getTitleView() {
            return titleView;
        }
    }
}
