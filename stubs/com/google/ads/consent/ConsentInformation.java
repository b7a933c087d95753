// Stand-in for the Consent SDK (com.google.ads.consent), which no registry serves: the status is
// kept on the device, no server is asked, and every request counts as from the EEA.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
	private final SharedPreferences preferences;

	private ConsentInformation(Context context) {
		preferences = context.getSharedPreferences("consent", Context.MODE_PRIVATE);
	}

	public static ConsentInformation getInstance(Context context) {
		return new ConsentInformation(context.getApplicationContext());
	}

	/** Answers on the main thread, after the caller has carried on, as the SDK's request does. */
	public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
		// Reads the status saved by setConsentStatus, or UNKNOWN when none is saved; publisherIds
		// is ignored here, while the SDK sends it.
		ConsentStatus status = ConsentStatus.valueOf(preferences.getString("status", ConsentStatus.UNKNOWN.name()));
		new Handler(Looper.getMainLooper()).post(() -> listener.onConsentInfoUpdated(status));
	}

	public boolean isRequestLocationInEeaOrUnknown() {
		return true;
	}

	void setConsentStatus(ConsentStatus status) {
		preferences.edit().putString("status", status.name()).apply();
	}
}
