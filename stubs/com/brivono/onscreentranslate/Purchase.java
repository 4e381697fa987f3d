/*
 * Stand-in for the billing helper's purchase record (see IabHelper); the stand-in never makes
 * one.
 */
package com.brivono.onscreentranslate;

public class Purchase {
	String mSku;
	String mDeveloperPayload;

	public Purchase(String sku, String developerPayload) {
		mSku = sku;
		mDeveloperPayload = developerPayload;
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}
}
