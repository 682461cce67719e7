/*
 * Response model holding a list of FAQ articles, null until populated.
 */
package com.freshchat.agent.android.reqres.model;

import com.freshchat.agent.android.model.Article;

import java.util.List;

public class FAQArticlesResponse {

  private List<Article> articles = null;


}
