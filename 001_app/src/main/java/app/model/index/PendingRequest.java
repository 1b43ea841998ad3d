/*
 * Wraps one Order as an entry of a KeyBucket, with a display name and byte size that are set
 * separately from the order and default to an empty string and 0.
 */
package app.model.index;

import java.util.Vector;

import print.service.api.Order;

public class PendingRequest {

	private Order source;

	private Vector listeners;

	private String name = "";

	private long size = 0;

	public PendingRequest(Order source) {
		this.source = source;
	}

	public Order getSource() {
		return source;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getSize() {
		return size;
	}
}
