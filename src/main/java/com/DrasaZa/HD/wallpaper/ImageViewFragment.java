/*
 * Shows the full wallpaper list as a swipeable full-screen pager with favorite, share, download
 * and set-wallpaper buttons. The image list and start index come from the fragment arguments, and
 * the buttons are rebound on each page selection so they act on the visible image. Share, download
 * and set-wallpaper first check connectivity and warn with a toast when offline, then go ahead.
 * Network fetches run in background tasks through downloadBitmap, downloads go to the system
 * download manager, and an interstitial ad loads at creation and is shown on back-key release when
 * ads are enabled.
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import java.util.Random;

public class ImageViewFragment extends DialogFragment {
    /**
     * Absolute path of the JPEG last saved by the share task, used for the shared URI.
     */
    String savedPath;
	/**
	 * Bitmap last fetched by the share task, assigned from its background thread.
	 */
	Bitmap bitmap;
	AdRequest adRequest;
	InterstitialAd interstitialAd;
private ViewPager viewPager;
private ViewPagerAdapter pagerAdapter;
private Button favButton;
private Button wallButton;
private Button shareButton;
private Button downloadButton;
private WallpaperDbHelper store;
private String TAG = ImageViewFragment.class.getSimpleName();

/**
 * Images the pager shows, from the "images" argument; page positions index straight into it.
 */
private ArrayList<WallpaperImage> images;

private int position = 0;

/**
 * Attaches no arguments, so the caller must set a Bundle with "images" and "position" before the
 * view is created.
 */
static ImageViewFragment newInstance() {
ImageViewFragment f = new ImageViewFragment();
return f;
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
Bundle savedInstanceState) {
View v = inflater.inflate(R.layout.fullview, container, false);

viewPager = (ViewPager) v.findViewById(R.id.viewPager);

favButton = (Button) v.findViewById(R.id.fav);
wallButton = (Button) v.findViewById(R.id.wall);
shareButton = (Button) v.findViewById(R.id.share);
downloadButton = (Button) v.findViewById(R.id.down);
store = new WallpaperDbHelper(getActivity());
// Read back through Java serialization with an unchecked cast, which is why WallpaperImage is
// Serializable.
images = (ArrayList<WallpaperImage>) getArguments().getSerializable("images");
	position = getArguments().getInt("position");
	
	// Create an ad request.
	adRequest = new AdRequest.Builder().build();

	// Begin loading your interstitial.
	loadInterstitialAd();
	
pagerAdapter = new ViewPagerAdapter();
    viewPager.setAdapter(pagerAdapter);
	viewPager.addOnPageChangeListener(pageChangeListener);
	// Moves to the start page without animation and binds the buttons for it directly, without
	// waiting for a page-change callback.
	showPage(position);
	
v.setFocusableInTouchMode(true);
v.requestFocus();

// Returning false lets the back key go on to the dialog's own handling after the ad is asked to
// show.
v.setOnKeyListener(new View.OnKeyListener() {  
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key release counts, so a single press makes one showInterstitial call.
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
	 * The ad object exists only when R.bool.isAdVisible is true; showInterstitial gates on the
	 * same flag, which keeps it from touching a null field.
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
	 * A no-op when ads are off or the interstitial has not loaded yet.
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
 * Each new page selection rebinds the buttons to that page's image; the scroll callbacks are
 * empty.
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
 * Each call swaps in new listeners that capture this position's image, so the buttons always act
 * on the page selected last.
 */
private void bindButtons(final int position) {
final WallpaperImage image = images.get(position);

favButton.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
// Looks up the store record whose id is the page position plus one: page 0 reads id 1, page 4
// reads id 5. That lines up with the page only while images is ordered by id starting from 1.
WallpaperImage img = store.getWallpaper(position + 1);
store.toggleFavorite(img);
}
    });

shareButton.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
	ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Activity.CONNECTIVITY_SERVICE);
	NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
	boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
	// Only warns; the share task below starts whether or not a network is connected.
	if(!isConnected) {
		Toast.makeText(getActivity(), "please check your internet connection", Toast.LENGTH_SHORT).show();
	}
// A new task per click, since an AsyncTask instance runs once.
ViewShareTask shareTask= new ViewShareTask(image);
shareTask.execute();
}
    });
    
