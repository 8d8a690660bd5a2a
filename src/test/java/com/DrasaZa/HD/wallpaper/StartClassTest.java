/*
 * Tests StartClass's three buttons. Wallpapers and Favorites start MainActivity and FavMain, and
 * Share starts a chooser wrapping an ACTION_SEND with the store link. The last test resolves an
 * appcompat color list and drawable through AppCompatResources on the Robolectric runtime.
 */
package com.DrasaZa.HD.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartClassTest {

	@Test
	public void opensWithItsThreeButtons() {
		StartClass start = Robolectric.setupActivity(StartClass.class);

		assertEquals("Wallpapers", ((Button) start.findViewById(R.id.wallpaperbtn)).getText().toString());
		assertEquals("Share", ((Button) start.findViewById(R.id.sharebtn)).getText().toString());
		assertEquals("Favorites", ((Button) start.findViewById(R.id.favbtn)).getText().toString());
	}

	@Test
	public void wallpapersAndFavoritesOpenTheirScreens() {
		StartClass start = Robolectric.setupActivity(StartClass.class);

		// getNextStartedActivity removes the intent it returns, so the second check sees only the
		// start from the Favorites tap.
		start.findViewById(R.id.wallpaperbtn).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		start.findViewById(R.id.favbtn).performClick();
		assertEquals(FavMain.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void shareOffersTheStoreLink() {
		StartClass start = Robolectric.setupActivity(StartClass.class);

		start.findViewById(R.id.sharebtn).performClick();

		Intent chooser = shadowOf(start).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// Subject and text must match exactly, including the blank lines around the app name and
		// the link.
		assertEquals("wallpaper", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("\nHD Wallpaper\n\nhttps://play.google.com/store/apps/details?id=com.DrasaZa.HD.wallpaper\n\n",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void appCompatResourcesResolveColorsAndDrawables() {
		// isStateful is false for a list of one plain colour, so this passes only if a list with
		// state-dependent colours comes back.
		assertTrue(android.support.v7.b.a.AppCompatResources.getColorStateList(RuntimeEnvironment.getApplication(),
				android.support.v7.appcompat.R.color.abc_primary_text_material_light).isStateful());
		assertNotNull(android.support.v7.b.a.AppCompatResources.getDrawable(RuntimeEnvironment.getApplication(),
				android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material));
	}
}
