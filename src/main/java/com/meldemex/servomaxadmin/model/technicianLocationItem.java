/*
 * Holds one technician's name, mobile number and coordinates. The id can be set but has no getter
 * in this class.
 */
package com.meldemex.servomaxadmin.model;

/**
 * A technician's last known position.
 */
public class technicianLocationItem {

	private String mId = "", mName = "", mMobile = "";
	/**
	 * Both coordinates stay at 0.0 until they are set, so an unset item reads as the point 0,0.
	 */
	private double mLatitude = 0.0, mLongitude = 0.0;

	public void setId(String id) {
		this.mId = id;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getName() {
		return mName;
	}

	public void setMobile(String mobile) {
		this.mMobile = mobile;
	}

	public String getMobile() {
		return mMobile;
	}

	public void setLatitude(double latitude) {
		this.mLatitude = latitude;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public void setLongitude(double longitude) {
		this.mLongitude = longitude;
	}

	public double getLongitude() {
		return mLongitude;
	}
}
