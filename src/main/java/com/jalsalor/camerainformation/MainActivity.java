/*
 * The start screen, where submitting a query in the search view starts a DownloadSearchResultTask
 * that is handed the static cameraDatas list. The grid's adapter reads that same list for its
 * count and cells, so whatever the task puts in it is what the grid shows. Tapping a cell starts
 * ViewCameraDetailsActivity and passes only the cell's position, an index into cameraDatas.
 */
package com.jalsalor.camerainformation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.UUID;

/**
 * The start screen: a search box whose submitted query runs a search on the review site, and a
 * grid of the cameras found. Tapping a camera opens its details.
 */
public class MainActivity extends Activity {

	/**
	 * Static, so the list outlives any one MainActivity; the search task, the adapter and code
	 * reading a position from the details intent all work on this one instance.
	 */
	static ArrayList<CameraData> cameraDatas = new ArrayList<CameraData>();

	UUID currentSearchToken;

	GridViewAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		adapter = new GridViewAdapter(this);
		GridView gridView = (GridView) findViewById(R.id.gvDetailPictureThumbnails);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MainActivity.this, ViewCameraDetailsActivity.class);
				// Only the index travels in the intent, so it is valid only while cameraDatas
				// keeps the order the grid was drawn from.
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});

		SearchView searchView = (SearchView) findViewById(R.id.searchView1);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			public boolean onQueryTextSubmit(String query) {
				// A new task runs on each submit; returning true tells SearchView the submit was
				// handled, so it skips its default action.
				new DownloadSearchResultTask(MainActivity.this, cameraDatas).execute(query);
				return true;
			}

			public boolean onQueryTextChange(String newText) {
				// Returning false leaves text changes to SearchView's default handling, so no
				// search runs while typing.
				return false;
			}
		});
	}

	/**
	 * One cell per camera found: its thumbnail, name and description.
	 */
	public class GridViewAdapter extends BaseAdapter {

		MainActivity activity;

		public GridViewAdapter(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			// The count follows the static list directly, so the grid reflects whatever the list
			// holds when it next asks.
			return cameraDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return cameraDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so the click listener's id equals its position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh cell is inflated on every call and convertView is not reused, so while a
			// thumbnail is not cached each call starts its own download task.
			View view = activity.getLayoutInflater().inflate(
					R.layout.fragment_camera_overview, null);
			CameraData cameraData = cameraDatas.get(position);

			TextView lblTitle = (TextView) view.findViewById(R.id.lblOverviewTitle);
			lblTitle.setText(cameraData.getName());

			WebView wvDescription = (WebView) view.findViewById(R.id.wvOverviewDescription);
			// Passing null as the encoding makes the WebView treat the description as plain, not
			// base64, HTML.
			wvDescription.loadData(cameraData.getDescription(), "text/html; charset=UTF-8", null);

			LinearLayout layoutImg = (LinearLayout) view.findViewById(R.id.layoutOverviewImg);
			// A thumbnail downloaded before is shown at once; otherwise it is downloaded now.
			if (cameraData.getThumbnailBitmap() != null) {
				ImageView img = new ImageView(activity);
				img.setImageBitmap(cameraData.getThumbnailBitmap());
				layoutImg.addView(img);
			} else {
				new DownloadCameraImageTask(activity, layoutImg, cameraData).execute();
			}

			return view;
		}

	}
}
