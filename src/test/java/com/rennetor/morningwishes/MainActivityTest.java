/*
 * Robolectric tests of the main screen and of the PinchZoom screen it opens. Each test builds a
 * fresh MainActivity and reads, through Robolectric shadows, what it started, showed or requested.
 * Stored consent and shown toasts last across starts within one test, so some tests start the
 * activity twice to check the second run.
 */
package com.rennetor.morningwishes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.viewpager.widget.ViewPager;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.onesignal.OneSignal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * setup() drives create, start, resume and visible, so onCreate's work has run and the views
	 * are attached.
	 */
	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private Intent next(MainActivity activity) {
		// Each call removes and returns the oldest started intent not yet read, so successive
		// calls walk through the starts in order; null when none is left.
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * findViewById returns the first list among the pager's children, which the tests take as the
	 * latest page's; the row serves as both position and id.
	 */
	private Intent tapLatestRow(MainActivity activity, int row) {
		((ListView) activity.findViewById(R.id.pager).findViewById(android.R.id.list)).performItemClick(null, row, row);
		return next(activity);
	}

	/**
	 * Builds a MotionEvent with one pointer per x, with ids 0, 1, and so on, all at y 300, so only
	 * their horizontal gap varies: touch(ACTION_MOVE, 150, 350) puts two fingers 200 apart.
	 */
	private static MotionEvent touch(int action, float... xs) {
		int[] ids = new int[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			ids[i] = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = 300;
		}
		return MotionEvent.obtain(0, 0, action, xs.length, ids, coords, 0, 1, 1, 0, 0, 0, 0);
	}

	private void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Runs the main looper's queued work, so whatever the button handler posts has happened
		// before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tabsAndPagerFollowEachOther() {
		MainActivity activity = start();
		ViewPager pager = activity.findViewById(R.id.pager);
		// Checks both directions: selecting a tab moves the pager, and moving the pager selects
		// the tab.
		activity.getSupportActionBar().getTabAt(1).select();
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		assertEquals(0, activity.getSupportActionBar().getSelectedNavigationIndex());
	}

	@Test
	public void tappedRowOpensPinchZoom() {
		MainActivity activity = start();
		Intent intent = tapLatestRow(activity, 1);
		assertEquals(PinchZoom.class.getName(), intent.getComponent().getClassName());
		assertArrayEquals(activity.getResources().getStringArray(R.array.latest_files), intent.getStringArrayExtra("ZOOM_IMAGE_URL"));
		assertArrayEquals(activity.getResources().getStringArray(R.array.latest_categories), intent.getStringArrayExtra("ZOOM_IMAGE_CATEGORY"));
		assertEquals(1, intent.getIntExtra("POSITION_ID", 0));
	}

	@Test
	public void tappedPictureLoadsZoomsAndCloses() {
		PinchZoom zoom = Robolectric.buildActivity(PinchZoom.class, tapLatestRow(start(), 1)).setup().get();
		ImageView image = zoom.findViewById(R.id.IMAGEID);
		// The loader keys a load by its URL and the target size: "<url>_<width>x<height>".
		String key = ImageLoader.getInstance().getLoadingUriForView(image);
		// Cutting at the last underscore drops the size part, leaving the URL alone.
		assertEquals("http://content.example/morningevening/categories/Good%20Morning/hot%20coffee.png",
				key.substring(0, key.lastIndexOf('_')));

		// A drawable is set directly so that the zoom acts on an image without waiting for the
		// load.
		image.setImageResource(R.mipmap.ic_launcher);
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 200));
		// The second finger goes down as pointer index 1, shifted into the action. The two MOVE
		// events widen the gap from 100 to 200 to 400, so each step scales by about 2.
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 200, 300));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 350));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 450));
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		assertTrue(values[Matrix.MSCALE_X] > 1);

		zoom.findViewById(R.id.btnClose).performClick();
		assertTrue(zoom.isFinishing());
	}

	@Test
	public void bannerLoadsWithTheActivity() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		AdView adView = controller.get().findViewById(R.id.adView);
		// isLoading is true while an ad request is pending, so the activity must have asked for a
		// banner during setup.
		assertTrue(adView.isLoading());
		// Runs the rest of the lifecycle, so the activity's pause, resume and destroy handling
		// runs without throwing.
		controller.pause().resume().destroy();
	}

	/**
	 * Replaces InterstitialAd.loadAd in tests that name this shadow. It records the AdMob extras
	 * of the last request in a static field, which each later load overwrites.
	 */
	@Implements(InterstitialAd.class)
	public static class ShadowInterstitialAd {
		static Bundle extras;

		@Implementation
		public void loadAd(AdRequest request) {
			extras = request.getNetworkExtrasBundle(AdMobAdapter.class);
		}
	}

	@Test
	@Config(shadows = ShadowInterstitialAd.class)
	public void unknownConsentShowsFormAndNonPersonalizedIsKept() {
		start();
		// The activity toasts the stored consent status, which is UNKNOWN before any choice is
		// saved.
		assertEquals("UNKNOWN", ShadowToast.getTextOfLatestToast());
		AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Non-personalized", shadowOf(form).getItems()[1]);
		// Item 1 saves NON_PERSONALIZED, and the interstitial then loads with npa set to 1.
		shadowOf(form).clickOnItem(1);
		assertEquals("1", ShadowInterstitialAd.extras.getString("npa"));
		// Clearing the latest dialog means the null check below sees only a dialog from the second
		// start.
		ShadowAlertDialog.reset();
		start();
		assertEquals("NON_PERSONALIZED", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("1", ShadowInterstitialAd.extras.getString("npa"));
	}

	@Test
	public void oneSignalIsSetUpAtStart() {
		// Clearing settings first means the assertions see only what this start's init() stored.
		OneSignal.settings = null;
		start();
		assertEquals(OneSignal.OSInFocusDisplayOption.Notification, OneSignal.settings.inFocusDisplaying);
		assertTrue(OneSignal.settings.unsubscribeWhenNotificationsAreDisabled);
	}

	@Test
	public void storagePermissionIsAskedForUntilGranted() {
		MainActivity activity = start();
		// While WRITE_EXTERNAL_STORAGE is not granted, the activity toasts and requests three
		// permissions in this order; after the grant, a fresh start toasts the other message.
		assertTrue(ShadowToast.showedToast("No Permissions"));
		assertArrayEquals(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_WALLPAPER, Manifest.permission.SET_WALLPAPER_HINTS },
				shadowOf(activity).getLastRequestedPermission().requestedPermissions);
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		start();
		assertTrue(ShadowToast.showedToast("Has Permissions"));
	}

	@Test
	public void backShowsExitDialog() {
		MainActivity activity = start();
		// True means the back key was consumed and did not close the activity.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Morning Wishes", shadowOf(dialog).getTitle());
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("market://details?id=com.rennetor.morningwishes", next(activity).getDataString());
		// Without a store app the market link fails and the store's web page opens instead.
		String web = "http://play.google.com/store/apps/details?id=com.rennetor.morningwishes";
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = browser.activityInfo.name = "browser";
		// Registers a handler for the web URL only and turns on activity checks, so the market
		// intent now finds no handler while the web one does.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
		shadowOf(activity.getApplication()).checkActivities(true);
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(web, next(activity).getDataString());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void menuItemsStartTheirIntents() {
		MainActivity activity = start();
		// The PopupMenu only supplies an empty Menu for onCreateOptionsMenu to fill.
		Menu menu = new PopupMenu(activity, null).getMenu();
		activity.onCreateOptionsMenu(menu);
		// Each pair is a menu item id and the string resource that its view intent must carry as
		// data.
		int[][] links = { { R.id.menu_insta, R.string.play_more_insta }, { R.id.menu_face, R.string.play_more_face },
				{ R.id.menu_moreapp, R.string.play_more_apps }, { R.id.menu_privacy, R.string.link_Privacy_Policy } };
		for (int[] link : links) {
			assertTrue(activity.onOptionsItemSelected(menu.findItem(link[0])));
			assertEquals(activity.getString(link[1]), next(activity).getDataString());
		}
		activity.onOptionsItemSelected(menu.findItem(R.id.menu_rateapp));
		assertEquals("market://details?id=com.rennetor.morningwishes", next(activity).getDataString());
		activity.onOptionsItemSelected(menu.findItem(R.id.menu_share));
		// Share and contact start a chooser, so the intent being checked is the one inside
		// EXTRA_INTENT.
		Intent share = next(activity).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(activity.getString(R.string.play_share_app), share.getStringExtra(Intent.EXTRA_TEXT));
		activity.onOptionsItemSelected(menu.findItem(R.id.menu_contact));
		assertEquals("mailto:support%40apps.example", ((Intent) next(activity).getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
		activity.onOptionsItemSelected(menu.findItem(R.id.menu_refresh));
		assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
