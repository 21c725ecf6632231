package com.jalretor.radiolib.utils;

import android.content.Context;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;

import com.jalretor.radiolib.objet.UneRadio;

import java.util.List;

/**
 * Source of the radios shown to Android Auto by MyPlayerService (the app gives its own).
 */
public abstract class AndroidAutoService {

    protected Context context;

    public AndroidAutoService(Context context) {
        this.context = context;
    }

    /** radios the media browser can play, matched by getIdString() */
    public abstract List<UneRadio> getRadios();

    /** fills the browser's list of playable items */
    public abstract void setMediaItems(MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result);
}
