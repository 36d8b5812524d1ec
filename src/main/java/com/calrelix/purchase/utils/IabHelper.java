/*
 * Wraps the billing service's remote interface. startSetup binds it and records in setupDone
 * whether in-app billing is supported, and purchases, queries and consumption first check that
 * flag. A purchase runs in two halves: launchPurchaseFlow starts the service's buy screen and
 * keeps the listener and request code, and handleActivityResult, fed from the activity's result,
 * checks the returned data's signature against the constructor's key and calls that listener.
 * Inventory queries and consumption run the blocking service calls on their own threads and post
 * their listeners back to the main looper, and dispose unbinds and clears the shared state.
 */
package com.calrelix.purchase.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * In-app billing through Google Play's billing service (API version 3). A purchase counts only
 * when its data carries a valid signature for the public key given to the constructor.
 */
public class IabHelper {
	/**
	 * The service's success code; IabResult compares against it, so it is package-visible rather
	 * than private.
	 */
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	/**
	 * This helper's own codes are negative, apart from the service codes 0 and 3 used here, so a
	 * listener can tell a local failure from a service answer.
	 */
	private static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	private static final int IABHELPER_BAD_RESPONSE = -1002;
	private static final int IABHELPER_VERIFICATION_FAILED = -1003;
	private static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	private static final int IABHELPER_USER_CANCELLED = -1005;
	private static final int IABHELPER_NOT_SET_UP = -1008;
	/**
	 * Every service call asks for version 3 of the billing interface and for one-time in-app
	 * products only.
	 */
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";

	/**
	 * The application context: binding and unbinding both go through it, so dispose reaches the
	 * same object that startSetup bound with.
	 */
	private final Context context;
	private final String signatureBase64;
	/**
	 * Posts the listeners of the background queries back to the main thread.
	 */
	private final Handler mainThread = new Handler(Looper.getMainLooper());
	private boolean debugLogging;
	/**
	 * True only after the service answered isBillingSupported with 0; purchases, queries and
	 * consumption refuse to run without it.
	 */
	private boolean setupDone;
	private IInAppBillingService service;
	private ServiceConnection serviceConnection;
	/**
	 * Request code of the purchase in flight; handleActivityResult ignores results carrying any
	 * other code.
	 */
	private int requestCode;
	/**
	 * Listener of the purchase in flight, or null when none is; handleActivityResult clears it
	 * before calling it, so each purchase reports at most once through that path.
	 */
	private OnIabPurchaseFinishedListener purchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	/**
	 * The purchase comes first and the result second, the reverse of the purchase listener's
	 * order.
	 */
	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * The key is kept as Base64 text and only decoded when a signature is checked, so a malformed
	 * key shows up as a failed verification, not here.
	 */
	public IabHelper(Context context, String base64PublicKey) {
		this.context = context.getApplicationContext();
		this.signatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		debugLogging = enable;
	}

	/**
	 * Writes to standard output, and only after enableDebugLogging(true).
	 */
	private void log(String message) {
		if (debugLogging) {
			System.out.println("IabHelper: " + message);
		}
	}

