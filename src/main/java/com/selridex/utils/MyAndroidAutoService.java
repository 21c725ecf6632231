/*
 * Serves the radio station list to a media browser client through the AndroidAutoService base
 * class. The constructor fills the list from the station JSON cached in the local parameter store,
 * so getRadios has data before any network call. setMediaItems detaches the browser result and
 * asks WrapperRadios for a fresh list. When the list arrives, the cached list is replaced and the
 * browser gets one playable item per station. On failure it gets null.
 */
package com.selridex.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;

import com.selridex.objet.JsonData;
import com.selridex.ukraine.R;
import com.jalretor.radiolib.objet.UneRadio;
import com.jalretor.radiolib.utils.AndroidAutoService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyAndroidAutoService extends AndroidAutoService {

    List<UneRadio> listRadio;
    public MyAndroidAutoService(Context context)
    {
        super(context);

        // The parameter store must be ready before the next line reads the cached stations from
        // it.
        myBddParam = new MyBddParam(new MyBdd(context).getLink());

        // getJsonData puts an empty array in place of missing stations, so this list is empty
        // until a station list has been stored.
        listRadio = Arrays.asList(myBddParam.getJsonData().RADIOS);
    }

    @Override
    public List<UneRadio> getRadios()
    {
        return listRadio;
    }

    public MyBddParam myBddParam;

    @Override
    public void setMediaItems(@NonNull final MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result)
    {
        // Detaching lets the method return at once; the result is sent later from the fetch
        // callback.
        result.detach();
        // The identifier carries the "_light" suffix that MyBddParam adds.
        final WrapperRadios wrapperRadios = new WrapperRadios(new WsApi(context,context.getString(R.string.type_radio),myBddParam.getIdentifiant(context)), context.getString(R.string.type_radio), context.getString(R.string.code_pays));
        wrapperRadios.SetOnEventListenerCall(new WrapperRadios.OnEventDataReceived() {
            @Override
            public void OnGetData(final JsonData lJsonData) {
                // The cached list is replaced so that later getRadios calls see the freshly
                // fetched stations.
                listRadio = Arrays.asList(lJsonData.RADIOS);
                final List<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();
                for(UneRadio radio : lJsonData.RADIOS) {
                    // The media id is the station's id string. Its categories fill both the artist
                    // and genre fields, and its image URL is used for both the album art and the
                    // icon.
                    MediaMetadataCompat mediaMetadata = new MediaMetadataCompat.Builder()
                            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, radio.getIdString())
                            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, radio.getCATEGORIES())
                            .putString(MediaMetadataCompat.METADATA_KEY_GENRE, radio.getCATEGORIES())
                            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, radio.getUrlImage())
                            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, radio.getUrlImage())
                            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, radio.getNom()).build();
                    mediaItems.add(
                            new MediaBrowserCompat.MediaItem(mediaMetadata.getDescription(),
                                    MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
                }
                result.sendResult(mediaItems);
            }

            @Override
            public void OnError(String lError) {
                // A null list tells the browser that loading failed.
                result.sendResult(null);
            }
        });
        // Exactly one request is queued: page -1, empty search, not liked, category 0, not
        // trending.
        wrapperRadios.addTask(-1,"",false,0,false);

    }

}
