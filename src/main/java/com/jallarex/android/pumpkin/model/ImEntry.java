/*
 * IM or social account entry: a LabeledValue plus an int imType, a subType and a data id.
 * typeForName maps a service name to one of the static int codes, and anything unrecognized, null
 * included, gives UNKNOWN. typeForName reads the static fields at call time, so it returns
 * whatever value each holds then.
 */
package com.jallarex.android.pumpkin.model;

import java.io.Serializable;

public final class ImEntry extends LabeledValue implements Serializable {

	public ImEntry() {
		super();
	}

	public final static int typeForName(String name) {
		// Matching uses equals on fixed literals, so case and spacing must match exactly:
		// "sinaWeibo" gives SINA_WEIBO (19), while "QQ" or "qq " fall through to UNKNOWN. A null
		// name raises no exception.
		if ("qq".equals(name)) {
			return QQ;
		} else if ("msn".equals(name)) {
			return MSN;
		} else if ("gtalk".equals(name)) {
			return GTALK;
		} else if ("gmail".equals(name)) {
			return GMAIL;
		} else if ("kaixin".equals(name)) {
			return KAIXIN;
		} else if ("wangwang".equals(name)) {
			return WANGWANG;
		} else if ("sinaWeibo".equals(name)) {
			return SINA_WEIBO;
		} else if ("tencentWeibo".equals(name)) {
			return TENCENT_WEIBO;
		} else if ("neteaseWeibo".equals(name)) {
			return NETEASE_WEIBO;
		} else if ("renren".equals(name)) {
			return RENREN;
		} else if ("yahoo".equals(name)) {
			return YAHOO;
		} else if ("skype".equals(name)) {
			return SKYPE;
		} else if ("baiduhi".equals(name)) {
			return BAIDUHI;
		} else if ("qqSpace".equals(name)) {
			return QQ_SPACE;
		} else if ("twitter".equals(name)) {
			return TWITTER;
		} else if ("facebook".equals(name)) {
			return FACEBOOK;
		} else if ("home".equals(name)) {
			return HOME;
		} else if ("work".equals(name)) {
			return WORK;
		} else if ("other".equals(name)) {
			return OTHER;
		} else if ("custom".equals(name)) {
			return CUSTOM;
		}
		return UNKNOWN;
	}

	/**
	 * Codes are not declared in numeric order. The five numbered-only codes 12, 13, 14, 23 and 25
	 * are never returned by typeForName, and no constant holds 0 or 16.
	 */
	public static int IM_TYPE_25 = 25;
	public static int WANGWANG = 15;
	public static int FACEBOOK = 27;
	public static int SINA_WEIBO = 19;
	public static int CUSTOM = 9;
	public static int QQ_SPACE = 21;
	public static int GMAIL = 10;
	public static int IM_TYPE_23 = 23;
	public static int IM_TYPE_13 = 13;
	public static int IM_TYPE_12 = 12;
	public static int OTHER = 8;
	public static int SKYPE = 3;
	public static int GTALK = 5;
	public static int IM_TYPE_14 = 14;
	/**
	 * Holds 17, not 0 or -1, so compare against this field rather than assuming a sentinel.
	 */
	public static int UNKNOWN = 17;
	public static int RENREN = 24;
	public static int YAHOO = 2;
	public static int TENCENT_WEIBO = 20;
	public static int WORK = 7;
	public static int MSN = 1;
	public static int KAIXIN = 11;
	public static int BAIDUHI = 18;
	public static int QQ = 4;
	public static int HOME = 6;
	public static int TWITTER = 26;
	public static int NETEASE_WEIBO = 22;
	
	/**
	 * Starts at 0, which no constant above holds, so an entry never given a type matches no code.
	 */
	private int imType;

	private int subType;

	private long dataId;

	public final int getImType() {
		return imType;
	}

	public final void setImType(int imType) {
		this.imType = imType;
	}

	public final void setDataId(long dataId) {
		this.dataId = dataId;
	}

	public final void setSubType(int subType) {
		this.subType = subType;
	}

	public final int getSubType() {
		return subType;
	}
}
