/*
 * Serializable phone number with a label and an int priority. Contact.addPhone and
 * ContactDraft.addPhoneEntry strip "+86" before a number is stored.
 */
package com.jallarex.android.pumpkin.model;

import java.io.Serializable;

public class PhoneBase implements Serializable {
	
	private String label;
	
	private String number;
	
	/**
	 * Defaults to Integer.MAX_VALUE. Contact.findMobilePhone matches only priority 0, so a phone
	 * must be given 0 explicitly to be found there.
	 */
	private int priority=Integer.MAX_VALUE;

	public final String getNumber() {
		return number;
	}

	public final void setPriority(int priority) {
		this.priority = priority;
	}

	public final void setNumber(String number) {
		this.number = number;
	}

	public final String getLabel() {
		return label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final int getPriority() {
		return priority;
	}

}
