package com.meldemex.servomaxadmin.model;

/**
 * One offer of the day with the path of its picture.
 */
public class offerItem {

	private String mId = "", mName = "", mImagePath = "";

	public void setId(String id) {
		this.mId = id;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public void setImagePath(String path) {
		this.mImagePath = path;
	}

	public String getImagePath() {
		return mImagePath;
	}
}
