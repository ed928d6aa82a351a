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
import com.android.billingclient.api.b_2;
import com.android.billingclient.api.f_2;

import base.BaseActivity;

import billingapi.BillingParams;
import billingapi.BillingStateListener;
import billingapi.BuyIntentCallable;
import app.billing.ConsumeListener;
import billingapi.ConsumeParams;
import billingapi.ExtraParamsBuyIntentCallable;
import billingapi.PurchasesUpdateListener;
import billingapi.SkuDetailsListener;
import billingapi.SkuDetailsQueryCallable;
import billingapi.SkuDetailsTimeoutRunnable;
import billingapi.SkuEntry;
import billingapi.SubscriptionUpdateBuyIntentCallable;

import billingutil.BillingHelper;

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

public class BillingActivity extends BaseActivity implements PurchasesUpdateListener, BillingStateListener, SkuDetailsListener {
	public b_2 billingClient;
	public BillingCallbacks callback;

	@Override
	public final void onBillingServiceDisconnected() {
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		billingClient = new b_2(this, this);

		// e is called only when c() is false.
		if (!billingClient.c())
			billingClient.e(this);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();

		// This is guarded against a null client, and b is called only when c() is true.
		if (billingClient != null && billingClient.c())
			billingClient.b();
	}

	@Override
	public final void onPurchasesUpdated(com.android.billingclient.api.c_2 billingResult, List<Purchase> list) {
		if (billingResult == null) {
			Log.wtf("TypeBillingActivity", "onPurchasesUpdated: null BillingResult");
			return;
		}

		int responseCode = billingResult.a;

		// Purchases are forwarded only for code 0 with a non-null list. Every other outcome is
		// dropped silently.
		if (responseCode == 0 && list != null && callback != null)
			callback.onPurchasesUpdated(list);
	}

	@Override
	public final void onBillingSetupFinished(com.android.billingclient.api.c_2 billingResult) {
		// Code 0 means ready. Any other code counts as a failed setup.
		if (billingResult.a == 0) {
			if (callback != null)
				callback.onBillingReady();
		} else {
			if (callback != null)
				callback.onBillingSetupFailed();
		}
	}

	public final void onSkuDetailsResponse(com.android.billingclient.api.c_2 billingResult, List<SkuDetails> list) {
		if (billingResult == null) {
			Log.wtf("TypeBillingActivity", "onSkuDetailsResponse: null BillingResult");
			return;
		}

		int responseCode = billingResult.a;
		String debugMessage = billingResult.b;

		// Codes -1 and 1 to 6 are dropped silently. Only codes outside the handled set are logged.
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
					callback.onSkuDetailsLoaded(list);

				break;

			default:
				Log.wtf("TypeBillingActivity", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
				break;
		}
	}

