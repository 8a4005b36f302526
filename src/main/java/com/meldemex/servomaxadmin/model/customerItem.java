/*
 * Serializable customer record in which every value, including the ids, is a String. Each field
 * starts as an empty string, so getters return "" rather than null until a setter runs. Area, city
 * and state each appear twice, as a display name and as an id, and the two are stored
 * independently: setting a name never updates its id, or the other way round.
 */
package com.meldemex.servomaxadmin.model;

import java.io.Serializable;

public class customerItem implements Serializable{
	
	private String mId = "", mCode = "", mName = "", mMobile = "", mAddress = "", mArea = "",
            mCity = "", mState = "", mAreaId = "", mCityId = "", mStateId = "", mCustomerType = "";

	/**
	 * The id here is a String, unlike the int ids kept by areaItem and cityItem.
	 */
	public void setId(String id) {
		this.mId = id;
	}

	public String getId() {
		return mId;
	}

	public void setCode(String code) {
		this.mCode = code;
	}

	public String getCode() {
		return mCode;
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

	public void setAddress(String address) {
		this.mAddress = address;
	}

	public String getAddress() {
		return mAddress;
	}

	public void setArea(String area) {
		this.mArea = area;
	}

	public String getArea() {
		return mArea;
	}

    /**
     * The area id is kept apart from the area name set by setArea.
     */
    public void setAreaId(String areaId) {
        this.mAreaId = areaId;
    }

    public String getAreaId() {
        return mAreaId;
    }

	public void setCity(String city) {
		this.mCity = city;
	}

	public String getCity() {
		return mCity;
	}

    public void setCityId(String cityId) {
        this.mCityId = cityId;
    }

    public String getCityId() {
        return mCityId;
    }

	public void setState(String state) {
		this.mState = state;
	}

	public String getState() {
		return mState;
	}

    /**
     * Like the area and city ids, the state id is stored without any link to the state name.
     */
    public void setStateId(String stateId) {
        this.mStateId = stateId;
    }

    public String getStateId() {
        return mStateId;
    }

    public void setCustomerType(String type) {
        this.mCustomerType = type;
    }

    public String getCustomerType() {
        return mCustomerType;
    }
}
