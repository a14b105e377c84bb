/*
 * Downloads a camera's product page on a background thread and scrapes it with Jsoup into the
 * activity's CameraData: thumbnail URLs, a large image, the first description paragraph and the
 * quick specs block. A progress dialog is shown in onPreExecute and dismissed in onPostExecute.
 * The name label, large image and the activity's three adapters are refreshed through
 * runOnUiThread from inside doInBackground. The activity's cameraData must be set before execute
 * is called.
 */
package com.jalsalor.camerainformation;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsalor.http.SocketClient;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DownloadCameraDetailTask extends AsyncTask<Void, Void, Void> {

	ViewCameraDetailsActivity activity;

	ProgressDialog progressDialog;

	public DownloadCameraDetailTask(ViewCameraDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... arg0) {

		String productUrl = activity.cameraData.getProductUrl();
		SocketClient client = new SocketClient();
		String response = client.Download(productUrl);

		Document doc = Jsoup.parse(response);

		/** get the URL of small images */
		Elements elements = doc.select("div[class*=productShotThumbnail]");
		ArrayList<String> thumbnailImageUrls = new ArrayList<String>();
		for (Element element : elements) {
			// Thumbnails are CSS backgrounds: a style of "background-image: url(/files/a.png)"
			// becomes "/files/a.png", and only values containing .png are kept, made absolute with
			// the site's host.
			String content = element.attr("style");
			content = content.replace("background-image: url(", "");
			content = content.replace(")", "");
			if (content.contains(".png")) {
				String url = "http://www.dpreview.com" + content;
				thumbnailImageUrls.add(url);
			}
		}
		// Every listed URL gets a null bitmap, so the grid's getView shows a spinner and starts a
		// download for each cell it draws.
		activity.cameraData.setDetailThumbnailUrls(thumbnailImageUrls);

		Elements fullImageElements = doc.select("div[class=productImage]");
		if (fullImageElements.size() > 0) {
			try {
				String style = fullImageElements.get(0).attr("style");
				// For a style like "url(/files/p/x.jpg);" the substring is "/files/p/x.jpg"; if
				// either marker is missing, substring throws and the catch leaves the image unset.
				int startIndex = style.indexOf("/files");
				int endIndex = style.indexOf(");");
				String imgSrc = style.substring(startIndex, endIndex);
				InputStream in = new URL("http://dpreview.com" + imgSrc).openStream();
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				activity.cameraData.setFullImageBitmap(bitmap);
			} catch (Exception e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
		}

		Elements fullDataElements = doc.select("div[class=section]");
		if (fullDataElements.size() > 0) {
			// html() joins all matching sections, so only the first paragraph found across them is
			// used. The opening tag is stripped afterwards, and the end index leaves out the
			// closing tag. Without such a paragraph no description is set.
			int startIndex = fullDataElements.html().indexOf("<p>");
			int endIndex = fullDataElements.html().indexOf("</p>");
			if (startIndex >= 0 && endIndex > startIndex) {
				String fullDescription = fullDataElements.html().substring(startIndex, endIndex);
				fullDescription = fullDescription.replace("<p>", "");
				activity.cameraData.setFullDescription(fullDescription);
			}
		}

		Elements quickSpecsElements = doc.select("div[class*=quickSpecs]");
		if (quickSpecsElements.size() > 0) {
			// Only the first matching block is used, kept as HTML so the specification row's
			// WebView can render it, with its heading and link texts removed.
			String quickSpecs = quickSpecsElements.get(0).html();
			quickSpecs = quickSpecs.replace("Quick specs", "");
			quickSpecs = quickSpecs.replace("See full specifications", "");
			activity.cameraData.setQuickSpecs(quickSpecs);
		}
		// Views may only be changed on the UI thread, so the update is posted there before
		// doInBackground returns; the notify calls make the grid and the expandable list rebuild
		// from the new data.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				TextView lblName = (TextView) activity.findViewById(R.id.lblDetailName);
				lblName.setText(activity.cameraData.name);
				ImageView imgFullImg = (ImageView) activity.findViewById(R.id.imgDetailFullImage);
				Bitmap bitmap = activity.cameraData.getFullImageBitmap();
				imgFullImg.setImageBitmap(bitmap);
				activity.adapter.notifyDataSetChanged();
				activity.slideExpandableListAdapter.notifyDataSetChanged();
				activity.listViewAdapter.notifyDataSetChanged();
			}
		});

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Dismisses the dialog shown in onPreExecute, whether or not the page gave any data.
		progressDialog.dismiss();
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setTitle("Please wait..");
		progressDialog.setMessage("Downloading data from server");
		progressDialog.show();
		super.onPreExecute();
	}
}
