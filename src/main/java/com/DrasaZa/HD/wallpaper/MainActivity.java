/*
 * Imports the bundled wallpaper list into the database when the stored row count differs from
 * expectedCount, then shows every stored wallpaper in a two-column staggered grid with an optional
 * banner. onCreate warns by toast when no network is connected, reads the row count into dbCount
 * and starts ImageLoadTask. The task decodes the asset and inserts the rows not yet stored in the
 * background, then reloads all rows into dbImages. Back on the main thread it builds the grid and
 * dismisses its progress dialog. favImages backs both the adapter and onItemClick, so a tapped
 * position indexes it directly.
 */
package com.DrasaZa.HD.wallpaper;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements OnItemClickListener {

	ArrayList<WallpaperImage> images;
	ArrayList<WallpaperImage> favImages;
	WallpaperDbHelper dbHelper;
	Activity activity;
	AdView adView;

	AdRequest adRequest;
	/**
	 * ImageLoadTask imports only when dbCount differs from this value.
	 */
	int expectedCount = 61;
	List<WallpaperImage> savedImages = null;
	List<WallpaperImage> dbImages = null;
	int dbCount;
	ImageViewFragment slideshowFragment;
	Context context = this;
	RecyclerView recyclerView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		initAdView();

		activity = this;
		adRequest = new AdRequest.Builder().build();
		setupAds();

		// This local shadows the context field; both refer to this activity.
		Context context = this;

		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

		// A missing connection only shows a toast: the list still loads, since it comes from the
		// asset and the database.
		if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
			Toast.makeText(context, "please check your internet connection", Toast.LENGTH_SHORT).show();
		}

		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

		dbHelper = new WallpaperDbHelper(this);

		// Read on the main thread before the task starts, so doInBackground sees a fixed value for
		// the skip and resume checks.
		dbCount = dbHelper.getCount();


		new ImageLoadTask().execute();

	}

	private void initAdView() {
		adView = (AdView) findViewById(R.id.banner_adView);
	}

	private void setupAds() {
		if (getResources().getBoolean(R.bool.isAdVisible)) {
			adView.loadAd(adRequest);

			adView.setAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					adView.setVisibility(View.GONE);
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					adView.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	private void setupRecycler() {
		// Finds the same view that onCreate stored in the recyclerView field.
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2,
				StaggeredGridLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(staggeredGridLayoutManager);
		ArrayList<WallpaperImage> copy = copyFavorites();

		ImageAdapter thumbnailAdapter = new ImageAdapter(copy, R.layout.activity_main, context);
		recyclerView.setAdapter(thumbnailAdapter);

		thumbnailAdapter.setOnItemClickListener(this);


	}

	/**
	 * Copies only the URL of every row in dbImages, which holds all wallpapers here; each copy
	 * keeps the WallpaperImage default id and flag.
	 */
	private ArrayList<WallpaperImage> copyFavorites() {
		favImages = new ArrayList<>();
		for (int i = 0; i < dbImages.size(); i++) {
			WallpaperImage wallpaperImage = new WallpaperImage();
			wallpaperImage.setUrl(dbImages.get(i).getUrl());
			favImages.add(wallpaperImage);
		}
		return favImages;
	}

	private class ImageLoadTask extends AsyncTask<Void, Void, Void> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(MainActivity.this);
			progressDialog.setMessage("Please wait ......");
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... voids) {
			// Fill the database from the bundled asset list unless it already holds every image
			if (expectedCount != dbCount) {
				images = new ArrayList<>();
				try {

					String line;
					InputStream is = getAssets().open("Drasaza4.txt");
					// The whole asset is read into one buffer sized by available().
					int size = is.available();
					byte[] buffer = new byte[size];
					is.read(buffer);
					is.close();

					String utf8 = new String(buffer);
					// The asset holds Base64 text; the decoded bytes are read as UTF-8 and split
					// on "&&", and each piece becomes one image URL.
					byte[] data = Base64.decode(utf8, Base64.DEFAULT);
					line = new String(data, "UTF-8");

					String[] temp = line.split("&&");
					for (int i = 0; i < temp.length; i++) {

						WallpaperImage image = new WallpaperImage();
						// insertWallpaper stores only the URL and flag, so this index is not
						// written; SQLite assigns the row id.
						image.setId(i);
						image.setUrl(temp[i]);
						// "f" means not a favorite.
						image.setIsFav("f");
						images.add(image);

					}
				} catch (IOException e) {
					// On a read error images keeps whatever was parsed, possibly nothing, and the
					// insert loop below then adds only entries past dbCount.
					e.printStackTrace();
				}
				// Rows go in in list order, so the dbCount already stored are skipped: an interrupted
				// import resumes, and a list of another length is not stored again on each start.
				for (int i = dbCount; i < images.size(); i++) {
					// For example, with dbCount 20 and 61 parsed URLs, entries 20 to 60 are
					// inserted, 41 rows, bringing the table to 61 rows.
					dbHelper.insertWallpaper(images.get(i));
				}
			}
			// Runs whether or not an import happened; dbImages is written here in the background
			// and read by setupRecycler only after onPostExecute starts.
			dbImages = dbHelper.getAllWallpapers();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// setupRecycler has to wait for the load, since copyFavorites dereferences dbImages,
			// which is null until doInBackground sets it.
			setupRecycler();

			progressDialog.dismiss();
		}
	}

	@Override
	public void onItemClick(View view, int position) {

		Bundle bundle = new Bundle();
		// The dialog gets the full list and the tapped index, which match because the adapter
		// shows favImages.
		bundle.putSerializable("images", favImages);
		bundle.putInt("position", position);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		slideshowFragment = ImageViewFragment.newInstance();
		slideshowFragment.setArguments(bundle);
		slideshowFragment.show(ft, "slideshow");

	}
}
