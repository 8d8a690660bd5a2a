/*
 * Checks the favorites screen against WallpaperDbHelper, on the database each test starts with.
 * Rows are inserted and flagged before FavMain opens, so its grid lists only the flagged rows.
 * With rows 2 and 4 flagged, position 0 is row 2 and position 1 is row 4, and the tests expect the
 * pager, the favorite toggle and the wallpaper, share and download buttons to act on row 4.
 */
package com.DrasaZa.HD.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Rows 1 to 5 of the image host are stored; 2 and 4 are made favorites through the app's store. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final WallpaperDbHelper store = new WallpaperDbHelper(app);

	@Before
	public void storeWallpapers() throws Exception {
		AppDriver.startImageHost();
		for (int i = 1; i <= 5; i++) {
			// Id 0 is passed for each row, yet the tests read them back as ids 1 to 5, relying on
			// the store numbering rows in insert order on an empty database.
			store.insertWallpaper(new WallpaperImage(0, "http://localhost:8765/wallpaper/" + i + ".jpg", "f"));
		}
	}

	private void favorite(int... ids) {
		for (int id : ids) {
			// toggleFavorite flips the flag of the row as read, so giving the same id twice would
			// leave it unflagged.
			store.toggleFavorite(store.getWallpaper(id));
		}
	}

	private RecyclerView openFavorites() throws Exception {
		FavMain favMain = AppDriver.openFromStart(R.id.favbtn, FavMain.class);
		// There is no wait here as in openGrid: the tests read the adapter right after opening, so
		// FavMain must set it during setup.
		return (RecyclerView) favMain.findViewById(R.id.recycler_view2);
	}

	/** Taps the favorite at position in FavMain's grid and returns the full view it opens. */
	private FavoriteViewFragment openFavorite(int position) throws Exception {
		favorite(2, 4);
		return (FavoriteViewFragment) AppDriver.tapCell(openFavorites(), position);
	}

	@Test
	public void gridShowsExactlyTheFavoritesWithTheirThumbnails() throws Exception {
		favorite(2, 4);
		RecyclerView grid = openFavorites();

		assertEquals(2, grid.getAdapter().getItemCount());
		for (int position = 0; position < 2; position++) {
			final ImageView thumbnail = (ImageView) AppDriver.cell(grid, position).findViewById(R.id.imageView23);
			// Thumbnails load from the image host in the background, so each cell is polled until
			// its ImageView has a drawable.
			AppDriver.waitUntil(() -> thumbnail.getDrawable() != null);
		}
	}

	@Test
	public void gridIsEmptyWithoutFavorites() throws Exception {
		assertEquals(0, openFavorites().getAdapter().getItemCount());
	}

	@Test
	public void tapOpensTheFullViewAtThatFavorite() throws Exception {
		FavoriteViewFragment fullView = openFavorite(1);

		ViewPager pager = AppDriver.pager(fullView);
		assertEquals(2, pager.getAdapter().getCount());
		// Position 1 of the two favorites is row 4, and the pager starts on that same item, not on
		// page 0.
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void favoriteButtonUnfavoritesTheFavoriteShown() throws Exception {
		FavoriteViewFragment fullView = openFavorite(1);

		AppDriver.tap(fullView, R.id.favf);

		assertEquals("f", store.getWallpaper(4).getIsFav());
		assertEquals("t", store.getWallpaper(2).getIsFav());
		assertEquals("Unfavorite", ShadowToast.getTextOfLatestToast());

		// after swiping away and back, the button still acts on the image shown
		ViewPager pager = AppDriver.pager(fullView);
		// Page 0 is row 2, so this tap unfavorites it. Going back to page 1 and tapping flags row
		// 4 again, and the toast then reads Favorite.
		pager.setCurrentItem(0);
		AppDriver.tap(fullView, R.id.favf);
		assertEquals("f", store.getWallpaper(2).getIsFav());
		pager.setCurrentItem(1);
		AppDriver.tap(fullView, R.id.favf);
		assertEquals("t", store.getWallpaper(4).getIsFav());
		assertEquals("Favorite", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void setWallpaperShareAndDownloadActOnTheFavoriteShown() throws Exception {
		final FavoriteViewFragment fullView = openFavorite(1);
		final WallpaperManager wallpapers = WallpaperManager.getInstance(app);

		AppDriver.tap(fullView, R.id.wallf);
		// Setting the wallpaper finishes in the background, so the shadow WallpaperManager is
		// polled for a system bitmap before it is compared with image 4.
		AppDriver.waitUntil(() -> shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
		AppDriver.assertIsImage(4, shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));

		AppDriver.tap(fullView, R.id.sharef);
		Intent send = AppDriver.waitForChooser(fullView.getActivity());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		AppDriver.assertIsImage(4, BitmapFactory.decodeFile(stream.getPath()));

		AppDriver.tap(fullView, R.id.downf);
		DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		// The request is only recorded by the shadow DownloadManager, not run, and its Uri must be
		// row 4's stored URL.
		assertEquals(Uri.parse("http://localhost:8765/wallpaper/4.jpg"), shadowOf(shadowOf(downloads).getRequest(0)).getUri());
	}
}
