package com.jalsalor.camerainformation;

import android.os.AsyncTask;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SearchView;

import com.jalsalor.http.SocketClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Posts a search keyword to the site's search-by-name endpoint, parses the JSON reply and refills
 * MainActivity's shared camera list with one CameraData per product. Each run makes a fresh UUID
 * token in onPreExecute and stores it on the activity. A run whose token has since been replaced
 * skips filling the list and leaves the grid and spinner alone, so only the latest of overlapping
 * searches shows its results. The grid stays hidden behind the progress bar until the current
 * search finishes.
 */
public class DownloadSearchResultTask extends AsyncTask<String, Void, Void> {

	ArrayList<CameraData> cameraDatas;

	MainActivity activity;

	MainActivity.GridViewAdapter adapter;

	UUID searchToken;

	GridView gridView;

	ProgressBar progressBar;

	LinearLayout mainLayout;

	SearchView searchView;

	public DownloadSearchResultTask(MainActivity activity,
			ArrayList<CameraData> cameraDatas) {
		super();
		this.activity = activity;
		this.cameraDatas = cameraDatas;

		/** get main components to update states according to the search */
		searchView = (SearchView) activity.findViewById(R.id.searchView1);
		adapter = activity.adapter;
		mainLayout = (LinearLayout) activity.findViewById(R.id.layoutMain);
		gridView = (GridView) activity.findViewById(R.id.gvDetailPictureThumbnails);
		progressBar = (ProgressBar) activity.findViewById(R.id.progressBar1);
	}

	@Override
	protected Void doInBackground(String... arg0) {

		String keyword = arg0[0];
		Map<String, String> userDefinedPostData = new HashMap<String, String>();
		userDefinedPostData.put("terms", keyword);

		SocketClient client = new SocketClient();
		String postReceiverUrl = "http://www.dpreview.com/products/search-by-name";
		// Stays empty if the post throws; the list below is still cleared before this empty text
		// is parsed.
		String response = "";
		try {
			response = client.SubmitForm(userDefinedPostData, "", "",
					postReceiverUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}

		/** parse the json input and create the corresponding objects */
		JSONParser parser = new JSONParser();
		try {
			/** clear the collection */
			cameraDatas.clear();

			JSONObject obj = (JSONObject) parser.parse(response);
			JSONArray products = (JSONArray) obj.get("products");

			/** only execute the below code if it is the current search */
			if (!activity.currentSearchToken.equals(searchToken))
				return null;

			if (products != null) {

				for (int i = 0; i < products.size(); i++) {

					JSONObject fileObj = (JSONObject) products.get(i);
					CameraData cameraData = new CameraData();
					// Every product must carry name, imageUrl, productUrl and description; a
					// missing key makes toString throw a NullPointerException, which the
					// ParseException catch does not handle.
					String title = fileObj.get("name").toString();
					String imageUrl = fileObj.get("imageUrl").toString();
					String productUrl = fileObj.get("productUrl").toString();
					String description = fileObj.get("description").toString();

					cameraData.setName(title);
					cameraData.setProductUrl(productUrl);
					cameraData.setImageUrl(imageUrl);
					cameraData.setDescription(description);
					cameraDatas.add(cameraData);
				}

				// The list is refilled on this background thread, and the adapter is notified on
				// the UI thread once all products are added.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						adapter.notifyDataSetChanged();
					}
				});
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {

		// Only the current search shows the grid and hides the spinner; an outdated run leaves
		// both as the newer search set them.
		if (activity.currentSearchToken.equals(searchToken)) {
			gridView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}

		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		// Each run claims the activity's token here, on the UI thread, before any work starts,
		// which outdates every earlier run still in progress.
		searchToken = UUID.randomUUID();
		activity.currentSearchToken = searchToken;

		gridView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);

		super.onPreExecute();
	}

}
