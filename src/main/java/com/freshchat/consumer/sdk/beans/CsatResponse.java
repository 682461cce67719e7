/*
 * Mutable record of a satisfaction rating tied to a conversation: a star count, whether the issue
 * was resolved, and a free-text response.
 */
package com.freshchat.consumer.sdk.beans;

public class CsatResponse {

	private long conversationId;

	private long csatId;

	private int stars;

	private boolean issueResolved;

	private String response;

	public long getConversationId() {
		return conversationId;
	}

	public long getCsatId() {
		return csatId;
	}

	public String getResponse() {
		return response;
	}

	public int getStars() {
		return stars;
	}

	/**
	 * This getter drops the usual get or is prefix, so callers must use issueResolved().
	 */
	public boolean issueResolved() {
		return issueResolved;
	}

	/**
	 * Each setter returns this so that calls can be chained, e.g. new
	 * CsatResponse().setStars(4).setIssueResolved(true).
	 */
	public CsatResponse setConversationId(long conversationId) {
		this.conversationId = conversationId;
		return this;
	}

	public CsatResponse setCsatId(long csatId) {
		this.csatId = csatId;
		return this;
	}

	public CsatResponse setIssueResolved(boolean issueResolved) {
		this.issueResolved = issueResolved;
		return this;
	}

	public CsatResponse setResponse(String response) {
		this.response = response;
		return this;
	}

	public CsatResponse setStars(int stars) {
		this.stars = stars;
		return this;
	}

}
