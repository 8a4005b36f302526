/*
 * Holds one chargeable line: an id, a name, a chosen quantity, two whole-number prices and a unit.
 * Both spare-part screens change mQty in place on shared instances.
 */
package com.meldemex.servomaxadmin.model;

/**
 * One service charge or spare part with the quantity chosen for a job.
 */
public class serviceChargeItem {

	/**
	 * All four numbers start at 0, and prices are plain ints with no fractional part.
	 */
	private int mId = 0, mQty = 0, mCP = 0, mSP = 0;
	private String mName = "", mUnit = "";

	public void setId(int id) {
		this.mId = id;
	}

	public int getId() {
		return mId;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getName() {
		return mName;
	}

	public void setQty(int qty) {
		this.mQty = qty;
	}

	public int getQty() {
		return mQty;
	}

	public void setCP(int cp) {
		this.mCP = cp;
	}

	public int getCP() {
		return mCP;
	}

	public void setSP(int sp) {
		this.mSP = sp;
	}

	public int getSP() {
		return mSP;
	}

	public void setUnit(String unit) {
		this.mUnit = unit;
	}
}
