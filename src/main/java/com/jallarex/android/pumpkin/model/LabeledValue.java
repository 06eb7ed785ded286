/*
 * Serializable label, value and type strings plus an int priority; ImEntry extends it and
 * ContactDraft stores its email entries as instances.
 */
package com.jallarex.android.pumpkin.model;

import java.io.Serializable;

public class LabeledValue implements Serializable {
	
	private String label;
	
	private String value;
	
	private String type;
	
	/**
	 * Defaults to Integer.MAX_VALUE, not 0, so an entry whose priority was never set does not read
	 * as priority 0.
	 */
	private int priority=Integer.MAX_VALUE;

	public final String getLabel() {
		return label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final String getValue() {
		return value;
	}

	public final void setPriority(int priority) {
		this.priority = priority;
	}

	public final void setValue(String value) {
		this.value = value;
	}

	public final String getType() {
		return type;
	}


	public final void setType(String type) {
		this.type = type;
	}

	public final int getPriority() {
		return priority;
	}
	

}
