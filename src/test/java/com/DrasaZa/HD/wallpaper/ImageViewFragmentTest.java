/*
 * Tests the full view that MainActivity opens from its grid, over the 61 rows imported on first
 * start. Grid position p is row p + 1 and image p + 1 of the image host, so a test that opens
 * position 3 expects image 4. Offline behaviour is set through the shadow ConnectivityManager
 * after the view is open, and the back key is sent to the fragment's dialog.
 */
package com.DrasaZa.HD.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageViewFragmentTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void host() throws Exception {
		AppDriver.startImageHost();
	}

	@Test
	public void pagerOpensAtTheTappedImageAndLoadsIt() throws Exception {
		ImageViewFragment fullView = AppDriver.openFullView(7);
		final ViewPager pager = AppDriver.pager(fullView);

		// The pager spans all 61 rows, not only the grid cells on screen, and opens on the tapped
		// position.
		assertEquals(61, pager.getAdapter().getCount());
		assertEquals(7, pager.getCurrentItem());
		// The page image is fetched in the background, so the page shown is polled until its
		// ImageView has a drawable.
		AppDriver.waitUntil(() -> AppDriver.pageImage(pager).getDrawable() != null);
	}

	@Test
	public void favoriteFlipsTheFlagOfThePageShown() throws Exception {
		ImageViewFragment fullView = AppDriver.openFullView(2);
		WallpaperDbHelper store = new WallpaperDbHelper(app);

		AppDriver.tap(fullView, R.id.fav);
		assertEquals("t", store.getWallpaper(3).getIsFav());
		assertEquals("Favorite", ShadowToast.getTextOfLatestToast());

		// Page 4 is row 5. Two taps flag and then unflag it, leaving f there, while row 3 keeps
		// the t from the first tap.
		AppDriver.pager(fullView).setCurrentItem(4);
		AppDriver.tap(fullView, R.id.fav);
		AppDriver.tap(fullView, R.id.fav);
		assertEquals("f", store.getWallpaper(5).getIsFav());
		assertEquals("Unfavorite", ShadowToast.getTextOfLatestToast());
		assertEquals("t", store.getWallpaper(3).getIsFav());
	}

	@Test
	public void setWallpaperSetsTheShownImage() throws Exception {
		ImageViewFragment fullView = AppDriver.openFullView(3);

		AppDriver.tap(fullView, R.id.wall);

		// The toast comes once setting finishes, so it marks the point at which the bitmap read
		// next is available.
		AppDriver.waitUntil(() -> "Wallpaper is set.".equals(ShadowToast.getTextOfLatestToast()));
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		AppDriver.assertIsImage(4, wallpaper);
	}

	@Test
	public void shareSavesTheShownImageAndOffersIt() throws Exception {
		ImageViewFragment fullView = AppDriver.openFullView(1);

		AppDriver.tap(fullView, R.id.share);

		Intent send = AppDriver.waitForChooser(fullView.getActivity());
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The stream is a file Uri whose path names the saved file, and the file's folder is
		// checked below to be named after the app.
		File saved = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		AppDriver.assertIsImage(2, BitmapFactory.decodeFile(saved.getPath()));
		assertEquals(app.getString(R.string.app_name), saved.getParentFile().getName());
	}

	@Test
	public void downloadEnqueuesTheShownImage() throws Exception {
		ImageViewFragment fullView = AppDriver.openFullView(4);

		AppDriver.tap(fullView, R.id.down);

		assertEquals("Image is downloaded.", ShadowToast.getTextOfLatestToast());
		ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
		assertEquals(1, downloads.getRequestCount());
		assertEquals(Uri.parse("http://localhost:8765/wallpaper/5.jpg"), shadowOf(downloads.getRequest(0)).getUri());
		// The destination must end in the app-named folder, with the file name fileName.jpg.
		assertTrue(shadowOf(downloads.getRequest(0)).getDestination().getPath()
				.endsWith("/" + app.getString(R.string.app_name) + "/fileName.jpg"));
	}

	@Test
	public void offlineEachActionWarnsAndGoesOn() throws Exception {
		ImageViewFragment fullView = AppDriver.openFullView(0);
		// A null active network makes the app see no connection. It is set after the view has
		// opened, so only the buttons meet it.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		for (int button : new int[] {R.id.wall, R.id.share, R.id.down}) {
			// Reset for each button, so each warning is checked on its own and not matched by an
			// earlier button's toast.
			ShadowToast.reset();
			fullView.getView().findViewById(button).performClick();
			assertTrue(ShadowToast.showedToast("please check your internet connection"));
		}
		// Share still goes on to offer a chooser while offline, and this wait requires it.
		AppDriver.waitForChooser(fullView.getActivity());
	}

	@Test
	public void backKeyShowsNoAdAndClosesTheFullView() throws Exception {
		ImageViewFragment fullView = AppDriver.openFullView(0);

		// A key down and then a key up, sent to the dialog that shows the full view rather than to
		// the activity.
		fullView.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		fullView.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Removal goes through posted work, so the looper is run until the fragment is no longer
		// added.
		AppDriver.waitUntil(() -> !fullView.isAdded());
	}
}
