/*
 * Shows the favorites full screen as a swipeable pager of images, with favorite, share, download
 * and set-wallpaper buttons. onCreateView reads the image list and start index from the fragment
 * arguments, builds the pager, and binds the buttons for the start page. Each later page selection
 * rebinds them, so the buttons act on the image on screen. Sharing and setting the wallpaper fetch
 * the bitmap over HTTP in background tasks through downloadBitmap, while downloading hands the URL
 * to the system download manager. When ads are enabled, an interstitial loads at view creation and
 * is shown when the back key is released.
 */
package com.DrasaZa.HD.wallpaper;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class FavoriteViewFragment extends DialogFragment {
    /**
     * Absolute path of the JPEG last written by the share task; the shared file URI is built from
     * it.
     */
    String savedPath;
	/**
	 * Bitmap last fetched by the share task, assigned from its background thread.
	 */
	Bitmap bitmap;
	AdRequest adRequest;
	InterstitialAd interstitialAd;
private ViewPager viewPager;
private FavPagerAdapter pagerAdapter;
private Button favButton;
private Button wallButton;
private Button shareButton;
private Button downloadButton;
private WallpaperDbHelper store;
private String TAG = ImageViewFragment.class.getSimpleName();

/**
 * Images the pager shows, read from the "images" argument; pager positions index straight into
 * this list.
 */
private ArrayList<WallpaperImage> images = null;
/**
 * Rebuilt from the store on every bindButtons call, with keys 0, 1, 2 and on given to favorites in
 * the order the store returns them.
 */
private HashMap<Integer, WallpaperImage> itemsByPosition;
private int position = 0;
/**
 * Sets no arguments, so the caller must attach a Bundle holding "images" and "position" before the
 * view is created; otherwise getArguments() in onCreateView returns null.
 */
static FavoriteViewFragment newInstance() {
        FavoriteViewFragment f = new FavoriteViewFragment();

        return f;

}
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.favfullview, container, false);

    viewPager = (ViewPager) v.findViewById(R.id.viewPagerf);
    favButton = (Button) v.findViewById(R.id.favf);
    wallButton = (Button) v.findViewById(R.id.wallf);
    shareButton = (Button) v.findViewById(R.id.sharef);
    downloadButton = (Button) v.findViewById(R.id.downf);
	store = new WallpaperDbHelper(getActivity());

// The list arrives through Java serialization, which is why WallpaperImage is Serializable; the
// cast is unchecked.
images = (ArrayList<WallpaperImage>) getArguments().getSerializable("images");
position = getArguments().getInt("position");
	// Create an ad request.
	adRequest = new AdRequest.Builder().build();

	// Begin loading your interstitial.
	loadInterstitialAd();

 // The adapter reads images, so it is created only after the arguments have been read.
 pagerAdapter = new FavPagerAdapter();
    viewPager.setAdapter(pagerAdapter);
	viewPager.addOnPageChangeListener(pageChangeListener);
	// Jumps to the start page without animation and wires the buttons for it directly, without
	// waiting for a page-change callback.
	showPage(position);
	
v.setFocusableInTouchMode(true);
v.requestFocus();

// Returning false leaves the back key unconsumed, so the dialog's own back handling still runs
// after the ad is asked to show.
v.setOnKeyListener(new View.OnKeyListener() {  
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the UP action counts, so one press makes one showInterstitial call instead of
            // two.
            if (keyCode == KeyEvent.KEYCODE_BACK  
            && event.getAction() == KeyEvent.ACTION_UP) {
				showInterstitial() ;
            }
        return false;
    }  
});  
    
return v;

}

	/**
	 * interstitialAd is created only when R.bool.isAdVisible is true; showInterstitial tests the
	 * same flag before reading it, so the two checks must stay in step.
	 */
	private void loadInterstitialAd() {
			if(getResources().getBoolean(R.bool.isAdVisible)){
			// Create the InterstitialAd and set the adUnitId.
			interstitialAd = new InterstitialAd(getActivity());
			interstitialAd.setAdUnitId(getResources().getString(R.string.inter));
			interstitialAd.loadAd(adRequest);
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
				}
				@Override
				public void onAdFailedToLoad(int errorCode) {
				}
			});
			}
	}
	
	/**
	 * Does nothing when ads are disabled or the ad has not finished loading; the flag test keeps
	 * interstitialAd from being read while it is null.
	 */
	public void showInterstitial() {
			if(getResources().getBoolean(R.bool.isAdVisible)){
			// Show the ad if it's ready.
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
			} 
			}
	}
    
