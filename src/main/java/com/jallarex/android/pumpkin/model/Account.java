/*
 * Serializable pair of account id and account type strings, both null until set; AccountHolder
 * keeps one shared instance.
 */
package com.jallarex.android.pumpkin.model;

import java.io.Serializable;

public final class Account implements Serializable {
	
	private String accountId;
	private String accountType;
	
	public final String getAccountType() {
		return accountType;
	}
	
	public final void setAccountType(String accountType) {
		this.accountType = accountType;
	}
	
	public final String getAccountId() {
		return accountId;
	}
	
	public final void setAccountId(String accountId) {
		this.accountId = accountId;
	}
}
