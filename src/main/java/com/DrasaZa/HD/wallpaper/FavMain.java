/*
 * Shows the wallpapers whose database flag is "t" as a two-column staggered grid of thumbnails,
 * with an optional banner ad above or beside it. onCreate reads the favorite rows once through
 * WallpaperDbHelper, then copyFavorites builds favImages, and the same list feeds both
 * ThumbnailAdapter and onItemClick. Because of that, a tapped adapter position is also an index
 * into favImages. A tap opens a FavoriteViewFragment dialog that gets the whole list and the
 * tapped position.
 */
package com.DrasaZa.HD.wallpaper;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class FavMain extends Activity
		implements OnItemClickListener {

	ArrayList<WallpaperImage> favImages;
	WallpaperDbHelper dbHelper;
	Activity activity;
	AdView adView;

	AdRequest adRequest;

	List<WallpaperImage> dbImages = null;

	Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favrecyclerview);
		dbHelper = new WallpaperDbHelper(this);
		// dbImages must be filled before setupRecycler, because copyFavorites walks it; with no
		// favorite rows the list is empty and the grid shows nothing.
		dbImages = dbHelper.getFavoriteWallpapers();
		// initAdView must run before setupAds, which calls loadAd on adView.
		initAdView();

		activity = this;
		adRequest = new AdRequest.Builder().build();
		setupAds();
		setupRecycler();

	}

	private void initAdView() {
		adView = (AdView) findViewById(R.id.banner_adView);
	}

	private void setupAds() {
		// When the isAdVisible resource is false no ad is requested, and the banner keeps the
		// visibility set in the layout.
		if (getResources().getBoolean(R.bool.isAdVisible)) {
			adView.loadAd(adRequest);

			// GONE on failure frees the banner's space in the layout; VISIBLE brings it back once
			// an ad arrives.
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
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view2);
		StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2,
				StaggeredGridLayoutManager.VERTICAL);

		recyclerView.setLayoutManager(staggeredGridLayoutManager);
		ArrayList<WallpaperImage> copy = copyFavorites();
		// The layout id passed here is stored by ThumbnailAdapter, which inflates its own item
		// layout for each cell.
		ThumbnailAdapter thumbnailAdapter = new ThumbnailAdapter(copy, R.layout.favrecyclerview, context);
		recyclerView.setAdapter(thumbnailAdapter);

		thumbnailAdapter.setListener(this);


	}


	/**
	 * Each copy carries the id and the URL, and isFav keeps its WallpaperImage default. The adapter
	 * gets this same list, so click positions index favImages directly.
	 */
	private ArrayList<WallpaperImage> copyFavorites() {
		favImages = new ArrayList<>();
		for (int i = 0; i < dbImages.size(); i++) {
			WallpaperImage wallpaperImage = new WallpaperImage();
			wallpaperImage.setId(dbImages.get(i).getId());
			wallpaperImage.setUrl(dbImages.get(i).getUrl());
			favImages.add(wallpaperImage);
		}
		return favImages;
	}

	@Override
	public void onItemClick(View view, int position) {

		Bundle bundle = new Bundle();

		// The position is valid for favImages because the adapter was built on this same list
		// object.
		bundle.putSerializable("images", favImages);
		bundle.putInt("position", position);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		FavoriteViewFragment slideshowFragment = FavoriteViewFragment.newInstance();
		slideshowFragment.setArguments(bundle);
		slideshowFragment.show(ft, "slideshow");

	}
}
