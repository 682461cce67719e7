package com.freshchat.agent.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.model.Article;
import com.freshchat.agent.android.model.message.ArticleContents;
import com.freshchat.agent.android.util.StringUtils;
import com.freshchat.agent.android.util.ViewUtils;
import com.freshchat.agent.android.util.helper.AgentState;
import com.freshchat.agent.android.util.helper.CategoryCache;

/**
 * Shows one article, title and content. When the host was opened to pick an article to send, the
 * send button hands the article's id back to it.
 */
public class ArticleDetailFragment extends AgentViewModelFragment {
    private Article article;

    /**
     * Like ArticleSearchFragment, the article is kept as a field, not an argument.
     */
    public static ArticleDetailFragment newInstance(Article article) {
        ArticleDetailFragment frag = new ArticleDetailFragment();
        frag.article = article;
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fc_frag_article_detail, container, false);
        ((TextView) rootView.findViewById(R.id.article_title))
                .setText(StringUtils.trimSafe(CategoryCache.getArticleTitle(article)));
        ArticleContents contents = CategoryCache.getArticleContents(article, AgentState.getCurrentAgentId());
        ((TextView) rootView.findViewById(R.id.article_content))
                .setText(StringUtils.fromHtml(StringUtils.trimSafe(contents != null ? contents.getArticleContent() : null)));
        View send = rootView.findViewById(R.id.send_article);
        if (getCallbacks().isUsingUserPlatform()) {
            send.setOnClickListener(v -> getCallbacks().onArticleSelected(article.getArticleId()));
        } else {
            ViewUtils.hide(send);
        }
        return rootView;
    }
}
