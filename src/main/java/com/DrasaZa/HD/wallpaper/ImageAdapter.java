package com.DrasaZa.HD.wallpaper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.a.a.d.b.b_2;
import com.a.a.e_2;
import com.a.a.h.b.j;

import java.util.ArrayList;

/**
 * Grid adapter that loads thumbnails from each item's URL and reports clicks through
 * OnItemClickListener.
 */
public class ImageAdapter extends RecyclerView.a<ImageAdapter.ImageViewHolder> {

    private OnItemClickListener listener;
    private ArrayList<WallpaperImage> items;
    private int columnCount;
    private Context context;

    public ImageAdapter(ArrayList<WallpaperImage> list, int columnCount, Context context) {
        this.items = list;
        this.columnCount = columnCount;
        this.context = context;
    }

    public class ImageViewHolder extends RecyclerView.w implements View.OnClickListener {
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
            // Clicks are ignored until setOnItemClickListener has supplied a listener.
            if (listener != null) {
                listener.onItemClick(view, e());
            }
        }
    }

    @Override
    public ImageViewHolder a(final ViewGroup parent, final int viewType) {
        // Delegates to createViewHolder, which inflates R.layout.subdisply for each holder.
        return createViewHolder(parent, viewType);
    }

    @Override
    public void a(final ImageViewHolder holder, final int position) {
        loadThumbnail(holder, position);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.listener = listener;
    }

    public ImageViewHolder createViewHolder(final ViewGroup parent, final int viewType) {
        return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.subdisply, parent, false));
    }

    public void loadThumbnail(final ImageViewHolder holder, final int position) {
        // The spinner is made visible on every bind, because recycled holders may have hidden it
        // for an earlier item.
        holder.progressBar.setVisibility(View.VISIBLE);
        WallpaperImage img = items.get(position);
        e_2.b(context).a(img.getUrl())
                .a((float)0.2)
                .a(240,120)
                .c()
                .a(b_2.ALL)
                .a(new com.a.a.h.d<String, com.a.a.d.d.b.b>() {

                    @Override
                    public boolean a(com.a.a.d.d.b.b resource, String model, j<com.a.a.d.d.b.b> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Only this callback, the one receiving the loaded resource, hides the
                        // spinner. Both callbacks return false.
                        holder.progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean a(Exception e, String model, j<com.a.a.d.d.b.b> target, boolean isFirstResource) {

                        return false;
                    }

                })

                .a(holder.imageView);
    }

    @Override
    public int a() {
        return items.size();
    }
}
