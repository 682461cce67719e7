/*
 * Holds a channel id paired with a read-up-to value, both of which stay changeable through
 * setters.
 */
package com.freshchat.consumer.sdk.beans;

public class ConversationReadStatus {

	/**
	 * With this constructor, readUpto keeps the long default of zero until setReadUpto is called.
	 */
	public ConversationReadStatus(long channelId) {
		this.channelId = channelId;
	}
	
	public ConversationReadStatus(long channelId, long readUpto) {
		this.channelId = channelId;
		this.readUpto = readUpto;
	}
	
	private long channelId;
	private long readUpto;

	public long getChannelId() {
		return channelId;
	}

	public long getReadUpto() {
		return readUpto;
	}

	public void setChannelId(long channelId) {
		this.channelId = channelId;
	}

	public void setReadUpto(long readUpto) {
		this.readUpto = readUpto;
	}

}
