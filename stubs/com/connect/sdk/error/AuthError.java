/*
 * A stand-in for the Kaixin SDK's sign-in error: the message a failed sign-in reports.
 */
package com.connect.sdk.error;

public class AuthError {
	private final String message;

	public AuthError(String message) {
		this.message = message;
	}

	public String getErrorMessage() {
		return message;
	}
}
