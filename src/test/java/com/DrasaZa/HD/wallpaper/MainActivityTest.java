/*
 * Tests how MainActivity imports the bundled list into WallpaperDbHelper and fills its grid, on
 * the database each test starts with. The first start stores images 1 to 61 as rows 1 to 61 with
 * flag f. A start over a partly filled table adds only the missing rows and leaves existing flags
 * alone, and a second start adds none. An offline start warns but still fills the grid, and a
 * bound cell loads its thumbnail.
 */
package com.DrasaZa.HD.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@BeforeClass
	public static void host() throws Exception {
		AppDriver.startImageHost();
	}

	@Test
	public void firstStartImportsTheBundledListAndFillsTheGrid() throws Exception {
		RecyclerView grid = AppDriver.openGrid();

		assertEquals(61, grid.getAdapter().getItemCount());
		List<WallpaperImage> rows = new WallpaperDbHelper(grid.getContext()).getAllWallpapers();
		assertEquals(61, rows.size());
		for (int i = 0; i < rows.size(); i++) {
			// Ids follow the file's order, so row i + 1 holds image i + 1.
			assertEquals(i + 1, rows.get(i).getId());
			assertEquals("http://localhost:8765/wallpaper/" + (i + 1) + ".jpg", rows.get(i).getUrl());
			assertEquals("f", rows.get(i).getIsFav());
		}
	}

	@Test
	public void startAfterAnInterruptedImportAddsOnlyTheMissingRowsAndLaterStartsNone() throws Exception {
		WallpaperDbHelper store = new WallpaperDbHelper(RuntimeEnvironment.getApplication());
		for (int i = 1; i <= 5; i++) {
			// Rows 1 to 5 stand for an import cut short, and row 2 carries t so the test can tell
			// kept rows from rewritten ones.
			store.insertWallpaper(new WallpaperImage(0, "http://localhost:8765/wallpaper/" + i + ".jpg", i == 2 ? "t" : "f"));
		}
		AppDriver.openGrid();
		// Two starts in a row: the count staying at 61 shows that the second start added nothing.
		RecyclerView grid = AppDriver.openGrid();

		assertEquals(61, grid.getAdapter().getItemCount());
		assertEquals(61, store.getCount());
		assertEquals("http://localhost:8765/wallpaper/61.jpg", store.getWallpaper(61).getUrl());
		assertEquals("t", store.getWallpaper(2).getIsFav());
	}

	@Test
	public void offlineStartWarnsAndStillFillsTheGrid() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the app only warns. The rows come from the bundled list, so the
		// grid fills anyway.
		shadowOf(connectivity).setActiveNetworkInfo(null);

		RecyclerView grid = AppDriver.openGrid();

		assertEquals("please check your internet connection", ShadowToast.getTextOfLatestToast());
		assertEquals(61, grid.getAdapter().getItemCount());
	}

	@Test
	public void boundCellLoadsItsThumbnailAndHidesItsSpinner() throws Exception {
		RecyclerView grid = AppDriver.openGrid();
		final View cell = AppDriver.cell(grid, 0);
		final ImageView thumbnail = (ImageView) cell.findViewById(R.id.imageView12);

		// The spinner goes away when the thumbnail load ends, so the wait is on the spinner, and
		// the drawable is checked afterwards.
		AppDriver.waitUntil(() -> cell.findViewById(R.id.progressbar).getVisibility() == View.GONE);
		assertNotNull(thumbnail.getDrawable());
	}
}
