/*
 * Starts an in-app purchase of the "unlocking_nature" product through the anjlab BillingProcessor.
 * Once the processor reports it is initialized, the purchase flow is launched, and a completed
 * purchase switches the MusicApplication object to full-version support. Billing errors appear as
 * a long toast showing the error code. Activity results are offered to the processor first.
 */
package com.lanvoria.wallpaper.dance.utility;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.lanvoria.wallpaper.dance.MusicApplication;
import com.lanvoria.wallpaper.dance.setting.CONSTANTS;

public class BillingActivity extends Activity implements CONSTANTS,
		BillingProcessor.IBillingHandler {
	BillingProcessor bp;
	private boolean readyToPurchase = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The processor reports back to this activity through IBillingHandler. The purchase itself
		// is started only from onBillingInitialized, not here.
		bp = new BillingProcessor(this, null, this);
		finish();
	}

	@Override
	public void onBillingError(int errorCode, Throwable throwable) {
		showToast("onBillingError: " + Integer.toString(errorCode));
	}

	@Override
	public void onBillingInitialized() {
		/*
		 * Called when BillingProcessor was initialized and it's ready to
		 * purchase
		 */
		readyToPurchase = true;
		bp.purchase(this, "unlocking_nature");
	}

	@Override
	public void onProductPurchased(String productId, TransactionDetails details) {
		// The cast succeeds only when the manifest declares MusicApplication as the application
		// class.
		MusicApplication app = ((MusicApplication) getApplicationContext());
		app.setFullVesionSupport();
	}

	@Override
	public void onPurchaseHistoryRestored() {
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The processor consumes results that belong to its own purchase flow, so only the results
		// it does not handle reach the default handling.
		if (!bp.handleActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}

	private void showToast(int messageID) {
		Toast.makeText(this, getResources().getString(messageID),
				Toast.LENGTH_LONG).show();
	}

	private void showToast(String messageID) {
		Toast.makeText(this, messageID, Toast.LENGTH_LONG).show();
	}

}
