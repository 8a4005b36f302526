/*
 * Plain holder of an area's id and name, defaulting to 0 and an empty string. It does not
 * implement Serializable.
 */
package com.meldemex.servomaxadmin.model;

public class areaItem {
	
	private int mId = 0;
	private String mAreaName = "";
	
	public void setId(int id) {
		this.mId = id;
	}

	public int getId() {
		return mId;
	}

	public void setArea(String areaName) {
		this.mAreaName = areaName;
	}

	public String getArea() {
		return mAreaName;
	}
}
