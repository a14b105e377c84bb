package com.jalsalor.camerainformation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads a camera's list image into a given layout: onPreExecute replaces the layout's children
 * with a small spinner, doInBackground fetches cameraData's imageUrl, and onPostExecute swaps the
 * spinner for a full-size ImageView.
 */
public class DownloadCameraImageTask extends AsyncTask<Void, Void, Bitmap> {
	LinearLayout layout;

	CameraData cameraData;

	Activity activity;

	public DownloadCameraImageTask(Activity activity, LinearLayout layout,
			CameraData cameraData) {
		this.layout = layout;
		this.activity = activity;
		this.cameraData = cameraData;
	}

	@Override
	protected void onPreExecute() {
		ProgressBar progressBar = new ProgressBar(activity, null,
				android.R.attr.progressBarStyleSmall);
		layout.removeAllViews();
		layout.addView(progressBar);
	}

	@Override
	protected Bitmap doInBackground(Void... params) {

		String imageUrl = cameraData.getImageUrl();
		Bitmap bitmap = null;
		try {
			InputStream in = new URL(imageUrl).openStream();
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			// Any failure, such as a malformed URL or a network error, is logged and leaves the
			// bitmap null.
			Log.e("Error", e.getMessage());
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {

		layout.removeAllViews();
		ImageView img = new ImageView(activity);
		img.setImageBitmap(result);
		img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		layout.addView(img);
		// The ImageView is added even when the download failed, and then it shows nothing; only a
		// decoded bitmap is cached on cameraData.
		if(result != null)
		    cameraData.setThumbnailBitmap(result);
	}

}
