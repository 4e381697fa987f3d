/*
 * Stand-in for the in-app billing helper (the store's billing service is not rebuilt here).
 * Only the members the app calls. Every purchase answers at once as failed and unpaid, with no
 * purchase, so nothing here can make a user premium.
 */
package com.brivono.onscreentranslate;

import android.app.Activity;
import android.content.Context;

public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public IabHelper(Context ctx) {
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		listener.onIabPurchaseFinished(new IabResult(
				BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
				"Billing is not available, " + sku + " is not purchased"), null);
	}
}
