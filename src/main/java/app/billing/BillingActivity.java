/*
 * Runs a Google Play Billing client inside an activity and passes its results to a
 * BillingCallbacks object. onCreate builds the client with this activity as both the purchase
 * listener and the connection listener, then connects; onBillingSetupFinished reports success or
 * failure. The query, launch and consume methods all use that same client. SKU details and
 * purchase updates come back through the listener methods here. Every forward checks callback for
 * null, so results that arrive before a callback is assigned are dropped.
 */
package app.billing;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.util.StringUtils;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;

import base.BaseActivity;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingActivity extends BaseActivity implements PurchasesUpdatedListener, BillingClientStateListener, SkuDetailsResponseListener {
	/**
	 * Created in onCreate and used without a null check by the query, launch and consume methods,
	 * so those must only be called after onCreate.
	 */
	public BillingClient billingClient;
	/**
	 * May be null; each listener method then discards its result instead of failing.
	 */
	public BillingCallbacks callback;

	@Override
	public final void onBillingServiceDisconnected() {
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Passing this to setListener routes purchases started by launchBillingFlow back to
		// onPurchasesUpdated.
		billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();

		// startConnection is called only when isReady() is false.
		if (!billingClient.isReady())
			billingClient.startConnection(this);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();

		// This is guarded against a null client, and endConnection is called only when isReady() is true.
		if (billingClient != null && billingClient.isReady())
			billingClient.endConnection();
	}

	@Override
	public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
		if (billingResult == null) {
			Log.wtf("TypeBillingActivity", "onPurchasesUpdated: null BillingResult");
			return;
		}

		int responseCode = billingResult.getResponseCode();

		// Only response code 0 (the library's OK) with a non-null list reaches the callback;
		// cancellations and errors are dropped without a log.
		if (responseCode == 0 && list != null && callback != null)
			callback.onPurchasesUpdated(list);
	}

	@Override
	public final void onBillingSetupFinished(BillingResult billingResult) {
		// Any code other than 0 becomes onBillingError, and the code and debug message are not
		// passed on.
		if (billingResult.getResponseCode() == 0) {
			if (callback != null)
				callback.onBillingConnected();
		} else {
			if (callback != null)
				callback.onBillingError();
		}
	}

	public final void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
		if (billingResult == null) {
			Log.wtf("TypeBillingActivity", "onSkuDetailsResponse: null BillingResult");
			return;
		}

		int responseCode = billingResult.getResponseCode();
		String debugMessage = billingResult.getDebugMessage();

		// Codes -1 through 6 are ignored silently; only a code outside that set, for example 7,
		// reaches the default branch and is logged with its debug message.
		switch (responseCode) {
			case -1:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				break;

			case 0:
				if (list == null)
					break;

				if (callback != null)
					callback.onSkuDetails(list);

				break;

			default:
				Log.wtf("TypeBillingActivity", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
				break;
		}
	}

	public final int launchBillingFlow(BillingFlowParams billingParams) {
		// This check only logs. The flow is actually refused by the same check inside the library call
		// below.
		if (!billingClient.isReady())
			Log.e("TypeBillingActivity", "launchBillingFlow: BillingClient is not ready");

		// Builds the buy intent through the billing client and starts it from this activity
		BillingResult billingResult = billingClient.launchBillingFlow(this, billingParams);

		// The caller gets the response code of the result the library call returned.
		final int responseCode3 = billingResult.getResponseCode();

		// Logged whatever the outcome; a code of 0 only means the flow started, and the purchase
		// itself arrives later in onPurchasesUpdated.
		Log.d("TypeBillingActivity", "launchBillingFlow: BillingResponse " + responseCode3 + " " + billingResult.getDebugMessage());
		return responseCode3;
	}

	/**
	 * Despite its name, skuType holds the SKU ids and str the product type given to setType. The
	 * ids are copied into an ArrayList for setSkusList. An empty list sends no request, so
	 * onSkuDetailsResponse is never called for it.
	 */
	public final void querySkuDetails(List<String> skuType, String str) {
		ArrayList<String> skuList = new ArrayList<String>(skuType);

		if (!skuList.isEmpty()) {
			billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skuList).setType(str).build(), this);
		}
	}

	public final void queryPurchases(String skuType) {

		// Fails fast with NullPointerException if called before onCreate has built the client.
		Objects.requireNonNull(billingClient);
		// Answered synchronously; the type is passed on with the list so the callback can tell
		// which kind of purchase was queried.
		Purchase.PurchasesResult result = billingClient.queryPurchases(skuType);
		if (result != null) {
			List<Purchase> list = result.getPurchasesList();
			if (list != null && callback != null)
				callback.onPurchaseHistory(list, skuType);
		}
	}

	public final void consumePurchase(String purchaseToken) {

		// A null token is rejected here, before any consume request is built.
		if (purchaseToken == null)
			throw new IllegalArgumentException("Purchase token must be set");

		ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();

		billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
			@Override
			public final void onConsumeResponse(BillingResult billingResult, String token) {
				final int responseCode = billingResult.getResponseCode();
			}
		});
	}

}
