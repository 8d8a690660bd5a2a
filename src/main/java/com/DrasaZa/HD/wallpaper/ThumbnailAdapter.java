package com.DrasaZa.HD.wallpaper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.a.a.d.b.b_2;
import com.a.a.e_2;

import java.util.ArrayList;

/**
 * Grid adapter for favorite thumbnails, backed by the list passed in.
 */
public class ThumbnailAdapter extends RecyclerView.a {

	private ArrayList<WallpaperImage> items;
	private Context context;
	private int layoutId;
	private OnItemClickListener listener;

	@Override
	public RecyclerView.w a(ViewGroup parent, int viewType) {
		return createViewHolder(parent, viewType);
	}

	@Override
	public void a(RecyclerView.w holder, int position) {
		loadThumbnail((ImageViewHolder) holder, position);
	}

	/**
	 * The list is kept as given, so positions match the caller's list.
	 */
	public ThumbnailAdapter(ArrayList<WallpaperImage> items, int layoutId, Context context) {
		this.items = items;
		this.layoutId = layoutId;
		this.context = context;
	}

	public ImageViewHolder createViewHolder(ViewGroup parent, int viewType) {

		// Every cell uses the favsubdisplay layout, whatever layoutId was passed.
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.favsubdisplay, parent, false);

		return new ImageViewHolder(view);
	}

	public void loadThumbnail(final ImageViewHolder holder, int i) {
		e_2.b(context).a(items.get(i).getUrl())
				.a(0.2f)
				.a(240, 120)
				.c()
				.a(b_2.ALL)
				.a(holder.thumbnail);
	}

	@Override
	public int a() {
		return items.size();
	}

	public void setListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public class ImageViewHolder extends RecyclerView.w implements View.OnClickListener {
		private ImageView thumbnail;

		public ImageViewHolder(View v) {
			super(v);
			thumbnail = (ImageView) v.findViewById(R.id.imageView23);
			a.setTag(a);
			a.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Taps are ignored until setListener is called. FavMain sets it right after
			// setAdapter.
			if (listener != null)
				listener.onItemClick(v, e());
		}


	}
}
