/*
 * Shows one camera's details. The camera is picked from MainActivity's static list by the
 * "position" extra, and DownloadCameraDetailTask then fills it from the product page and refreshes
 * the name, large image, thumbnail grid and two-row expandable list. The grid adapter reads the
 * thumbnail map by iteration position and starts a thumbnail download for each cell whose bitmap
 * is still null. The list adapter shows the description as text and the quick specs as HTML.
 */
package com.jalsalor.camerainformation;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;
import com.tjerkw.slideexpandable.library.SlideExpandableListAdapter;

import java.util.Map;

public class ViewCameraDetailsActivity extends Activity {

	TextView lblDetailName;

	RelativeLayout layoutDetailPicture;

	GridView gvDetailPictureThumbnails;

	GridViewAdapter adapter;
	
	SlideExpandableListAdapter slideExpandableListAdapter;
	
	ListViewAdapter listViewAdapter;

	CameraData cameraData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_camera_details);
		
		// Look up the AdView as a resource and load a request.
		AdView adView = (AdView) this.findViewById(R.id.adView);
		adView.loadAd(new AdRequest());

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Index into MainActivity.cameraDatas; a missing "position" key gives 0, the first camera.
		int position = extras.getInt("position");
		cameraData = MainActivity.cameraDatas.get(position);

		lblDetailName = (TextView) findViewById(R.id.lblDetailName);

		layoutDetailPicture = (RelativeLayout) findViewById(R.id.layoutDetailPicture);
		gvDetailPictureThumbnails = (GridView) findViewById(R.id.gvDetailPictureThumbnails);

		adapter = new GridViewAdapter(this);
		gvDetailPictureThumbnails.setAdapter(adapter);

		// The task posts its UI update from a background thread, so that update can only run after
		// onCreate returns; by then the two list adapters created below exist.
		DownloadCameraDetailTask task = new DownloadCameraDetailTask(this);
		task.execute();
		
		
		ActionSlideExpandableListView list = (ActionSlideExpandableListView)findViewById(R.id.list);
		listViewAdapter = new ListViewAdapter(this);
		slideExpandableListAdapter = new SlideExpandableListAdapter(listViewAdapter, R.id.item, R.id.expandable);
		list.setAdapter(slideExpandableListAdapter);
		
		
		super.onCreate(savedInstanceState);
	}

	public class ListViewAdapter extends BaseAdapter {

		ViewCameraDetailsActivity activity;

		public ListViewAdapter(ViewCameraDetailsActivity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			// Always two rows: position 0 is the description, and any other position is the quick
			// specs.
			return 2;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String text = "";
			// A fresh row is inflated on every call without reusing convertView, so each row
			// re-reads cameraData and picks up data set after the detail download.
			View view = activity.getLayoutInflater().inflate(
					R.layout.fragment_camera_detail_list_item, null);

			LinearLayout expandableLayout = (LinearLayout) view
					.findViewById(R.id.expandable);
			expandableLayout.removeAllViews();

			if (position == 0) {
				text = "Description";

				TextView lblDescription = new TextView(activity);
				// Before the download sets it, fullDescription is null and the row shows empty
				// text.
				lblDescription.setText(activity.cameraData.fullDescription);
				lblDescription.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
				expandableLayout.addView(lblDescription);

			} else {
				text = "Specification";

				WebView webView = new WebView(activity);
				webView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
				// quickSpecs is the HTML scraped from the page, rendered as UTF-8 HTML.
				webView.loadData(activity.cameraData.quickSpecs, "text/html; charset=UTF-8", null);
				expandableLayout.addView(webView);
			}

			TextView txtItem = (TextView) view.findViewById(R.id.text);
			txtItem.setText(text);

			return view;
		}

	}

	public class GridViewAdapter extends BaseAdapter {

		ViewCameraDetailsActivity activity;

		public GridViewAdapter(ViewCameraDetailsActivity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			// One cell per map entry, so the count is zero until the detail task sets the
			// thumbnail URLs.
			return cameraData.getDetailThumbnailBitmapDatas().size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		private int getPixels(int dipValue) {
			Resources r = getResources();
			// Converts dp to pixels with the screen density: 80 dp at density 2.0 gives 160 px.
			int px = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, dipValue, r.getDisplayMetrics());
			return px;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = null;

			int counter = 0;
			// Walks the entries in iteration order until the counter reaches position, the same
			// order the thumbnail task uses to store its result.
			for (Map.Entry<String, Bitmap> entry : cameraData
					.getDetailThumbnailBitmapDatas().entrySet()) {

				if (counter == position) {

					Bitmap thumbnail = entry.getValue();
					// A null bitmap means the thumbnail is not downloaded yet: a spinner is shown
					// and a download starts, once for every getView call while the entry stays
					// null.
					if (thumbnail == null) {
						DownloadCameraDetailThumbnailTask task = new DownloadCameraDetailThumbnailTask(
								cameraData, position, this, entry);
						task.execute();

						v = new ProgressBar(activity);
					} else {
						ImageView imgView = new ImageView(activity);
						v = imgView;

						imgView.setImageBitmap(thumbnail);

						int size = getPixels(80);
						imgView.setLayoutParams(new AbsListView.LayoutParams(size,
								size));
					}
					break;
				} else {
					counter++;
				}
			}

			return v;
		}

	}
}
