/*
 * Binds a list of WallpaperImage to grid cells, loading each URL through Glide into a small
 * thumbnail, and reports taps to one OnItemClickListener. The list is held by reference, so the
 * caller's indices match adapter positions.
 */
package com.DrasaZa.HD.wallpaper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class ThumbnailAdapter extends RecyclerView.Adapter {

	private ArrayList<WallpaperImage> items;
	private Context context;
	private int layoutId;
	private OnItemClickListener listener;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Every view type gets the same holder from inflateViewHolder.
		return inflateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because every holder here comes from inflateViewHolder.
		loadThumbnail((ImageViewHolder) holder, position);
	}

	public ThumbnailAdapter(ArrayList<WallpaperImage> items, int layoutId, Context context) {
		this.items = items;
		this.layoutId = layoutId;
		this.context = context;
	}

	public ImageViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

		// Always inflates favsubdisplay; the layoutId given to the constructor is not read in this
		// class.
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.favsubdisplay, parent, false);

		return new ImageViewHolder(view);
	}

	public void loadThumbnail(final ImageViewHolder holder, int i) {
		// Glide shows a request at 0.2 of the full size first, resizes to 240 by 120, cross-fades
		// in, and caches both the source and the resized result on disk.
		Glide.with(context).load(items.get(i).getUrl())
				.thumbnail(0.2f)
				.override(240, 120)
				.crossFade()
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(holder.thumbnail);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public void setListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private ImageView thumbnail;

		public ImageViewHolder(View v) {
			super(v);
			thumbnail = (ImageView) v.findViewById(R.id.imageView23);
			itemView.setTag(itemView);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Taps are ignored until setListener is called; the position is the holder's current
			// adapter position, which is -1 (NO_POSITION) while the item is being removed.
			if (listener != null)
				listener.onItemClick(v, getAdapterPosition());
		}


	}
}
