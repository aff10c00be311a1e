package com.android.music;

import android.net.Uri;
import android.provider.MediaStore;

/**
 * Content Uris of the device's media store.
 */
public final class MusicUris {
    public static final Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
}
