/*
 * Shows five coin kits for sale and a free-coins button, and sells the kits through in-app billing
 * via IabHelper. A tap on a kit row starts a purchase flow for that row's SKU. The billing result
 * comes back through onActivityResult to the helper, which calls mPurchaseFinishedListener. On
 * success, the matching PlayerContext kit amount is credited on a background task. The screen then
 * returns RESULT_OK with the amount and finishes, while an inventory query and consume run
 * alongside. The helper is set up in onCreate and disposed in onDestroy, and connectivity is
 * sampled only once, at creation.
 */
package com.calrelix.purchase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.calrelix.invite.InviteActivity;
import com.calrelix.player.PlayerContext;
import com.calrelix.purchase.utils.IabHelper;
import com.calrelix.purchase.utils.IabResult;
import com.calrelix.purchase.utils.Inventory;
import com.calrelix.purchase.utils.Purchase;
import com.calrelix.tags.GameConstants;
import com.calrelix.teenpatti.R;
import com.calrelix.utils.AddCoins;
import com.calrelix.utils.Calculations;
import com.calrelix.utils.ConnectionDetector;

public class CoinPurchase extends Activity implements View.OnClickListener {

	private static final String TAG = "com.calrelix.purchase";

	Intent intent;
	ProgressBar progressBar1;
	private ConnectionDetector cd;
	/**
	 * Set once in onCreate and never refreshed, so the free-coins button acts on connectivity as
	 * it was when the screen opened.
	 */
	private Boolean isInternetPresent = false;
	private Calculations calci;
	private RelativeLayout productOne, productTwo, productThree, productFour, productFive;
	private TextView productOneTxt, productTwoTxt, productThreeTxt, productFourTxt, productFiveTxt;
	private ImageView getFreeCoins;
	private AddCoins addcoins;
	/**
	 * Read from the launching intent's "fromGame" extra, defaulting to false, and passed unchanged
	 * to AddCoins.addcoins.
	 */
	private boolean fromGame;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_coin_purchase);

		fromGame = getIntent().getBooleanExtra("fromGame", false);

		// Rows and labels one to five line up by position with ITEM_SKU indexes 0 to 4 and
		// PlayerContext.kit1 to kit5.
		productOne = (RelativeLayout) findViewById(R.id.productOne);
		productTwo = (RelativeLayout) findViewById(R.id.productTwo);
		productThree = (RelativeLayout) findViewById(R.id.productThree);
		productFour = (RelativeLayout) findViewById(R.id.productFour);
		productFive = (RelativeLayout) findViewById(R.id.productFive);
		
		productOneTxt = (TextView) findViewById(R.id.productOneTxt);
		productTwoTxt = (TextView) findViewById(R.id.productTwoTxt);
		productThreeTxt = (TextView) findViewById(R.id.productThreeTxt);
		productFourTxt = (TextView) findViewById(R.id.productFourTxt);
		productFiveTxt = (TextView) findViewById(R.id.productFiveTxt);

		getFreeCoins = (ImageView) findViewById(R.id.getFreeCoins);


		productOne.setOnClickListener(this);
		productTwo.setOnClickListener(this);
		productThree.setOnClickListener(this);
		productFour.setOnClickListener(this);
		productFive.setOnClickListener(this);

		getFreeCoins.setOnClickListener(this);

		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);

		cd = new ConnectionDetector(getApplicationContext());
		calci = new Calculations();

		addcoins = new AddCoins();
		
		 String base64EncodedPublicKey =
		 "YOUR_BASE64_ENCODED_PUBLIC_KEY";
		
		isInternetPresent = cd.isConnectingToInternet();
		
		// Must run after the label TextViews are bound above.
		setKitCoins();
		
		// Create the helper, passing it our context and the public key to
		// verify signatures with
		mHelper = new IabHelper(this, base64EncodedPublicKey);

		// enable debug logging (for a production application, you should set
		// this to false).
		mHelper.enableDebugLogging(true);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			// The setup outcome is only logged; no field records it.
			public void onIabSetupFinished(IabResult result) {
				System.out.println("Setup finished " );
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					System.out.println("In-app Billing setup failed: " + result);
				} else {
					System.out.println("In-app Billing is set up OK" );
				}
			}
		});
	}

	
	/**
	 * Fills each label with its kit's coin count as formatted by Calculations.formatText; the "" +
	 * turns the result into a String.
	 */
	private void setKitCoins(){
		productOneTxt.setText("" + calci.formatText(PlayerContext.kit1));
		productTwoTxt.setText("" + calci.formatText(PlayerContext.kit2));
		productThreeTxt.setText("" + calci.formatText(PlayerContext.kit3));
		productFourTxt.setText("" + calci.formatText(PlayerContext.kit4));
		productFiveTxt.setText("" + calci.formatText(PlayerContext.kit5));
	}
	
	/**
	 * Index i is the SKU for row i and for PlayerContext.kit(i+1); calltoPurchase and the purchase
	 * listener both depend on this order.
	 */
	static final String ITEM_SKU[] = { "kit_1", "kit_2", "kit_3", "kit_4", "kit_5"};

	IabHelper mHelper;
	IInAppBillingService mseBillingService;

	/**
	 * index comes from onClick as 0 to 4. The helper uses request code 10001 to recognise its own
	 * result in handleActivityResult, and "kitPurchased" is sent as the developer payload.
	 */
	private void calltoPurchase(int index) {
		mHelper.launchPurchaseFlow(this, ITEM_SKU[index], 10001,
				mPurchaseFinishedListener, "kitPurchased");
	}

	/**
	 * Results the helper claims are handled there; others, such as INVITEPOPUP from
	 * InviteActivity, go to super. After onDestroy nulls mHelper, no result reaches super either.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (mHelper != null && !mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		} 
	}

	/**
	 * On failure a toast is shown and the screen stays open. On success the SKU is compared
	 * case-insensitively, e.g. "kit_3" credits PlayerContext.kit3; a SKU matching none credits
	 * nothing but still triggers consumeItem.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			if (result.isFailure()) {
				Toast.makeText(getApplicationContext(),
						"Purchase was not successful.", Toast.LENGTH_LONG)
						.show();
			} else {
				if (purchase.getSku().equalsIgnoreCase(ITEM_SKU[0]))
					addcoins(PlayerContext.kit1);
				else if (purchase.getSku().equalsIgnoreCase(ITEM_SKU[1]))
					addcoins(PlayerContext.kit2);
				else if (purchase.getSku().equalsIgnoreCase(ITEM_SKU[2]))
					addcoins(PlayerContext.kit3);
				else if (purchase.getSku().equalsIgnoreCase(ITEM_SKU[3]))
					addcoins(PlayerContext.kit4);
				else if (purchase.getSku().equalsIgnoreCase(ITEM_SKU[4]))
					addcoins(PlayerContext.kit5);
				// Runs right after the coin-credit task starts, so the inventory query and the
				// credit proceed at the same time.
				consumeItem();
			}
		}
	};


	/**
	 * Only starts an asynchronous inventory query; the consume request is issued from
	 * mReceivedInventoryListener.
	 */
	public void consumeItem() {
		mHelper.queryInventoryAsync(mReceivedInventoryListener);
	}

	/**
	 * A failed query does nothing; a successful one asks the helper to consume the owned purchase
	 * for ITEM_SKU[0], kit_1.
	 */
	IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {

			if (result.isFailure()) {
			} else {
				mHelper.consumeAsync(inventory.getPurchase(ITEM_SKU[0]),
						mConsumeFinishedListener);
			}

		}
	};

	/**
	 * Neither branch acts on the consume outcome.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (result.isSuccess()) {
			} else {
			}
		}
	};

	// We're being destroyed. It's important to dispose of the helper here!
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mHelper != null) {
			mHelper.dispose();
		}
		// With the field null, onActivityResult skips the helper from then on.
		mHelper = null;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.productOne:
			 calltoPurchase(0);
			break;
		case R.id.productTwo:
			calltoPurchase(1);
			break;

		case R.id.productThree:
			calltoPurchase(2);
			break;

		case R.id.productFour:
			calltoPurchase(3);
			break;

		case R.id.productFive:
			calltoPurchase(4);
			break;

		// Uses the connectivity flag captured in onCreate; the offline dialog's OK button closes
		// this screen.
		case R.id.getFreeCoins:
			if (isInternetPresent) handleInvite(); else showAlertDialog(CoinPurchase.this, "No Internet Connection","You don't have internet connection.", false);
			break;

		}

	}
	
	/**
	 * Guest players only get a toast; others open InviteActivity with request code
	 * GameConstants.INVITEPOPUP.
	 */
	private void handleInvite() {
		if (!PlayerContext.IS_GUEST) {
			intent = new Intent(getApplicationContext(), InviteActivity.class);
			startActivityForResult(intent, GameConstants.INVITEPOPUP);
		} else {
			Toast.makeText(getApplicationContext(), "This feature is available with facebook login.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Holds the most recent task created by addcoins and is replaced on each call.
	 */
	public AsyncTask<Void, Float, Void> addInviteCoins;

	/**
	 * Pressing OK finishes this activity as well as closing the dialog, while cancelling with back
	 * only dismisses the dialog.
	 */
	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();

		// Setting Dialog Title
		alertDialog.setTitle(title);
		
		alertDialog.setCancelable(true);

		// Setting Dialog Message
		alertDialog.setMessage(message);

		// Setting Icon to Dialog
		alertDialog.setIcon(R.drawable.fail);

		// Setting OK Button
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}

		});

		// Showing Alert Message
		alertDialog.show();
	}

	/**
	 * Shows the progress bar, then runs AddCoins.addcoins on a background thread. On the UI thread
	 * it hides the bar, returns RESULT_OK and finishes, e.g. a kit_2 purchase hands back
	 * PlayerContext.kit2.
	 */
	public void addcoins(final long finalcoins) {

		addInviteCoins = new AsyncTask<Void, Float, Void>() {

			protected void onPreExecute() {
				progressBar1.setVisibility(View.VISIBLE);
			};
			protected Void doInBackground(Void... params) {
				addcoins.addcoins(finalcoins, fromGame);
				return null;
			}

			protected void onPostExecute(Void result) {
				progressBar1.setVisibility(View.GONE);
				intent = new Intent();
				// Stored as a long, so the caller must read it with getLongExtra.
				intent.putExtra("finalcoins", finalcoins);
				setResult(RESULT_OK, intent);
				finish();
			};
		};

		addInviteCoins.execute();
	}
}
