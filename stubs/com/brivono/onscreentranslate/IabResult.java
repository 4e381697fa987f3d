/*
 * Stand-in for the billing helper's result (see IabHelper): a response code, 0 meaning success,
 * and its message.
 */
package com.brivono.onscreentranslate;

public class IabResult {
	int mResponse;
	String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public boolean isFailure() {
		return mResponse != 0;
	}

	public String toString() {
		return "IAB returned " + mResponse + ": " + mMessage;
	}
}
