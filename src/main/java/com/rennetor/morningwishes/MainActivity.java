/*
 * Hosts a two-tab screen whose action-bar tabs and ViewPager pages are kept in step, and manages
 * ads, push setup, permissions and the menu around it. onCreate first asks the consent library for
 * the user's ad-consent status, and the answer arrives later through a listener. When that answer
 * is non-personalized, the listener reloads the banner and rebuilds the interstitial with an npa
 * extra that it stores in adMobExtras, which setupInterstitialAd reuses on every later call. The
 * banner follows the activity's pause, resume and destroy, and the interstitial is rebuilt on each
 * resume and shown on Back before an exit dialog.
 */
package com.rennetor.morningwishes;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.onesignal.OneSignal;

import java.net.MalformedURLException;
import java.net.URL;

public class MainActivity extends AppCompatActivity implements ActionBar.TabListener {

	/**
	 * Assigned in onCreate; onPause, onResume and onDestroy call it without a null check, so they
	 * rely on onCreate having set it.
	 */
	private AdView mAdView;
	/**
	 * Replaced by a fresh instance each time setupInterstitialAd runs, so the previous instance is
	 * discarded on every resume.
	 */
	private InterstitialAd interstitial;
	/**
	 * Holds only the last tab built by the onCreate loop; the listener callbacks receive their own
	 * tab argument.
	 */
	ActionBar.Tab tab;
	private ViewPager viewPager;
	private ConsentForm consentForm;
	/**
	 * Network extras attached to interstitial requests; empty until consent resolves to
	 * non-personalized, after which it holds npa set to 1.
	 */
	private Bundle adMobExtras = new Bundle();
	/**
	 * Tab labels in page order: tab i selects pager page i, so reordering these changes which page
	 * each label opens.
	 */
	private String tabTitles[] = new String[] { "Latest", "Favorites" };