	public final int launchBillingFlow(BillingParams billingParams) {
		com.android.billingclient.api.c_2 billingResult;
		// skuDetailsList must hold at least one entry: get(0) throws on an empty list before any
		// check runs. The first entry is the primary item for the whole flow.
		Log.e("TypeBillingActivity", "launchBillingFlow: sku: " + (billingParams.skuDetailsList.get(0).a()));

		// This check only logs. The flow is actually refused by the same check inside the block
		// below.
		if (!billingClient.c())
			Log.e("TypeBillingActivity", "launchBillingFlow: BillingClient is not ready");

		// Builds the buy intent through the billing client and starts it from this activity
		b_2 billingClient2 = billingClient;
		// Every failure path inside this block assigns billingResult, passes it to h and breaks
		// out. Only a started buy intent falls through to f_2.j, so billingResult is always set
		// when read below.
		label116:
		{
			if (!billingClient2.c()) {
				billingResult = f_2.k;
				billingClient2.h(billingResult);
				break label116;
			}

			ArrayList<SkuDetails> arrayList2 = new ArrayList<SkuDetails>();
			arrayList2.addAll(billingParams.skuDetailsList);
			final SkuDetails skuDetails2 = arrayList2.get(0);

			String string = skuDetails2.b();
			if (string.equals("subs") && !billingClient2.h) {
				BillingHelper.logWarning("BillingClient", "Current client doesn't support subscriptions.");
				billingResult = f_2.m;
				billingClient2.h(billingResult);
				break label116;
			}

			String s = billingParams.skuToReplace;
			// Any non-null skuToReplace requires i. An empty string still passes here, but it is
			// left out of the bundle because that step tests for empty.
			if (s != null && !billingClient2.i) {
				BillingHelper.logWarning("BillingClient", "Current client doesn't support subscriptions update.");
				billingResult = f_2.n;
				billingClient2.h(billingResult);
				break label116;
			}

			// Any one of these extras requires k, even though each is only added to the bundle
			// when set.
			if ((billingParams.vrPurchaseFlow || billingParams.accountId != null || billingParams.obfuscatedProfileId != null || billingParams.prorationMode != 0 || billingParams.hasExtraParams) && !billingClient2.k) {
				BillingHelper.logWarning("BillingClient", "Current client doesn't support extra params for buy intent.");
				billingResult = f_2.f;
				billingClient2.h(billingResult);
				break label116;
			}

			if (arrayList2.size() > 1 && !billingClient2.p) {
				BillingHelper.logWarning("BillingClient", "Current client doesn't support multi-item purchases.");
				billingResult = f_2.o;
				billingClient2.h(billingResult);
				break label116;
			}

			// Comma separated description of all requested items, used for logging
			String skuText = "";
			// Builds "A, B, C" from three items, with no separator after the last one.
			for (int i = 0; i < arrayList2.size(); i++) {
				String previous = String.valueOf(skuText);
				final String objS = String.valueOf(arrayList2.get(i));
				skuText = StringUtils.concat(new StringBuilder(previous.length() + objS.length()), previous, objS);

				if (i < arrayList2.size() - 1)
					skuText = String.valueOf(skuText).concat(", ");
			}

			// 41 is the length of the two fixed pieces, 28 for "Constructing buy intent for " and
			// 13 for ", item type: ". The capacity is only a hint.
			BillingHelper.logVerbose("BillingClient", new StringBuilder(String.valueOf(skuText).length() + 41 + string.length()).append("Constructing buy intent for ").append(skuText).append(", item type: ").append(string).toString());
			Future future2;
			if (billingClient2.k) {
				boolean pendingSupported = billingClient2.l;
				boolean pendingEnabled = billingClient2.q;
				String libraryVersion = billingClient2.b;

				Bundle bundle = new Bundle();
				bundle.putString("playBillingLibraryVersion", libraryVersion);
				int prorationMode = billingParams.prorationMode;
				if (prorationMode != 0)
					bundle.putInt("prorationMode", prorationMode);

				if (!TextUtils.isEmpty(billingParams.accountId))
					bundle.putString("accountId", billingParams.accountId);

				if (!TextUtils.isEmpty(billingParams.obfuscatedProfileId))
					bundle.putString("obfuscatedProfileId", billingParams.obfuscatedProfileId);

				if (billingParams.vrPurchaseFlow)
					bundle.putBoolean("vr", true);

				if (!TextUtils.isEmpty(billingParams.skuToReplace))
					bundle.putStringArrayList("skusToReplace", new ArrayList<String>(Arrays.asList(new String[]{billingParams.skuToReplace})));

				if (!TextUtils.isEmpty(billingParams.oldSkuPurchaseToken))
					bundle.putString("oldSkuPurchaseToken", billingParams.oldSkuPurchaseToken);

				if (!TextUtils.isEmpty(null))
					bundle.putString("oldSkuPurchaseId", null);

				if (!TextUtils.isEmpty(null))
					bundle.putString("paymentsPurchaseParams", null);

				if (pendingSupported && pendingEnabled)
					bundle.putBoolean("enablePendingPurchases", true);

				ArrayList<String> skuDetailsTokens = new ArrayList<String>();
				ArrayList<String> offerIdTokens = new ArrayList<String>();
				ArrayList<String> offerIds = new ArrayList<String>();
				ArrayList<Integer> offerTypes = new ArrayList<Integer>();
				boolean hasOfferIdToken = false;
				boolean hasOfferId = false;
				boolean hasOfferType = false;

				int length2 = arrayList2.size();
				// The three offer lists get one entry per item, even an empty one, so index i
				// matches item i. The has* flags decide whether a list is attached at all.
				// skuDetailsTokens skips empty tokens, so it is not aligned with the items.
				for (int i = 0; i < length2; i++) {
					SkuDetails skuDetails3 = arrayList2.get(i);

					if (!skuDetails3.b.optString("skuDetailsToken").isEmpty())
						skuDetailsTokens.add(skuDetails3.b.optString("skuDetailsToken"));

					String offerIdToken = "";
					try {
						// A parse failure leaves the token as "" instead of aborting the flow.
						offerIdToken = new JSONObject(skuDetails3.a).optString("offer_id_token");
					} catch (JSONException ignore) {
					}

					final String offerId = skuDetails3.b.optString("offer_id");
					int optInt = skuDetails3.b.optInt("offer_type");

					offerIdTokens.add(offerIdToken);
					hasOfferIdToken |= !TextUtils.isEmpty(offerIdToken);
					offerIds.add(offerId);
					hasOfferId |= !TextUtils.isEmpty(offerId);
					offerTypes.add(Integer.valueOf(optInt));
					hasOfferType |= optInt != 0;
				}

				if (!skuDetailsTokens.isEmpty())
					bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);

				// Offer id tokens require n. Without it the flow fails before anything is
				// submitted.
				if (hasOfferIdToken) {
					if (!billingClient2.n) {
						billingResult = f_2.g;
						billingClient2.h(billingResult);
						break label116;
					}

					bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
				}

				if (hasOfferId)
					bundle.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);

				if (hasOfferType)
					bundle.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);