private void showPage(int position) {
viewPager.setCurrentItem(position,false);
bindButtons(position);
}
	/**
	 * Rebinds the buttons each time a new page becomes selected; the scroll callbacks do nothing.
	 */
	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

@Override
public void onPageSelected(int position) {
bindButtons(position);
}

@Override
public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

}

@Override
public void onPageScrollStateChanged(int position) {

}
    };
    

/**
 * Replaces all four button listeners with new ones that capture the image at this position, so the
 * buttons act on the page selected last. Each call also re-reads every favorite from the store.
 */
private void bindButtons(final int position) {
	List<WallpaperImage> favorites = store.getFavoriteWallpapers();
	itemsByPosition = new HashMap<Integer, WallpaperImage>();
	int mapPosition;
	int copyPosition;
	mapPosition = 0;
	// Keys follow list order; for three favorites they are 0, 1 and 2.
	for (WallpaperImage img : favorites) {
		itemsByPosition.put(mapPosition, img);
		mapPosition++;
	}

	for (Map.Entry<Integer,WallpaperImage> entry : itemsByPosition.entrySet()) {
		copyPosition = entry.getKey();
		String url=entry.getValue().getUrl();
		url.substring(url.length()-7, url.length()-4);
	}
// Pager positions stay below getCount, which is images.size(), so this index is in range for pages
// the pager reports.
final WallpaperImage image = images.get(position);

favButton.setOnClickListener(new View.OnClickListener() {

@Override
public void onClick(View v) {
// Reads this page's image afresh from the store by its id, so its flag is current and a map
// rebuilt after an unfavorite cannot shift it to another image.
WallpaperImage favoriteImage = store.getWallpaper(image.getId());
store.toggleFavorite(favoriteImage);
}
    });

shareButton.setOnClickListener(new View.OnClickListener() {

@Override
public void onClick(View v) {
// A fresh task is made per click because an AsyncTask instance can be executed only once.
FavoriteViewFragment.FavShareTask shareTask= new FavoriteViewFragment.FavShareTask(image);
shareTask.execute();
}
    });
    
downloadButton.setOnClickListener(new View.OnClickListener() {

@Override
public void onClick(View v) {

// downloadImage returns as soon as the request is queued; the download manager fetches the file
// afterwards.
downloadImage(image.getUrl());
	Toast.makeText(getActivity(), "Image is downloaded.", Toast.LENGTH_SHORT).show();
}
    });
    
wallButton.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {

FavoriteViewFragment.FavSetWallpaperTask setwall= new FavoriteViewFragment.FavSetWallpaperTask(image);
setwall.execute();
}
    });
}


/**
 * Each page view is built fresh for its position and is itself the key returned to the pager,
 * which is why isViewFromObject compares identity.
 */
public class FavPagerAdapter extends PagerAdapter 
{
private LayoutInflater inflater;
@Override
public int getCount() {
return images.size();
}

@Override
public boolean isViewFromObject(View view, Object object) {
return view == object;
}

@Override
public Object instantiateItem(ViewGroup container, int position) {
inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

View viewLayout = inflater.inflate(R.layout.forviewpager, container,false);

ImageView imgPreview = (ImageView) viewLayout.findViewById(R.id.image_preview);

final WallpaperImage image = images.get(position);

// thumbnail(0.5f) shows a half-resolution version while the full image loads, and
// DiskCacheStrategy.ALL keeps both the source and the resized result on disk.
Glide.with(getActivity()).load(image.getUrl()).thumbnail(0.5f).crossFade()
				.diskCacheStrategy(DiskCacheStrategy.ALL).into(imgPreview);
// A PagerAdapter must attach the page itself; the pager only keeps the returned object as the key.
container.addView(viewLayout);

return viewLayout;
}

@Override
public void destroyItem(ViewGroup container, int position, Object object) {
// Undoes the addView from instantiateItem when a page leaves the pager's retained range.
container.removeView((View) object);
}
}

/**
 * Creates the app-named folder under external storage. Then it queues the download to a fixed
 * name, "fileName.jpg", in a folder of the same name under the public Pictures directory.
 */
