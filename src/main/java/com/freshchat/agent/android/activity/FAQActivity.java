/*
 * Shows the knowledge base. FAQ categories are loaded into CategoryCache, and one fragment
 * container then shows a category list, a category's articles, a searchable list of all articles
 * or a single article. The intent extras set the starting screen, the platform filter and the
 * locale, so readIntentExtras must run before loadFaqData. When the cache is empty, a fetch starts
 * and the screen is built later, when onActionReceived gets ACTION_FAQ_CATEGORIES_UPDATED. Picking
 * an article by id sends its ids and localized title back to the caller and finishes the activity.
 */
package com.freshchat.agent.android.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ui.BroadcastAwareActivity;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.fragment.AgentViewModelFragment;
import com.freshchat.agent.android.fragment.ArticleDetailFragment;
import com.freshchat.agent.android.fragment.ArticleSearchFragment;
import com.freshchat.agent.android.fragment.CategoryListFragment;
import com.freshchat.agent.android.model.Article;
import com.freshchat.agent.android.model.Category;
import com.freshchat.agent.android.util.AppLogger;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.StringUtils;
import com.freshchat.agent.android.util.ViewUtils;
import com.freshchat.agent.android.util.helper.AgentState;
import com.freshchat.agent.android.util.helper.CategoryCache;
import com.freshchat.agent.android.util.helper.Platform;

import java.util.List;

import callback.ViewModelCallbacks;

public class FAQActivity extends BroadcastAwareActivity implements ViewModelCallbacks, View.OnClickListener {

	private static final String ACTION_FAQ_CATEGORIES_UPDATED = "ACTION_FAQ_CATEGORIES_UPDATED";
	private static final String ACTION_FAQ_ARTICLES_UPDATED   = "ACTION_FAQ_ARTICLES_UPDATED";
	private static final String ACTION_FAQ_CATEGORIES_FAILED  = "ACTION_FAQ_CATEGORIES_FAILED";
	private static final String ACTION_FAQ_ARTICLES_FAILED    = "ACTION_FAQ_ARTICLES_FAILED";

