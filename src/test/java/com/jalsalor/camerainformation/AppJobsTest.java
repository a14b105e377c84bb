/*
 * Robolectric tests that drive the app's screens against the CameraSite server, reached by
 * pointing the JVM's HTTP proxy at it. search builds a MainActivity, submits a query and uses
 * waitFor to pump the main looper until the grid becomes visible again, which the tests treat as
 * the sign that results are in. Results are read from the static MainActivity.cameraDatas, so each
 * search leaves its results there for the checks and later steps that follow. Details tests then
 * build ViewCameraDetailsActivity from the intent a grid tap produced and wait for its own
 * downloads the same way.
 */
package com.jalsalor.camerainformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import camerasite.CameraSite;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's jobs, run against the stand-in camera site of stubs/site through the JVM's proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

	/**
	 * One site serves every test of the class; it is started before the first and stopped after
	 * the last.
	 */
	static CameraSite site;

	@BeforeClass
	public static void startSite() throws Exception {
		site = new CameraSite(new File("stubs/site"));
		// http.proxyHost and http.proxyPort send the JVM's plain-http connections to the site's
		// loopback port, so the app's own site URLs reach it unchanged.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(site.port()));
	}

	@AfterClass
	public static void stopSite() {
		// Cleared before the site stops, so later test classes in the same JVM connect directly
		// again.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		site.stop();
	}

	/** Runs the main looper, while the download tasks work on their own threads, until done holds. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Thirty seconds in all; once past it the assertion fails the test with "timed out".
		long deadline = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			// The sleep gives the tasks' worker threads time; idleFor then advances Robolectric's
			// clock 20 ms and runs main-looper work that has become due, such as results posted
			// back by those tasks.
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	static MainActivity search(String query) throws InterruptedException {
		// setup() runs the activity through create, start and resume, so its views exist and
		// listeners are set.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		((SearchView) activity.findViewById(R.id.searchView1)).setQuery(query, true);
		View grid = activity.findViewById(R.id.gvDetailPictureThumbnails);
		// The test expects submitting to hide the grid at once and show it when the search ends,
		// so VISIBLE serves as the done signal.
		assertEquals(View.GONE, grid.getVisibility());
		waitFor(() -> grid.getVisibility() == View.VISIBLE);
		return activity;
	}

	/**
	 * Reads the static list the search task fills, in its order.
	 */
	static ArrayList<String> names() {
		ArrayList<String> names = new ArrayList<String>();
		for (CameraData cameraData : MainActivity.cameraDatas)
			names.add(cameraData.getName());
		return names;
	}

	@Test
	public void startsMainActivity() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNotNull(activity.findViewById(R.id.searchView1));
		assertTrue(activity.findViewById(R.id.gvDetailPictureThumbnails) instanceof GridView);
		ProgressBar progressBar = activity.findViewById(R.id.progressBar1);
		// Before any search the progress bar is expected to stay hidden.
		assertEquals(View.GONE, progressBar.getVisibility());
	}

	@Test
	public void searchShowsTheMatchingCameras() throws Exception {
		MainActivity activity = search("canon EOS");
		// The order is the catalogue's, since CameraSite.search adds matches while walking its
		// cameras in file order.
		assertEquals(Arrays.asList("Canon EOS 5D Mark III", "Canon EOS 100D"), names());
		GridView grid = activity.findViewById(R.id.gvDetailPictureThumbnails);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(View.GONE, activity.findViewById(R.id.progressBar1).getVisibility());

		// A query with no match must leave the list empty, so results replace the previous
		// search's rather than being appended.
		search("leica");
		assertEquals(0, MainActivity.cameraDatas.size());
	}

	@Test
	public void resultCellShowsNameDescriptionAndThumbnail() throws Exception {
		MainActivity activity = search("nikon");
		// Calling getView directly with a null parent yields a cell apart from the grid's own, to
		// inspect its views.
		View cell = activity.adapter.getView(0, null, null);
		assertEquals("Nikon D800", ((TextView) cell.findViewById(R.id.lblOverviewTitle)).getText().toString());
		WebView description = cell.findViewById(R.id.wvOverviewDescription);
		// The shadow records what was passed to loadData, so the raw HTML of the description can
		// be compared.
		assertEquals("<b>36 MP</b> full-frame DSLR", shadowOf(description).getLastLoadData().data);
		// A spinner shows until the thumbnail task has run, unless the grid's own cell fetched it first.
		ViewGroup image = cell.findViewById(R.id.layoutOverviewImg);
		waitFor(() -> image.getChildAt(0) instanceof ImageView);
		Bitmap thumbnail = ((BitmapDrawable) ((ImageView) image.getChildAt(0)).getDrawable()).getBitmap();
		assertNotNull(thumbnail);
		// The cell shows the very Bitmap object cached on the CameraData, not a second copy.
		assertEquals(MainActivity.cameraDatas.get(0).getThumbnailBitmap(), thumbnail);
	}

	@Test
	public void detailsShowTheTappedCamera() throws Exception {
		MainActivity activity = search("canon");
		GridView grid = activity.findViewById(R.id.gvDetailPictureThumbnails);
		// Per position: the name, text the description must hold, text the specifications must
		// hold, and the number of product shots.
		String[][] expected = {
				{ "Canon EOS 5D Mark III", "61-point autofocus", "22 MP full frame", "3" },
				{ "Canon EOS 100D", "touch screen", "18 MP APS-C", "2" } };
		for (int position = 0; position < 2; position++) {
			// A null view is enough; performItemClick still calls the listener with this position
			// and id.
			grid.performItemClick(null, position, position);
			// Robolectric records started activities instead of launching them, so the intent can
			// be inspected.
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(ViewCameraDetailsActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(position, intent.getIntExtra("position", -1));

			ViewCameraDetailsActivity details = Robolectric.buildActivity(ViewCameraDetailsActivity.class, intent).setup().get();
			TextView name = details.findViewById(R.id.lblDetailName);
			// The name is set only after the camera's page has been fetched, so an empty name
			// means not yet done.
			waitFor(() -> name.getText().length() > 0);
			assertEquals(expected[position][0], name.getText().toString());
			ImageView fullImage = details.findViewById(R.id.imgDetailFullImage);
			assertNotNull(((BitmapDrawable) fullImage.getDrawable()).getBitmap());

			ListView list = details.findViewById(R.id.list);
			View descriptionRow = list.getAdapter().getView(0, null, list);
			assertEquals("Description", ((TextView) descriptionRow.findViewById(R.id.text)).getText().toString());
			String description = ((TextView) ((ViewGroup) descriptionRow.findViewById(R.id.expandable)).getChildAt(0)).getText().toString();
			assertTrue(description, description.contains(expected[position][1]));
			View specsRow = list.getAdapter().getView(1, null, list);
			assertEquals("Specification", ((TextView) specsRow.findViewById(R.id.text)).getText().toString());
			WebView specs = (WebView) ((ViewGroup) specsRow.findViewById(R.id.expandable)).getChildAt(0);
			String specsHtml = shadowOf(specs).getLastLoadData().data;
			// The specification HTML must hold the camera's spec text but not the "Quick specs"
			// heading that the page puts in the same div.
			assertTrue(specsHtml, specsHtml.contains(expected[position][2]) && !specsHtml.contains("Quick specs"));

			GridView thumbnails = details.findViewById(R.id.gvDetailPictureThumbnails);
			int shots = Integer.parseInt(expected[position][3]);
			// Done once the thumbnail grid holds one child per shot and both its first and last
			// child are images.
			waitFor(() -> thumbnails.getChildCount() == shots && thumbnails.getChildAt(shots - 1) instanceof ImageView
					&& thumbnails.getChildAt(0) instanceof ImageView);
			// One bitmap entry per distinct shot on the page.
			assertEquals(shots, details.cameraData.getDetailThumbnailBitmapDatas().size());
		}
	}

	@Test
	public void tappingARowToggleExpandsAndCollapsesIt() throws Exception {
		// The Fujifilm page's description section holds no paragraph.
		search("fujifilm");
		// An intent without a component is enough here; the details screen reads only the position
		// extra.
		Intent intent = new Intent().putExtra("position", 0);
		ViewCameraDetailsActivity details = Robolectric.buildActivity(ViewCameraDetailsActivity.class, intent).setup().get();
		TextView name = details.findViewById(R.id.lblDetailName);
		waitFor(() -> name.getText().length() > 0);
		ListView list = details.findViewById(R.id.list);
		// After setup the list has laid out its rows, so row 0 is a real child.
		View row = list.getChildAt(0);
		View expandable = row.findViewById(R.id.expandable);
		assertEquals(View.GONE, expandable.getVisibility());
		// Each tap on the toggle view flips the row's expandable part between shown and hidden.
		row.findViewById(R.id.item).performClick();
		assertEquals(View.VISIBLE, expandable.getVisibility());
		row.findViewById(R.id.item).performClick();
		assertEquals(View.GONE, expandable.getVisibility());
	}

	@Test
	public void duplicateThumbnailUrlsShareOneGridCell() {
		CameraData cameraData = new CameraData();
		// Three URLs with one repeated give two entries: a repeated URL adds no second cell.
		cameraData.setDetailThumbnailUrls(new ArrayList<String>(Arrays.asList("http://a/1.png", "http://a/2.png", "http://a/1.png")));
		assertEquals(2, cameraData.getDetailThumbnailBitmapDatas().size());
	}
}
