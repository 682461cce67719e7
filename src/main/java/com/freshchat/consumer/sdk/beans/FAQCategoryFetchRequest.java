/*
 * Carries a page index and a tag list as a ServiceRequest; both are fixed at construction.
 */
package com.freshchat.consumer.sdk.beans;

import com.freshchat.consumer.sdk.service.request.ServiceRequest;

import java.util.List;

public class FAQCategoryFetchRequest implements ServiceRequest {

	private int pageIndex;
	private List<String> tags;

	public FAQCategoryFetchRequest(int pageIndex, List<String> tags) {
		this.pageIndex = pageIndex;
		// The list is kept as passed, so later changes by the caller show through getTags.
		this.tags = tags;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public List<String> getTags() {
		return tags;
	}
}