	@BindView(R.id.faq_title)
	TextView       faqTitle;
	@BindView(R.id.fragment_container)
	ViewGroup      fragmentContainer;
	@BindView(R.id.faq_progress_bar)
	ProgressBar    progressBar;
	@BindView(R.id.faq_container)
	View           faqContainer;
	/**
	 * Category whose articles are shown. loadCategories swaps it for the matching entry of the
	 * freshly loaded list, or sets it to null if that list no longer has it.
	 */
	private Category selectedCategory;
	/**
	 * Id of the last article the user opened. showArticle falls back to it only when the intent
	 * gave no article id.
	 */
	private long     selectedArticleId;
	private List<Category> categories;
	/**
	 * Article and category ids from the intent; zero means the id was not given, which is what
	 * hasCategory and hasArticleAndCategory test.
	 */
	private long intentArticleId;
	private long categoryId;
	/**
	 * Stays -1 unless the intent carries a numeric locale extra.
	 */
	private long userLocaleId            = -1L;
	/**
	 * Stays UNKNOWN unless the intent carries a platform extra. It is used in article lookups, and
	 * in the category filter and the fetch only when usesUserPlatform is true.
	 */
	private Platform     userPlatform           = Platform.UNKNOWN;
	private boolean      usesUserPlatform;
	private ArticleSearchFragment currentFragment;
	/**
	 * Whenever a fragment is on the back stack, this sets the home indicator back to the same
	 * search icon that setupToolbar sets.
	 */
	private FragmentManager.OnBackStackChangedListener backStackListener    = new FragmentManager.OnBackStackChangedListener() {

		@Override
		public void onBackStackChanged() {
			if (getSupportFragmentManager().getBackStackEntryCount() > 0 && getSupportActionBar() != null) {
				getSupportActionBar().setHomeAsUpIndicator(
						ContextCompat.getDrawable(FAQActivity.this, R.drawable.freshchat_ic_search));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fragments hold their data only in fields, and loadFaqData builds them anew, so the
		// framework's empty copies of them are not restored.
		super.onCreate(null);
		setContentView(R.layout.freshchat_activity_faq);
		ButterKnife.bind(this);
		setupToolbar();
		readIntentExtras();
		getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
		loadFaqData();
	}

	/**
	 * If CategoryCache already has categories, the content is shown at once. Otherwise the
	 * progress bar stays up until a broadcast arrives. For example, current agent id 42 with no
	 * locale extra gives localeIds "42,-1".
	 */
	private void loadFaqData() {
		showProgress();
		String localeIds = AgentState.getCurrentAgentId() + "," + userLocaleId;
		String platform = getUserPlatformName();
		if (getHelper().hasCategories()) {
			hideProgress();
			showContent();
		}
		else {
			getHotlineApp().fetchFaqCategories(localeIds, platform, true, getHelper());
		}
	}

	private CategoryCache getHelper() {
		return CategoryCache.getInstance();
	}

	/**
	 * Null when the intent does not allow sending the platform, so the fetch then gets no platform
	 * name.
	 */
	private String getUserPlatformName() {
		return usesUserPlatform ? userPlatform.getRequestName() : null;
	}

	private void hideProgress() {
		ViewUtils.hide(progressBar);
	}

	/**
	 * When the platform is allowed, only categories visible for userPlatform are kept; otherwise
	 * every cached category is used.
	 */
	private void loadCategories() {
		if (usesUserPlatform) {
			categories = getHelper().getVisibleCategories(userPlatform);
		}
		else {
			categories = getHelper().getCategories();
		}
		if (selectedCategory != null) {
			selectedCategory = getHelper().findCategory(selectedCategory.getCategoryId(), categories);
		}
	}

	/**
	 * An empty category list shows faqContainer instead of a fragment. If the intent's category id
	 * matches no category and no article id was given, no fragment is added at all.
	 */
	private void showContent() {
		loadCategories();
		if (CollectionUtils.isNotEmptyCollection(categories)) {
			// A category id from the intent skips the category list. The article opens directly
			// only if an article id was also given; with a category id alone, the category's
			// articles are shown.
			if (hasCategory()) {
				selectedCategory = getHelper().findCategory(categoryId, categories);
				if (hasArticleAndCategory()) {
					showArticle();
				}
				else if (selectedCategory != null) {
					showCategoryArticles();
				}
			}
			else {
				showCategoryList();
			}
		}
		else {
			ViewUtils.show(faqContainer);
		}
	}

	private void readIntentExtras() {
		usesUserPlatform = CategoryCache
				.isAllowSendingExtra(getIntent());
		intentArticleId = CategoryCache
				.getArticleIdFromIntent(getIntent());
		categoryId = CategoryCache
				.getCategoryIdFromIntent(getIntent());
		if (getIntent() != null && getIntent().getExtras() != null &&
				getIntent().getExtras().containsKey("EXTRAS_USER_MATCHING_LOCALE_IDS")) {
			String userMatchingLocaleID = getIntent().getExtras()
					.getString("EXTRAS_USER_MATCHING_LOCALE_IDS");
			// A locale extra that is null or not a number throws NumberFormatException, which is
			// logged and leaves userLocaleId at -1.
			try {
				userLocaleId = Long.valueOf(userMatchingLocaleID);
			} catch (NumberFormatException ex) {
				AppLogger.logError("HOTLINE", ex.toString());
			}
		}
		if (getIntent() != null && getIntent().getExtras() != null &&
				getIntent().getExtras().containsKey("EXTRAS_USER_PLATFORM")) {
			userPlatform = Platform.reverseLookupUserPlatform(getIntent().getExtras()
					.getString("EXTRAS_USER_PLATFORM"));
		}
	}

	/**
	 * The action bar is used without a null check, so the layout set just before must contain a
	 * Toolbar with id toolbar.
	 */
	private void setupToolbar() {
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("");
		getSupportActionBar()
				.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.freshchat_ic_search));
		updateTitle(getString(R.string.freshchat_dialog_heading_knowledge_base));
	}

	@Override
	protected boolean requiresAuth() {
		return true;
	}

	private boolean hasArticleAndCategory() {
		return categoryId != 0 && intentArticleId != 0;
	}

	private boolean hasCategory() {
		return categoryId != 0;
	}

	private void showArticle() {
		// The article id from the intent wins over the one the user opened. Without a selected
		// category, the lookup searches by that same id across the user's platform.
		Article article = selectedCategory != null ?
				(
						intentArticleId != 0 ?
								getHelper().findArticle(intentArticleId, selectedCategory) :
								(selectedArticleId != 0 ?
										getHelper().findArticle(selectedArticleId, selectedCategory) : null)
				) :
				getHelper().findArticleForPlatform(
						intentArticleId != 0 ? intentArticleId : selectedArticleId, userPlatform);
		showArticleDetail(article);
	}

	/**
	 * A null article, meaning no match was found, leaves the title and the current fragment
	 * unchanged.
	 */
	private void showArticleDetail(Article article) {
		if (article != null) {
			updateTitle(CategoryCache.getArticleDescription(article));
			replaceFragment(ArticleDetailFragment.newInstance(article));
		}
	}

	/**
	 * The id is recorded so that showArticle can fall back to it later.
	 */
	@Override
	public void onArticleSelected(Article article) {
		selectedArticleId = article.getArticleId();
		showArticleDetail(article);
	}

	@Override
	public void onCategorySelected(Category category) {
		selectedCategory = category;
		showCategoryArticles();
	}

	/**
	 * selectedCategory must be non-null here. showContent calls this only after a null check, and
	 * onCategorySelected assigns it just before.
	 */
	private void showCategoryArticles() {
		replaceFragment(currentFragment = ArticleSearchFragment.newInstanceForCategory(
				selectedCategory,
				getHelper().getArticlesExcluding(userPlatform, selectedCategory.getCategoryId())
		));
	}