	/**
	 * Builds a new interstitial and starts loading it with the test device and the current
	 * adMobExtras, so a consent choice made earlier carries into later requests; the ad is shown
	 * only from onKeyDown once isLoaded is true.
	 */
	private void setupInterstitialAd() {
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
		AdRequest.Builder builder = new AdRequest.Builder();
		builder.addTestDevice(getString(R.string.test_device_id));
		builder.addNetworkExtrasBundle(AdMobAdapter.class, adMobExtras);
		AdRequest adRequest = builder.build();
		interstitial.loadAd(adRequest);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	/**
	 * The tab position is used directly as the page index, so tapping Favorites (position 1) shows
	 * page 1.
	 */
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Consent is requested first, and the answer comes back through the listener below rather
		// than as a return value.
		ConsentInformation consentInformation = ConsentInformation.getInstance(getApplicationContext());
		String[] publisherIds = {"pub-0000000000000000"};
		consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
			@Override
			public void onConsentInfoUpdated(ConsentStatus consentStatus) {
				// Only users whose request location is in the EEA or unknown go through the
				// consent handling; all others just get a toast.
				if (ConsentInformation.getInstance(getApplicationContext()).isRequestLocationInEeaOrUnknown()) {
					Toast.makeText(MainActivity.this, consentStatus.toString(), Toast.LENGTH_SHORT)
							.show();
					switch (consentStatus) {
						// Personalized consent keeps the default requests, which carry no npa
						// extra.
						case PERSONALIZED:
							break;
						case NON_PERSONALIZED:
							// An npa value of 1 asks the ad network for non-personalized ads, and
							// the same bundle is stored so that setupInterstitialAd applies it to
							// interstitials too.
							Bundle extras = new Bundle();
							extras.putString("npa", "1");
							AdRequest.Builder requestBuilder = new AdRequest.Builder();
							requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
							mAdView.loadAd(requestBuilder.build());
							adMobExtras = extras;
							setupInterstitialAd();
							break;
						default:
							// Consent status unknown: load and show the consent form.
							URL privacyUrl = null;
							try {
								privacyUrl =
										new URL(
												"https://consent.example/privacy-policy.html");
							} catch (MalformedURLException e) {
								// If the URL is malformed, privacyUrl stays null and is passed to
								// the form builder as is.
								e.printStackTrace();
							}
							consentForm = new ConsentForm.Builder(MainActivity.this, privacyUrl)
									.withListener(new ConsentFormListener() {
										@Override
										public void onConsentFormLoaded() {
											// The form can only be shown once loading finishes,
											// which is why load() is called after build() below.
											consentForm.show();
										}

										@Override
										public void onConsentFormOpened() {
										}

										// Mirrors the status switch above: only a non-personalized
										// answer reloads the ads with npa set to 1, and any other
										// status leaves them as they are.
										@Override
										public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
											// Consent form was closed.
											switch (consentStatus) {
												case PERSONALIZED:
													break;
												case NON_PERSONALIZED:
													Bundle extras = new Bundle();
													extras.putString("npa", "1");
													AdRequest.Builder closedRequestBuilder = new AdRequest.Builder();
													closedRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
													mAdView.loadAd(closedRequestBuilder.build());
													adMobExtras = extras;
													setupInterstitialAd();
													break;
											}
										}

										@Override
										public void onConsentFormError(String errorDescription) {
										}
									})
									.withPersonalizedAdsOption()
									.withNonPersonalizedAdsOption()
									.build();
							// Starts fetching the form; onConsentFormLoaded then shows it.
							consentForm.load();
							break;
					}
				} else {
					Toast.makeText(MainActivity.this, "", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailedToUpdateConsentInfo(String errorDescription) {
				// On failure only a toast appears, so the ads keep their default requests.
				Toast.makeText(MainActivity.this, errorDescription, Toast.LENGTH_SHORT).show();
			}
		});
		super.onCreate(savedInstanceState);

		// Push setup: notifications that arrive while the app is in front are shown as system
		// notifications, and the device is unsubscribed when notifications are disabled.
		OneSignal.Builder builder = OneSignal.startInit(this);
		builder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
		builder.unsubscribeWhenNotificationsAreDisabled(true);
		builder.init();

		setContentView(R.layout.activity_main);

		viewPager = findViewById(R.id.pager);

		ActionBar actionBar = getSupportActionBar();
		// The tabs added below are shown as tabs only in tab navigation mode.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		TabsPagerAdapter mAdapter = new TabsPagerAdapter(getSupportFragmentManager());

		for (String tabTitle : tabTitles) {
			tab = getSupportActionBar().newTab();
			tab.setText(tabTitle);
			tab.setTabListener(this);
			getSupportActionBar().addTab(tab);
		}
		Toast.makeText(getApplicationContext(),"",Toast.LENGTH_LONG).show();
		// Swiping to a page selects the matching tab, which completes the two-way link with
		// onTabSelected.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int tabPos) {
				getSupportActionBar().setSelectedNavigationItem(tabPos);
			}
		});
		// When storage write is not yet granted, all three permissions are requested together
		// under request code 123.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			Toast.makeText(MainActivity.this, "No Permissions", Toast.LENGTH_LONG).show();
			ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_WALLPAPER, Manifest.permission.SET_WALLPAPER_HINTS}, 123);
		} else {
			Toast.makeText(MainActivity.this, "Has Permissions", Toast.LENGTH_LONG).show();
		}

		viewPager.setAdapter(mAdapter);

		// The banner's first request carries no npa extra; a non-personalized consent answer later
		// reloads it.
		mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// This first interstitial load omits adMobExtras; onResume, which follows onCreate,
		// replaces it through setupInterstitialAd.
		interstitial = new InterstitialAd(MainActivity.this);
		interstitial.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
		AdRequest interstitialRequest = new AdRequest.Builder().build();
		interstitial.loadAd(interstitialRequest);

		viewPager.setAdapter(mAdapter);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);

	}

	@Override
	protected void onDestroy() {
		mAdView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never leaves directly: it shows the interstitial if one is loaded and always opens
		// the exit dialog, and returning true consumes the key so the default back handling does
		// not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (interstitial.isLoaded()) {
				interstitial.show();
			}
			AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
			dialog.setTitle(getString(R.string.app_name));
			dialog.setIcon(R.mipmap.star);
			dialog.setNeutralButton("More Apps", new MoreAppsClickListener());
			dialog.setPositiveButton("Quit", (dialogInterface, which) -> {
								finish();
							});
			// Tries the store app through the market scheme and falls back to the web store page
			// when no activity can handle that intent.
			dialog.setNegativeButton("Rate App", (dialogInterface, which) -> {
				String packageName = MainActivity.this.getPackageName();
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + packageName));
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					startActivity(
							new Intent(Intent.ACTION_VIEW, Uri.parse(
									"http://play.google.com/store/apps/details?id="
											+ packageName)));
				}
						});
			dialog.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		// Every matched item returns true after the switch, while unmatched ids take the default
		// branch to the superclass.
		switch (item.getItemId()) {
			default:
				return super.onOptionsItemSelected(item);
			// Opens a chooser of mail apps with the support mailbox already filled in as the
			// recipient.
			case R.id.menu_contact:
				getText(R.string.menu_contact);
				intent = new Intent(Intent.ACTION_SENDTO,
						Uri.fromParts("mailto",
								"support@apps.example", null));
				startActivity(Intent.createChooser(intent,
						"Choose an Email client :"));
				break;
			case R.id.menu_insta:
				intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(getString(R.string.play_more_insta)));
				startActivity(intent);
				break;
			case R.id.menu_face:
				intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(getString(R.string.play_more_face)));
				startActivity(intent);
				break;
			case R.id.menu_moreapp:
				intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(getString(R.string.play_more_apps)));
				startActivity(intent);
				break;
			case R.id.menu_privacy:
				intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(getString(R.string.link_Privacy_Policy)));
				startActivity(intent);
				break;
			case R.id.menu_overflow:
				// Nothing is done here, but the item is still reported as handled.
				break;
			case R.id.menu_rateapp:
				String packageName = MainActivity.this.getPackageName();
				try {
					intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + packageName));
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					startActivity(
							new Intent(Intent.ACTION_VIEW, Uri.parse(
									"http://play.google.com/store/apps/details?id="
											+ packageName)));
				}
				break;
			// Refresh starts a new instance and finishes this one, which reruns onCreate and so
			// rebuilds the tabs and reloads the ads.
			case R.id.menu_refresh:
				intent = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.menu_share:
				// Shares the play_share_app text through a chooser, with an empty subject.
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				String text = getString(R.string.play_share_app);
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
				sendIntent.putExtra(Intent.EXTRA_TEXT, text);
				startActivity(Intent.createChooser(sendIntent, "Share via"));
				break;
		}
		return true;
	}

	@Override
	protected void onPause() {
		mAdView.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.mAdView.resume();
		// Each resume, including the first one after onCreate, rebuilds the interstitial with the
		// current adMobExtras.
		setupInterstitialAd();
	}

	/**
	 * An inner class so it can call the activity's startActivity and getString; the exit dialog's
	 * More Apps button uses it.
	 */
	class MoreAppsClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse(getString(R.string.play_more_apps))));
		}
	}
}