	/**
	 * Binds the billing service and asks whether it supports in-app billing.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		// The connection is kept so dispose can unbind it; the listener is called from
		// onServiceConnected, so setup finishes later unless binding fails outright.
		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				service = IInAppBillingService.Stub.asInterface(binder);
				IabResult result;
				try {
					// Any code other than 0 leaves setupDone false, and that code becomes the
					// result, so isFailure is true for it.
					int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
					setupDone = response == BILLING_RESPONSE_RESULT_OK;
					result = new IabResult(response, setupDone ? "Setup successful." : "Billing not supported.");
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up billing.");
				}
				log(result.toString());
				listener.onIabSetupFinished(result);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				service = null;
			}
		};
		// Setting the package makes the intent explicit, so only that package's billing service
		// can answer the bind.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// When bindService returns false the listener is called at once on this thread with code 3
		// and no connection is kept, so dispose has nothing to unbind.
		if (!context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)) {
			serviceConnection = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	/**
	 * Asks the service for the product's buy intent and starts it; the outcome comes back through
	 * handleActivityResult. A refusal is reported to the listener at once.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		if (!setupDone) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_NOT_SET_UP, "Billing is not set up."), null);
			return;
		}
		try {
			Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku,
					ITEM_TYPE_INAPP, extraData);
			// A bundle without RESPONSE_CODE reads as 0, so it then proceeds only if it carries a
			// BUY_INTENT.
			int response = buyIntentBundle.getInt("RESPONSE_CODE");
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			if (response != BILLING_RESPONSE_RESULT_OK || pendingIntent == null) {
				log("Unable to buy " + sku + ", response " + response);
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item."), null);
				return;
			}
			// The request code and listener are stored before the flow starts, since
			// handleActivityResult matches on them; a second launch before the first result
			// replaces the first listener.
			this.requestCode = requestCode;
			purchaseListener = listener;
			activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
		} catch (RemoteException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception."), null);
		}
	}

	/**
	 * Takes the result of a purchase this helper started; returns false for any other result.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with another request code, or with no purchase pending, are left for the caller
		// to handle.
		if (requestCode != this.requestCode || purchaseListener == null) {
			return false;
		}
		// Clearing before the callback means a repeated or late result with the same code returns
		// false.
		OnIabPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		if (resultCode == Activity.RESULT_CANCELED) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "Purchase cancelled."), null);
			return true;
		}
		// A null intent counts as a bad response; an intent without RESPONSE_CODE counts as 0, so
		// then only the purchase data and signature decide.
		int response = data == null ? IABHELPER_BAD_RESPONSE
				: data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		String signature = data == null ? null : data.getStringExtra("INAPP_DATA_SIGNATURE");
		// Example: response 0 with no signature is reported as -1002, while a non-zero service
		// code is passed on as it came.
		if (response != BILLING_RESPONSE_RESULT_OK || purchaseData == null || signature == null) {
			listener.onIabPurchaseFinished(new IabResult(response != BILLING_RESPONSE_RESULT_OK ? response
					: IABHELPER_BAD_RESPONSE, "Purchase failed."), null);
			return true;
		}
		try {
			// The JSON is parsed before the signature is checked, so unparsable data gives -1002
			// even when the signature would have failed too.
			Purchase purchase = new Purchase(purchaseData);
			if (verify(purchaseData, signature)) {
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
			} else {
				// On a failed signature the parsed purchase still reaches the listener, but with
				// -1003, so isSuccess is false.
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
						"Signature verification failed for " + purchase.getSku()), purchase);
			}
		} catch (JSONException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data."), null);
		}
		return true;
	}

	/**
	 * A key or signature that cannot be read verifies nothing.
	 */
	private boolean verify(String signedData, String signature) {
		try {
			// The key is decoded and rebuilt on every call; any exception from decoding the key or
			// signature or from the algorithm lookup lands in the catch and reads as not verified.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(signatureBase64, Base64.DEFAULT)));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			// The signature covers the exact UTF-8 bytes of the purchase JSON as received.
			verifier.update(signedData.getBytes("UTF-8"));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			log("Signature not verified: " + e);
			return false;
		}
	}

	/**
	 * Lists the player's verified purchases off the main thread; the listener runs on it.
	 */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Inventory inventory = new Inventory();
				IabResult result;
				// Before setup succeeded the listener still gets an empty inventory, with code
				// -1008.
				if (!setupDone) {
					result = new IabResult(IABHELPER_NOT_SET_UP, "Billing is not set up.");
				} else {
					try {
						Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, null);
						int response = owned.getInt("RESPONSE_CODE");
						// On a non-zero response the inventory stays empty and the result carries
						// that response, so isFailure is true.
						if (response == BILLING_RESPONSE_RESULT_OK) {
							ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
							ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
							// The data and signature lists are read index for index; an entry
							// whose signature fails is dropped silently, and bad JSON ends the
							// loop with -1002 while earlier entries stay in the inventory.
							for (int i = 0; i < dataList.size(); i++) {
								if (verify(dataList.get(i), signatureList.get(i))) {
									inventory.addPurchase(new Purchase(dataList.get(i)));
								}
							}
						}
						result = new IabResult(response, "Inventory refreshed.");
					} catch (RemoteException e) {
						result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception.");
					} catch (JSONException e) {
						result = new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data.");
					}
				}
				// Copied into a final local so the posted runnable can read it.
				final IabResult finalResult = result;
				mainThread.post(new Runnable() {
					@Override
					public void run() {
						listener.onQueryInventoryFinished(finalResult, inventory);
					}
				});
			}
		}).start();
	}

	/**
	 * Uses up a bought product off the main thread, so it can be bought again.
	 */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				IabResult result;
				// A null purchase is reported with the not-set-up code as well.
				if (!setupDone || purchase == null) {
					result = new IabResult(IABHELPER_NOT_SET_UP, "Nothing to consume.");
				} else {
					try {
						// Consumption goes by the purchase's token, which Purchase reads from
						// token or else purchaseToken.
						int response = service.consumePurchase(API_VERSION, context.getPackageName(), purchase.getToken());
						// The service's code is passed on as it came; the message names the
						// product even when that code is a failure.
						result = new IabResult(response, "Consumed " + purchase.getSku());
					} catch (RemoteException e) {
						result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception.");
					}
				}
				final IabResult finalResult = result;
				mainThread.post(new Runnable() {
					@Override
					public void run() {
						listener.onConsumeFinished(purchase, finalResult);
					}
				});
			}
		}).start();
	}

	public void dispose() {
		// With setupDone false, later purchases and queries are answered with -1008 instead of
		// reaching the service.
		setupDone = false;
		if (serviceConnection != null) {
			context.unbindService(serviceConnection);
			serviceConnection = null;
		}
		service = null;
		// A purchase still in flight then reports nothing, since handleActivityResult returns
		// false without a listener.
		purchaseListener = null;
	}
}