	@Override
	public boolean isUsingUserPlatform() {
		return usesUserPlatform;
	}

	private void showCategoryList() {
		if (CollectionUtils.isNotEmptyCollection(categories)) {
			CategoryListFragment fragment = new CategoryListFragment();
			fragment.setCategories(categories);
			replaceFragment(fragment);
		}
	}

	private void showArticleList(List<Article> articles) {
		replaceFragment(currentFragment = ArticleSearchFragment.newInstanceForArticles(articles));
	}

	/**
	 * The first fragment is added without a back-stack entry, so pressing back from it leaves the
	 * activity. Later fragments replace it with slide animations and a back-stack entry named by
	 * their class, so pressing back returns to the previous screen.
	 */
	private void replaceFragment(Fragment fragment) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (getSupportFragmentManager().findFragmentById(fragmentContainer.getId()) == null) {
			transaction.add(fragmentContainer.getId(), fragment,
					fragment.getClass().getName());
		}
		else {
			transaction.setCustomAnimations(
					R.anim.freshchat_slide_in_from_right, R.anim.freshchat_slide_out_to_left,
					R.anim.freshchat_slide_in_from_left, R.anim.freshchat_slide_out_to_right);
			transaction.replace(fragmentContainer.getId(),
					fragment, fragment.getClass().getName());
			transaction.addToBackStack(fragment.getClass().getName());
		}
		transaction.commit();
	}

	private void showProgress() {
		ViewUtils.show(progressBar);
	}

	@Override
	public void updateTitle(String title) {
		faqTitle.setText(StringUtils.trimSafe(title));
	}

	/**
	 * Looks the article up across the user's platform, without regard to category. If found, its
	 * ids and localized title are returned with RESULT_OK and the activity finishes; an unknown id
	 * changes nothing.
	 */
	@Override
	public void onArticleSelected(long articleId) {
		Article article = getHelper().findArticleForPlatform(articleId, userPlatform);
		if (article != null) {
			String articleTitleInUserLocale = getHelper()
					.getLocalizedArticleDescription(article.getCategoryId(),
							article.getArticleId(), userLocaleId);
			Intent intent = new Intent();
			intent.putExtra("EXTRA_ARTICLE_ID", articleId);
			intent.putExtra("EXTRA_CATEGORY_ID", article.getCategoryId());
			intent.putExtra("EXTRAS_ARTICLE_TITLE_IN_USER_LOCALE", articleTitleInUserLocale);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Lists the broadcast actions that onActionReceived handles.
	 */
	@Override
	public String[] getActions() {
		return new String[]{
				ACTION_FAQ_CATEGORIES_UPDATED,
				ACTION_FAQ_ARTICLES_UPDATED,
				ACTION_FAQ_CATEGORIES_FAILED,
				ACTION_FAQ_ARTICLES_FAILED
		};
	}

	/**
	 * Every action first hides the progress bar and faqContainer. Only CATEGORIES_UPDATED rebuilds
	 * the screen through showContent, which shows faqContainer again if the list is empty;
	 * ARTICLES_UPDATED does nothing more.
	 */
	@Override
	public void onActionReceived(Context context, Intent intent) {
		String action = intent.getAction();
		hideProgress();
		ViewUtils.hide(faqContainer);
		if (ACTION_FAQ_CATEGORIES_UPDATED.equals(action)) {
			showContent();
		}
		else if (ACTION_FAQ_CATEGORIES_FAILED.equals(action) ||
				ACTION_FAQ_ARTICLES_FAILED.equals(action)) {
			hideProgress();
		}
	}

	/**
	 * Called when the search view is opened. It shows every article for the user's platform in a
	 * searchable list fragment.
	 */
	@Override
	public void onClick(View view) {
		showArticleList(getHelper().getArticles(userPlatform));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int id = item.getItemId();
		switch (id) {
			// The home button shows a search icon but acts as back.
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * The search menu is inflated only when the current fragment is not an article detail and the
	 * intent did not give both ids. true is returned either way, and the result of
	 * findFragmentById is cast to AgentViewModelFragment.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		AgentViewModelFragment fragment =
				(AgentViewModelFragment) getSupportFragmentManager()
						.findFragmentById(fragmentContainer.getId());
		if (!(fragment instanceof ArticleDetailFragment) && !hasArticleAndCategory()) {
			getMenuInflater().inflate(R.menu.freshchat_faq, menu);
			// Get the SearchView and set the searchable configuration
			SearchManager searchManager =
					(SearchManager) getSystemService(Context.SEARCH_SERVICE);
			SearchView searchView =
					(SearchView) menu.findItem(R.id.search).getActionView();
			if (searchManager != null && searchView != null) {
				// Uses the searchable configuration that SearchManager holds for this activity's
				// component.
				searchView
						.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
				searchView.setQueryHint(getString(R.string.freshchat_faq_search_hint));
				searchView.setOnSearchClickListener(this);
			}
		}
		return true;
	}
}
