/*
 * Serializable record of one maintenance contract: model name, renewal date as plain text, and an
 * optional linked customerItem. The linked customer stays null until set, so callers of the getter
 * must expect null.
 */
package com.meldemex.servomaxadmin.model;

import java.io.Serializable;

public class amcItem implements Serializable{
	
	private String mModelName = "", mRenewDate = "";
	private customerItem customerItemObj = null;
	
	public void setModelName(String model) {
		this.mModelName = model;
	}

	public String getModelName() {
		return mModelName;
	}

	public void setRenewDate(String date) {
		this.mRenewDate = date;
	}

	public String getRenewDate() {
		return mRenewDate;
	}
	
	public void setCustomerItemObj(customerItem obj) {
		this.customerItemObj = obj;
	}

	public customerItem getCustomerItemObj() {
		return customerItemObj;
	}
}
