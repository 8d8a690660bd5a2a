package com.DrasaZa.HD.wallpaper;

import java.io.Serializable;

/**
 * Serializable so that lists of it can travel in fragment argument Bundles under "images".
 */
public class WallpaperImage implements Serializable {
    int id;
    String url;
    String title;

    /**
     * No-argument constructor. It leaves id at 0 and url and title null.
     */
    public WallpaperImage() {

    }

    public WallpaperImage(int id, String url, String title) {
        this.id = id;
        this.url = url;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
