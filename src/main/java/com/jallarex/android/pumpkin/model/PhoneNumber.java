/*
 * Phone entry that adds an int type, a type name string and a sort order to PhoneBase. typeForName
 * maps mobile, homephone, workphone, workfax, homefax and other to 0 through 5, and anything else,
 * null included, to 6. These numbers line up with MOBILE through UNKNOWN below.
 */
package com.jallarex.android.pumpkin.model;

import java.io.Serializable;

public final class PhoneNumber extends PhoneBase implements Serializable {
	
	private int sortOrder;
	
	private String typeName;
	
	/**
	 * Returns literal numbers rather than reading the static fields below.
	 */
	public final static int typeForName(String name) {
		if ("mobile".equals(name)) {
			return 0;
		} else if ("homephone".equals(name)) {
			return 1;
		} else if ("workphone".equals(name)) {
			return 2;
		} else if ("workfax".equals(name)) {
			return 3;
		} else if("homefax".equals(name)){
			return 4;
		} else if("other".equals(name)){
			return 5;
		}
		return 6;
	}

	public static int MOBILE = 0;
	public static int HOME_PHONE = 1;
	public static int WORK_PHONE = 2;
	public static int WORK_FAX = 3;
	public static int HOME_FAX = 4;
	public static int OTHER = 5;
	public static int UNKNOWN = 6;
	
	/**
	 * Starts at 0, which equals MOBILE, so a phone never given a type reads as mobile.
	 */
	private int type;

	public final int getType() {
		return type;
	}
	
	public final void setType(int type) {
		this.type = type;
	}
	
	public final String getTypeName() {
		return typeName;
	}
	
	public final void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public final void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	@Override
	public final String toString() {
		// Prints the label under the word type, not the int type field: label "mobile" with number
		// "1234" gives "type = mobile, phone = 1234".
		return "type = " + getLabel() + ", phone = " + getNumber();
	}

}