downloadButton.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
	ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Activity.CONNECTIVITY_SERVICE);
	NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
	boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
	// The warning does not stop the download request below.
	if(!isConnected) {
		Toast.makeText(getActivity(), "please check your internet connection", Toast.LENGTH_SHORT).show();
	}
downloadImage(image.getUrl());

}
    });
    
wallButton.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
	ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Activity.CONNECTIVITY_SERVICE);
	NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
	boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
	// The wallpaper task still starts after this warning.
	if(!isConnected) {
		Toast.makeText(getActivity(), "please check your internet connection", Toast.LENGTH_SHORT).show();
	}
ViewSetWallpaperTask setwall= new ViewSetWallpaperTask(image);
setwall.execute();
}
    });

}

/**
 * Pages are inflated per position and returned as their own keys, so isViewFromObject compares
 * identity.
 */
public class ViewPagerAdapter extends PagerAdapter 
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

	// Shows a half-resolution thumbnail first and caches both source and resized result on disk.
	Glide.with(getActivity()).load(image.getUrl()).thumbnail(0.5f).crossFade()
					.diskCacheStrategy(DiskCacheStrategy.ALL).into(imgPreview);
// The adapter must add the page to the container itself; the pager keeps only the returned key.
container.addView(viewLayout);
return viewLayout;
}

@Override
public void destroyItem(ViewGroup container, int position, Object object) {
container.removeView((View) object);
}
}

public void downloadImage(String url) {
// Any exception, such as the IllegalArgumentException a Request throws for a non-HTTP URI, is
// swallowed, and the toast is then skipped.
try {
	
	String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
	File folder = new File( extStorageDirectory +"/" +  getString(R.string.app_name));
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
   
    // The request goes to Pictures under the app-named folder with the fixed name "fileName.jpg",
    // not to the folder made above.
    downloadManager.enqueue(request);	
	
	// Shown once the request is queued, not when the file arrives.
	Toast.makeText(getActivity(), "Image is downloaded.", Toast.LENGTH_SHORT).show();
	}
	catch(Exception e) {
	
	}

}

/**
 * Blocking HTTP fetch and decode, called only from the background tasks since Android forbids
 * network use on the main thread. Yields null on a malformed URL, an I/O error, or undecodable
 * data.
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
// Must run before the dialog is created, hence onCreate; the theme gives a full-screen dialog with
// no title bar.
setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
}

private class ViewSetWallpaperTask extends AsyncTask<Void, Void, Void> {
WallpaperImage image;
public ViewSetWallpaperTask(WallpaperImage image){
this.image = image;
}
@Override
protected Void doInBackground(Void... arg0) {
	// The outer catch takes runtime exceptions the inner catches do not, so a failure in setBitmap
	// or in getting the activity ends the task quietly.
	try{
try {
// Parsing first sends a malformed address to the MalformedURLException catch before any fetch.
URL url = new URL(image.getUrl());
Bitmap bitmap = downloadBitmap(image.getUrl());
	WallpaperManager wallpaperManager =
	WallpaperManager.getInstance(getActivity());
wallpaperManager.setBitmap(bitmap);
	final Activity activity = getActivity();
	// toasts have to be shown on the UI thread
	activity.runOnUiThread(new Runnable() {
		@Override
		public void run() {
			Toast.makeText(activity, "Wallpaper is set.", Toast.LENGTH_SHORT).show();
		}
	});
} catch (MalformedURLException e) {
e.printStackTrace();
} catch (IOException e) {
e.printStackTrace();
}
	}
	catch(Exception e) {
	e.printStackTrace();
	}
return null;
}
}

/**
 * Fetches the page's image, saves it as a JPEG under the app-named folder in external storage,
 * then opens a share chooser on that file.
 */
private class ViewShareTask extends AsyncTask<Void, Void, Void> {

WallpaperImage image;
public ViewShareTask(WallpaperImage image){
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
// nextInt(10000) yields 0 to 9999; n = 37 names the file with the app name followed by "-37.jpg",
// replacing any file already there.
n = gen.nextInt(n);

String fname = getString(R.string.app_name)+"-"+ n +".jpg";
File file = new File (folder, fname);
if (file.exists ()) file.delete (); 
// Any exception from writing or sharing ends in the empty catch, so a failed share shows nothing.
try {
FileOutputStream out = new FileOutputStream(file);
// JPEG at quality 90 of 100, written out fully before the stream is flushed and closed.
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