				boolean hasSkuPackageName = !TextUtils.isEmpty(skuDetails2.c());
				if (hasSkuPackageName)
					bundle.putString("skuPackageName", skuDetails2.c());

				if (!TextUtils.isEmpty(null))
					bundle.putString("accountName", null);

				// Index 0 is sent separately as skuDetails2, so only items from index 1 on go into
				// the additional lists.
				if (arrayList2.size() > 1) {
					ArrayList<String> additionalSkus = new ArrayList<String>(arrayList2.size() - 1);
					ArrayList<String> additionalSkuTypes = new ArrayList<String>(arrayList2.size() - 1);
					for (int i = 1; i < arrayList2.size(); i++) {
						additionalSkus.add(arrayList2.get(i).a());
						additionalSkuTypes.add(arrayList2.get(i).b());
					}
					bundle.putStringArrayList("additionalSkus", additionalSkus);
					bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
				}

				// The proxy package comes from the launching intent. A failed version lookup is
				// recorded as "package not found" instead of failing the purchase.
				if (!TextUtils.isEmpty(getIntent().getStringExtra("PROXY_PACKAGE"))) {
					String proxyPackage = getIntent().getStringExtra("PROXY_PACKAGE");

					bundle.putString("proxyPackage", proxyPackage);

					try {
						bundle.putString("proxyPackageVersion", billingClient2.e.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);

					} catch (PackageManager.NameNotFoundException e2) {
						bundle.putString("proxyPackageVersion", "package not found");
					}
				}

				// Billing API version requested for the buy intent
				int apiVersion;
				// The checks run in this order: 15 needs both o and a package name, then 9 if l,
				// then 7 for a VR flow, else 6.
				if (billingClient2.o && hasSkuPackageName) {
					apiVersion = 15;
				} else {
					if (billingClient2.l)
						apiVersion = 9;
					else if (billingParams.vrPurchaseFlow)
						apiVersion = 7;
					else
						apiVersion = 6;
				}

