package callback;

import com.freshchat.agent.android.model.Article;
import com.freshchat.agent.android.model.Category;

/**
 * What the help-article fragments ask of the activity that hosts them.
 */
public interface ViewModelCallbacks {
    void updateTitle(String title);

    void onCategorySelected(Category category);

    void onArticleSelected(Article article);
}
