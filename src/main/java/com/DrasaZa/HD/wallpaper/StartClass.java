/*
 * Start screen with three buttons. One opens MainActivity with the int extra "wallornot" set to 1.
 * One opens a chooser to share a store link for this package, and one opens FavMain. When
 * isAdVisible is true, an interstitial ad is requested at creation and shown as soon as it loads.
 */
package com.DrasaZa.HD.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class StartClass extends Activity {

	Button wallpaperButton, shareButton, favButton;
	Activity activity;
	AdRequest adRequest;
	InterstitialAd interstitialAd;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startactivity);

		activity = this;

		// Built before loadInterstitial, which passes it to loadAd.
		adRequest = new AdRequest.Builder().build();

		loadInterstitial();

		wallpaperButton = (Button) findViewById(R.id.wallpaperbtn);
		shareButton = (Button) findViewById(R.id.sharebtn);
		favButton = (Button) findViewById(R.id.favbtn);

		wallpaperButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				intent.putExtra("wallornot", 1);
				startActivity(intent);

			}
		});

		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any exception while building or launching the share intent is caught and
				// ignored, so the tap then has no effect.
				try {
					String link = getPackageName();
					// Keeps the text after the last dot. "com.DrasaZa.HD.wallpaper" gives
					// "wallpaper", used as the subject.
					String name = link.substring(link.lastIndexOf(".") + 1);

					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("text/plain");
					i.putExtra(Intent.EXTRA_SUBJECT, name);
					// The shared text is the app name followed by a Play Store details link built
					// from this package id.
					String sAux = "\n" + getString(R.string.app_name) + "\n\n"
							+ "https://play.google.com/store/apps/details?id=" + link + "\n\n";
					i.putExtra(Intent.EXTRA_TEXT, sAux);
					startActivity(Intent.createChooser(i, "choose one"));
				} catch (Exception e) {
				}
			}
		});

		favButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), FavMain.class);
				startActivity(intent);
			}
		});

	}

	private void loadInterstitial() {
		if (getResources().getBoolean(R.bool.isAdVisible)) {
			// Only created when ads are enabled, so interstitialAd stays null otherwise.
			interstitialAd = new InterstitialAd(activity);

			// The ad unit id comes from the string resource named inter.
			interstitialAd.setAdUnitId(getResources().getString(R.string.inter));
			interstitialAd.loadAd(adRequest);

			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					// The ad is shown the moment loading finishes, with no user action; a failed
					// load leaves nothing shown.
					interstitialAd.show();
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
				}
			});
		}
	}
}
