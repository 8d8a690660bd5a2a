/*
 * Holds one wallpaper record: a numeric id, an image URL and a favorite flag kept as a String. It
 * is Serializable so lists of these can be passed in a Bundle, where the viewer fragments read
 * them back with getSerializable.
 */
package com.DrasaZa.HD.wallpaper;

import java.io.Serializable;

public class WallpaperImage implements Serializable {
    int id;
    String url;
    String isFav;

    /**
     * No-argument constructor. It leaves id at 0 and url and isFav null.
     */
    public WallpaperImage() {

    }

    public WallpaperImage(int id, String url, String isFav) {
        this.id = id;
        this.url = url;
        this.isFav = isFav;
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

    public String getIsFav() {
        return isFav;
    }

    public void setIsFav(String isFav) {
        this.isFav = isFav;
    }
}
