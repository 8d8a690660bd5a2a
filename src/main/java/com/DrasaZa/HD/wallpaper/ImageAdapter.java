/*
 * Binds a list of WallpaperImage entries to a RecyclerView as thumbnail cells and passes cell
 * clicks to an optional OnItemClickListener. Each bind shows the cell's progress bar, asks Glide
 * for a small 240 by 120 image of the entry's URL, and hides the bar whether the load succeeds or
 * fails. The constructor keeps the caller's list itself, so the owner must notify the adapter
 * after changing it.
 */
package com.DrasaZa.HD.wallpaper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    private OnItemClickListener listener;
    /**
     * Read at bind time and for the item count; getItemCount follows the list's current size.
     */
    private ArrayList<WallpaperImage> items;
    private int layoutId;
    private Context context;

    public ImageAdapter(ArrayList<WallpaperImage> list, int layoutId, Context context) {
        this.items = list;
        this.layoutId = layoutId;
        this.context = context;
    }

    /**
     * Holders are reused for other positions, so a click reads the current position with
     * getAdapterPosition and not one saved at bind time.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView;
        ProgressBar progressBar;
        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView12);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressbar);
            itemView.setTag(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a layout update is
                // pending, so listeners should be ready for it.
                listener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Delegates to inflateViewHolder, which inflates R.layout.subdisply for each holder.
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, final int position) {
        loadThumbnail(holder, position);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.listener = listener;
    }

    public ImageViewHolder inflateViewHolder(final ViewGroup parent, final int viewType) {
        return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.subdisply, parent, false));
    }

    public void loadThumbnail(final ImageViewHolder holder, final int position) {
        // The bar is shown on every bind because a recycled holder may have hidden it for the item
        // it held before.
        holder.progressBar.setVisibility(View.VISIBLE);
        WallpaperImage img = items.get(position);
        // thumbnail(0.2f) shows a one-fifth-resolution version first, and override(240,120)
        // decodes at 240 by 120 pixels rather than full size, which keeps a grid of many cells
        // light on memory.
        Glide.with(context).load(img.getUrl())
                .thumbnail(0.2f)
                .override(240,120)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<String, GlideDrawable>() {

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Both callbacks hide the spinner, and both return false.
                        holder.progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);

                        return false;
                    }

                })

                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
