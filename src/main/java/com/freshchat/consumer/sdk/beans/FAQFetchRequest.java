/*
 * ServiceRequest that carries an FAQ id and a category id, which are set only in the constructor
 * and read through getters.
 */
package com.freshchat.consumer.sdk.beans;

import com.freshchat.consumer.sdk.service.request.ServiceRequest;

public class FAQFetchRequest implements ServiceRequest {
	private String faqId;
	private String categoryId;

	public FAQFetchRequest(String faqId, String categoryId) {
		this.faqId = faqId;
		this.categoryId = categoryId;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public String getFaqId() {
		return faqId;
	}
}
