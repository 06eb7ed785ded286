/*
 * Serializable generic data row: a source id, an int data type, flags, a position and three string
 * columns, data1 to data3. Setters store values with no checks. ContactBase holds at most one as
 * its metadata.
 */
package com.jallarex.android.pumpkin.model;

import java.io.Serializable;

public final class DataRecord implements Serializable {
	
	private int sourceId;
	
	private int dataType;
	
	/**
	 * A raw int; no bits are interpreted here.
	 */
	private int flags;
	
	private int position;
	
	private String data1;
	
	private String data2;
	
	private String data3;

	public final int getFlags() {
		return flags;
	}

	public final void setFlags(int flags) {
		this.flags = flags;
	}

	public final void setData1(String data1) {
		this.data1 = data1;
	}

	public final String getData1() {
		return data1;
	}

	public final void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}

	public final void setData3(String data3) {
		this.data3 = data3;
	}

	public final String getData3() {
		return data3;
	}

	public final void setPosition(int position) {
		this.position = position;
	}

	public final void setData2(String data2) {
		this.data2 = data2;
	}

	public final int getDataType() {
		return dataType;
	}

	public final void setDataType(int dataType) {
		this.dataType = dataType;
	}

}
