package com.meldemex.servomaxadmin.model;

/**
 * One GPS point of a technician: its address and time.
 */
public class trackingHistoryItem {

	private String mAddress = "", mTime = "";

	public void setAddress(String address) {
		this.mAddress = address;
	}

	public String getAddress() {
		return mAddress;
	}

	public void setTime(String time) {
		this.mTime = time;
	}

	public String getTime() {
		return mTime;
	}
}
