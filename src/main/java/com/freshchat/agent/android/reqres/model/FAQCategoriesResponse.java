/*
 * Response model exposing the FAQ categories list through a single getter.
 */
package com.freshchat.agent.android.reqres.model;

import com.freshchat.agent.android.model.Category;

import java.util.List;

public class FAQCategoriesResponse {

  /**
   * List of faq categories.
   */
  private List<Category> categories;

  public List<Category> getCategories() {
    return categories;
  }
}
