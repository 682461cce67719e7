/*
 * Holds delivered, seen and clicked counts for one marketing id, filled through setters or the
 * nested Builder. Equality and hashing use marketingId alone, so two statuses with the same id but
 * different counts compare equal and share a hash.
 */
package com.freshchat.consumer.sdk.beans;

public class MarketingMessageStatus {

	private int delivered;
	private int seen;
	private int clicked;
	private long marketingId;

	public MarketingMessageStatus() {
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Comparing getClass rather than using instanceof keeps a subclass from equalling this
		// class, which keeps equals symmetric.
		if (getClass() != obj.getClass()) {
			return false;
		}
		MarketingMessageStatus other = (MarketingMessageStatus) obj;
		if (marketingId != other.marketingId) {
			return false;
		}
		return true;
	}

	public int getClicked() {
		return clicked;
	}

	public int getDelivered() {
		return delivered;
	}

	public long getMarketingId() {
		return marketingId;
	}

	public int getSeen() {
		return seen;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit id into an int by XORing its high half into its low half; e.g. id 1
		// gives 31*1+1 = 32.
		result = prime * result + (int) (marketingId ^ (marketingId >>> 32));
		return result;
	}

	public void setClicked(int clicked) {
		this.clicked = clicked;
	}

	public void setDelivered(int delivered) {
		this.delivered = delivered;
	}

	/**
	 * Changing the id of an instance already held in a hash-based collection changes its hash, so
	 * it may no longer be found there.
	 */
	public void setMarketingId(long marketingId) {
		this.marketingId = marketingId;
	}

	public void setSeen(int seen) {
		this.seen = seen;
	}

	@Override
	public String toString() {
		return "MarketingMessageStatus [delivered=" + delivered + ", seen=" + seen + ", clicked=" + clicked + ", marketingId=" + marketingId + "]";
	}

	public static class Builder {

		private int delivered;
		private int seen;
		private int clicked;
		private long marketingId;

		/**
		 * Copies the builder's fields into a new instance; fields never set stay zero, and the
		 * builder can be reused afterwards.
		 */
		public MarketingMessageStatus build() {
			MarketingMessageStatus instance = new MarketingMessageStatus();
			instance.delivered = this.delivered;
			instance.seen = this.seen;
			instance.clicked = this.clicked;
			instance.marketingId = this.marketingId;
			return instance;
		}

		public Builder clicked(int clicked) {
			this.clicked = clicked;
			return this;
		}

		public Builder delivered(int delivered) {
			this.delivered = delivered;
			return this;
		}

		public Builder marketingId(long marketingId) {
			this.marketingId = marketingId;
			return this;
		}

		public Builder seen(int seen) {
			this.seen = seen;
			return this;
		}

	}
}
