// Stand-in for the Consent SDK (com.google.ads.consent), which no registry serves: a plain dialog
// offering the options that were asked for, in place of the SDK's web form.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ConsentForm {
	private final Builder builder;

	private ConsentForm(Builder builder) {
		this.builder = builder;
	}

	public void load() {
		// Reports loaded at once, unlike the SDK, which first fetches its web form and calls back
		// later.
		builder.listener.onConsentFormLoaded();
	}

	public void show() {
		String[] labels = new String[builder.options.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = builder.options.get(i) == ConsentStatus.PERSONALIZED ? "Personalized" : "Non-personalized";
		}
		new AlertDialog.Builder(builder.context)
				.setTitle("Ads")
				.setItems(labels, (dialog, which) -> {
					ConsentInformation.getInstance(builder.context).setConsentStatus(builder.options.get(which));
					builder.listener.onConsentFormClosed(builder.options.get(which), false);
				})
				.show();
		builder.listener.onConsentFormOpened();
	}

	public static class Builder {
		private final Context context;
		private ConsentFormListener listener;
		private final List<ConsentStatus> options = new ArrayList<>();

		/**
		 * privacyUrl is ignored in this stub.
		 */
		public Builder(Context context, URL privacyUrl) {
			this.context = context;
		}

		public Builder withListener(ConsentFormListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder withPersonalizedAdsOption() {
			options.add(ConsentStatus.PERSONALIZED);
			return this;
		}

		public Builder withNonPersonalizedAdsOption() {
			options.add(ConsentStatus.NON_PERSONALIZED);
			return this;
		}

		public ConsentForm build() {
			return new ConsentForm(this);
		}
	}
}
