// Stand-in for the OneSignal SDK, which no registry serves in a form that resolves: init() keeps
// the builder's settings as the app's and sends nothing.
package com.onesignal;

import android.content.Context;

public class OneSignal {
	public enum OSInFocusDisplayOption {
		None, InAppAlert, Notification
	}

	/** The settings of the last init(). */
	public static Builder settings;

	/**
	 * The context is ignored in this stub, whereas OneSignal's builder keeps it for init().
	 */
	public static Builder startInit(Context context) {
		return new Builder();
	}

	public static class Builder {
		public OSInFocusDisplayOption inFocusDisplaying;
		public boolean unsubscribeWhenNotificationsAreDisabled;

		public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
			inFocusDisplaying = option;
			return this;
		}

		public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
			unsubscribeWhenNotificationsAreDisabled = set;
			return this;
		}

		public void init() {
			settings = this;
		}
	}
}
