/*
 * Prints the tab titles, the rows of the current page and every toast shown so far. It then taps
 * row 0, builds PinchZoom from the resulting intent and waits for its picture to arrive.
 */
package com.rennetor.morningwishes;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's start: Robolectric hosts the real MainActivity, and this prints what its screen
 * shows, then taps the first picture and prints the size at which it arrives in PinchZoom.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ActionBar actionBar = main.getSupportActionBar();
		for (int i = 0; i < actionBar.getTabCount(); i++) {
			System.out.println("Tab: " + actionBar.getTabAt(i).getText());
		}
		ViewPager pager = main.findViewById(R.id.pager);
		// Takes the pager child at the current item's index as that page's view; at start the
		// current item is 0.
		ListView list = (ListView) pager.getChildAt(pager.getCurrentItem()).findViewById(android.R.id.list);
		for (int i = 0; i < list.getCount(); i++) {
			System.out.println("Row: " + list.getItemAtPosition(i));
		}
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			// Toast has no getter for its text, so the text is read from the shadow's private
			// field by reflection.
			System.out.println("Toast: " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
		}
		list.performItemClick(null, 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		ImageView image = Robolectric.buildActivity(PinchZoom.class, intent).setup().get().findViewById(R.id.IMAGEID);
		// Waits up to 100 rounds of 100 ms, about 10 s, running the main looper each round so
		// posted work such as setting the drawable can run; if nothing arrives, the printout says
		// none.
		for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Drawable picture = image.getDrawable();
		System.out.println("Picture: " + intent.getStringArrayExtra("ZOOM_IMAGE_URL")[0] + " "
				+ (picture == null ? "none" : picture.getIntrinsicWidth() + "x" + picture.getIntrinsicHeight()));
	}
}
