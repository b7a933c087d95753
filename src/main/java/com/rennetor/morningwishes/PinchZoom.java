/*
 * Shows one image full-screen in a zoomable view, picked from arrays passed by the launching
 * screen, with a button that closes the screen. The intent carries parallel arrays of file names
 * and category names plus a position. The image URL is built from the category and file at that
 * position and loaded through the universal image loader with a fade-in and disk caching, falling
 * back to the launcher icon when the URI is empty or the load fails.
 */
package com.rennetor.morningwishes;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.example.util.ZoomableImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class PinchZoom extends AppCompatActivity {
	DisplayImageOptions displayOptions;
	Button closeButton;
	/**
	 * Parallel arrays: entry i of categories names the folder of entry i of imageUrls.
	 */
	String[] imageUrls, categories;
	int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pinchzoom);
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageForEmptyUri(R.mipmap.ic_launcher);
		builder.showImageOnFail(R.mipmap.ic_launcher);
		builder.resetViewBeforeLoading(true);
		builder.cacheOnDisk(true);
		builder.imageScaleType(ImageScaleType.EXACTLY);
		// RGB_565 uses 2 bytes per pixel instead of 4, halving the memory used for large images at
		// the cost of transparency.
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		builder.considerExifParams(true);
		builder.displayer(new FadeInBitmapDisplayer(300));
		displayOptions = builder.build();
		ZoomableImageView imageView = findViewById(R.id.IMAGEID);
		closeButton = findViewById(R.id.btnClose);

		Intent intent = getIntent();
		imageUrls = intent.getStringArrayExtra("ZOOM_IMAGE_URL");
		categories = intent.getStringArrayExtra("ZOOM_IMAGE_CATEGORY");
		// Defaults to 0 when absent; it must be a valid index into both arrays, or building the
		// URL below throws.
		position = intent.getIntExtra("POSITION_ID", 0);

		ImageLoader imageLoader = ImageLoader.getInstance();
		// The loader singleton is given its default configuration here, before displayImage uses
		// it.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		// Spaces are percent-encoded, so category "Good Day" with file "a b.jpg" ends in
		// /categories/Good%20Day/a%20b.jpg.
		String url = "http://content.example/morningevening/categories/" + categories[position].replace(" ", "%20") + "/" + imageUrls[position].replace(" ", "%20");
		imageLoader.displayImage(url, imageView, displayOptions, new SimpleImageLoadingListener());
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
}
