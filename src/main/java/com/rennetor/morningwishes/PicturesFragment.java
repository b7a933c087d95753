/*
 * newInstance stores two string-array resource ids in the arguments, and onCreate reads both
 * arrays and lists the file names one per row. A tap sends PinchZoom both whole arrays plus the
 * tapped index, so files and categories must line up by index.
 */
package com.rennetor.morningwishes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

/** A page of pictures, one row each; a tap opens the picture in PinchZoom. */
public class PicturesFragment extends ListFragment {
	private String[] files, categories;

	static PicturesFragment newInstance(int filesId, int categoriesId) {
		Bundle args = new Bundle();
		args.putInt("files", filesId);
		args.putInt("categories", categoriesId);
		PicturesFragment page = new PicturesFragment();
		page.setArguments(args);
		return page;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must have been set by newInstance; a page made any other way has none, and
		// this line throws.
		files = getResources().getStringArray(getArguments().getInt("files"));
		categories = getResources().getStringArray(getArguments().getInt("categories"));
		setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, files));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(getActivity(), PinchZoom.class);
		// The whole arrays go, not the tapped entry; POSITION_ID picks the row.
		intent.putExtra("ZOOM_IMAGE_URL", files);
		intent.putExtra("ZOOM_IMAGE_CATEGORY", categories);
		intent.putExtra("POSITION_ID", position);
		startActivity(intent);
	}
}
