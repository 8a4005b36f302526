/*
 * Plain holder of a city's id and name, defaulting to 0 and an empty string. It does not implement
 * Serializable.
 */
package com.meldemex.servomaxadmin.model;

public class cityItem {
	
	private int mId = 0;
	private String mCityName = "";
	
	public void setId(int id) {
		this.mId = id;
	}

	public int getId() {
		return mId;
	}

	public void setCity(String cityName) {
		this.mCityName = cityName;
	}

	public String getCity() {
		return mCityName;
	}
}