public void downloadImage(String url) {
	
	String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
	File folder = new File( extStorageDirectory +"/"+  getString(R.string.app_name) );
	if (!folder.exists()) {
     folder.mkdirs();
	}
    //download manager is use for download image
	DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(getActivity().DOWNLOAD_SERVICE);
    Uri uri = Uri.parse(url);
    DownloadManager.Request request = new DownloadManager.Request(uri);
    // allow both Wi-Fi and mobile networks
    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI| DownloadManager.Request.NETWORK_MOBILE).setAllowedOverRoaming(false).setTitle("demo").setDescription("usefull")
    // store the image in a folder named after the app in public Pictures, as Android 10 on takes
    // only standard public folders
   .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, getString(R.string.app_name) + "/fileName.jpg");                         
    // enqueue returns a download id at once; the id is not kept, so progress is left to the
    // download manager.
    downloadManager.enqueue(request);

}
    
/**
 * Blocking fetch and decode. Android forbids network access on the main thread, so here it runs
 * only from the background tasks. Returns null on a malformed URL, an I/O error, or data
 * BitmapFactory cannot decode.
 */
public static Bitmap downloadBitmap(String url) {

Bitmap bm = null;
try {
URL aURL = new URL(url);
HttpURLConnection connection = (HttpURLConnection) aURL
.openConnection();
connection.setDoInput(true);
connection.connect();
InputStream is = connection.getInputStream();
bm = BitmapFactory.decodeStream(is);
is.close();
connection.disconnect();

} catch (MalformedURLException e) {
e.printStackTrace();
} catch (IOException e) {
e.printStackTrace();
}

return bm;

}
@Override
public void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);

// setStyle has to run before the dialog is built, hence onCreate; the theme makes the dialog fill
// the screen with no title bar.
setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

}


/**
 * Fetches the page's image off the UI thread and sets it as the system wallpaper.
 */
private class FavSetWallpaperTask extends AsyncTask<Void, Void, Void> {

WallpaperImage image;

public FavSetWallpaperTask(WallpaperImage image){
this.image = image;
}

@Override
protected Void doInBackground(Void... arg0) {
try {
// Parsing here sends a malformed address to the MalformedURLException catch before any fetch.
URL url = new URL(image.getUrl());

Bitmap bitmap = downloadBitmap(image.getUrl());
// A failed fetch gives null, which setBitmap does not take: nothing is set and no toast shows.
if (bitmap != null) {
WallpaperManager wallpaperManager =
WallpaperManager.getInstance(getActivity());
// An IOException from writing the wallpaper skips the toast below.
wallpaperManager.setBitmap(bitmap);
// Told only once setBitmap has returned; toasts have to be shown on the UI thread.
final Activity activity = getActivity();
activity.runOnUiThread(new Runnable() {
@Override
public void run() {
Toast.makeText(activity, "Wallpaper is set.", Toast.LENGTH_SHORT).show();
}
});
}
} catch (MalformedURLException e) {
e.printStackTrace();
} catch (IOException e) {
e.printStackTrace();
}

return null;
}
}

/**
 * Downloads the page's image, saves it as a JPEG in the app-named folder under external storage,
 * and opens a share chooser on that file.
 */
private class FavShareTask extends AsyncTask<Void, Void, Void> {

WallpaperImage image;
public FavShareTask(WallpaperImage image){
this.image = image;
}
@Override
protected Void doInBackground(Void... arg0) {
String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
File folder = new File( extStorageDirectory +"/"+  getString(R.string.app_name) );
bitmap = downloadBitmap(image.getUrl()); 
if (!folder.exists()) {
 folder.mkdirs();
}


Random gen=new Random();
int n = 10000;
// nextInt(10000) gives 0 to 9999; with n = 4821 the file is the app name followed by "-4821.jpg",
// and an existing file of that name is deleted first.
n = gen.nextInt(n);


String fname = getString(R.string.app_name)+"-"+ n +".jpg";
File file = new File (folder, fname);
if (file.exists ()) file.delete (); 
// Any exception from writing or sharing ends in the empty catch, so a failed share shows no
// message.
try {
FileOutputStream out = new FileOutputStream(file);
// JPEG at quality 90 of 100, written fully before the flush and close.
bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
out.flush();
out.close();
savedPath = file.getAbsolutePath();

Uri path = Uri.parse("file://"+savedPath);
Intent share = new Intent(Intent.ACTION_SEND);
share.setType("image/*");
share.putExtra(Intent.EXTRA_STREAM, path);
startActivity(Intent.createChooser(share, "choose one"));

} catch (Exception e) {
}


return null;

}
}

}
