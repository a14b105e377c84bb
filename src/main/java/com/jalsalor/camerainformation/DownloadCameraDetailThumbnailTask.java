package com.jalsalor.camerainformation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.BaseAdapter;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

/**
 * Downloads one detail thumbnail for the grid cell at position and stores it in the map entry it
 * was given, then notifies the grid adapter so that getView replaces the spinner with the image.
 * If the download fails, the entry stays null, so the next getView for that cell starts another
 * task.
 */
public class DownloadCameraDetailThumbnailTask extends AsyncTask<Void, Void, Bitmap> {

	CameraData cameraData;

	int position = -1;

	BaseAdapter adapter;

	Map.Entry<String, Bitmap> entry;

	public DownloadCameraDetailThumbnailTask(CameraData cameraData,
			int position, BaseAdapter adapter, Map.Entry<String, Bitmap> entry) {
		super();
		this.cameraData = cameraData;
		this.adapter = adapter;
		this.entry = entry;
		this.position = position;
	}

	@Override
	protected Bitmap doInBackground(Void... arg0) {

		String imageUrl = entry.getKey();
		Bitmap bitmap = null;
		try {
			InputStream in = new URL(imageUrl).openStream();
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			Log.e("Error", e.getMessage());
			e.printStackTrace();
		}

		if (bitmap != null)
			entry.setValue(bitmap);

		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {

		/*** look for the image entry in the collection */
		int counter = 0;
		// Writes the result again into the entry found by counting the map's iteration order up to
		// position, the same counting the grid's getView uses.
		for (Map.Entry<String, Bitmap> entry : cameraData
				.getDetailThumbnailBitmapDatas().entrySet()) {

			if (counter == position) {
				if (result != null)
					entry.setValue(result);
			}

			counter++;
		}

		adapter.notifyDataSetChanged();

		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();
	}

}
