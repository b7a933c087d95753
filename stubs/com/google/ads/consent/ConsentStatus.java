// Stand-in for the Consent SDK (com.google.ads.consent), which no registry serves.
package com.google.ads.consent;

public enum ConsentStatus {
	UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