				future2 = billingClient2.i(new ExtraParamsBuyIntentCallable(billingClient2, apiVersion, skuDetails2, string, bundle), 5000L, null);

			} else if (s != null) {
				future2 = billingClient2.i(new SubscriptionUpdateBuyIntentCallable(billingClient2, billingParams, skuDetails2), 5000L, null);
			} else {
				future2 = billingClient2.i(new BuyIntentCallable(billingClient2, skuDetails2, string), 5000L, null);
			}

			try {
				// This waits at most 5000 ms. A timeout or cancellation reports f_2.l, and any
				// other exception reports f_2.k.
				Bundle bundle = (Bundle) future2.get(5000L, TimeUnit.MILLISECONDS);
				int responseCode = BillingHelper.getResponseCode(bundle, "BillingClient");
				String debugMessage = BillingHelper.getDebugMessage(bundle, "BillingClient");
				if (responseCode != 0) {
					BillingHelper.logWarning("BillingClient", new StringBuilder(52).append("Unable to buy item, Error response code: ").append(responseCode).toString());

					billingResult = new com.android.billingclient.api.c_2();
					billingResult.a = responseCode;
					billingResult.b = debugMessage;
					billingClient2.h(billingResult);

					break label116;
				}

				// The pending intent from the response bundle is started through
				// ProxyBillingActivity from this activity.
				final Intent intent = new Intent(this, ProxyBillingActivity.class);
				intent.putExtra("BUY_INTENT", (PendingIntent) bundle.getParcelable("BUY_INTENT"));

				startActivity(intent);

			} catch (TimeoutException | CancellationException e2) {
				// 68 is the length of the two fixed pieces. The exception message below is one
				// character longer, hence 69.
				BillingHelper.logWarning("BillingClient", new StringBuilder(String.valueOf(skuText).length() + 68).append("Time out while launching billing flow: ; for sku: ").append(skuText).append("; try to reconnect").toString());
				billingResult = f_2.l;
				billingClient2.h(billingResult);

				break label116;
			} catch (Exception e2) {
				BillingHelper.logWarning("BillingClient", new StringBuilder(String.valueOf(skuText).length() + 69).append("Exception while launching billing flow: ; for sku: ").append(skuText).append("; try to reconnect").toString());

				billingResult = f_2.k;
				billingClient2.h(billingResult);

				break label116;
			}

			billingResult = f_2.j;
		}

		// The caller gets the response code of whichever result the block set.
		final int responseCode3 = billingResult.a;

		Log.d("TypeBillingActivity", "launchBillingFlow: BillingResponse " + responseCode3 + " " + billingResult.b);
		return responseCode3;
	}

	public final void querySkuDetails(List<String> skuType, String str) {
		// An empty input list produces no callback at all.
		ArrayList<String> skuList = new ArrayList<String>(skuType);

		if (!skuList.isEmpty()) {
			b_2 billingClient = this.billingClient;
			if (!billingClient.c()) {
				onSkuDetailsResponse(f_2.k, null);

			} else if (TextUtils.isEmpty(str)) {
				// A null or empty type is reported as f_2.e.
				BillingHelper.logWarning("BillingClient", "Please fix the input params. SKU type can't be empty.");

				onSkuDetailsResponse(f_2.e, null);

			} else {
				ArrayList<SkuEntry> list = new ArrayList<SkuEntry>();

				for (String sku : skuList) {
					// An empty SKU throws after the other checks have passed, so no query is
					// started.
					if (TextUtils.isEmpty(sku))
						throw new IllegalArgumentException("SKU must be set.");

					list.add(new SkuEntry(sku));
				}

				// The query gets 30000 ms, and SkuDetailsTimeoutRunnable is passed for when that
				// runs out. A null future reports the result of f().
				if (((Future) billingClient.i(new SkuDetailsQueryCallable(billingClient, str, list, this), 30000L, new SkuDetailsTimeoutRunnable(this))) == null)
					onSkuDetailsResponse(billingClient.f(), null);
			}
		}
	}

	public final void queryPurchases(String skuType) {

		// This throws NullPointerException when there is no client.
		Objects.requireNonNull(billingClient);
		Purchase.a_2 result = billingClient.d(skuType);
		// A null result or null list produces no callback.
		if (result != null) {
			List<Purchase> list = result.a;
			if (list != null && callback != null)
				callback.onPurchasesLoaded(list, skuType);
		}
	}

	public final void consumePurchase(String purchaseToken) {

		// Only null is rejected. An empty token is passed on.
		if (purchaseToken == null)
			throw new IllegalArgumentException("Purchase token must be set");

		ConsumeParams consumeParams = new ConsumeParams();
		consumeParams.purchaseToken = purchaseToken;

		billingClient.a(consumeParams, new ConsumeListener() {
			@Override
			public final void onConsumed(com.android.billingclient.api.c_2 billingResult) {
				final int responseCode = billingResult.a;
			}
		});
	}

}
