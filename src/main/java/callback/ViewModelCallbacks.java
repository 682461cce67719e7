package callback;

import com.freshchat.agent.android.model.Article;
import com.freshchat.agent.android.model.Category;

/**
 * What the FAQ fragments (AgentViewModelFragment and its subclasses) ask of the activity hosting
 * them: show a title, open a category or an article, and hand the picked article back.
 */
public interface ViewModelCallbacks {
    void updateTitle(String title);

    void onCategorySelected(Category category);

    /** An article tapped in a list: the host shows it. */
    void onArticleSelected(Article article);

    /** The shown article is picked: the host returns it to its caller. */
    void onArticleSelected(long articleId);

    /** True when the host was opened to pick an article to send. */
    boolean isUsingUserPlatform();
}
