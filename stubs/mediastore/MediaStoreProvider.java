// Stand-in for the device's media store (authority "media"), which only a device has: audio rows
// and playlist members in SQLite, queried with the caller's selection and order.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT,"
                + " _data TEXT, album_id INTEGER, is_music INTEGER NOT NULL DEFAULT 1)");
        db.execSQL("CREATE TABLE audio_playlists_map (_id INTEGER PRIMARY KEY,"
                + " playlist_id INTEGER, audio_id INTEGER, play_order INTEGER)");
        return true;
    }

    /**
     * The playlist of a .../playlists/ID/members Uri, or -1 for audio media.
     */
    private static long playlistOf(Uri uri) {
        List<String> path = uri.getPathSegments();
        int at = path.indexOf("playlists");
        return at >= 0 && path.size() > at + 2 && "members".equals(path.get(at + 2))
                ? Long.parseLong(path.get(at + 1)) : -1;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        long playlist = playlistOf(uri);
        if (playlist < 0) {
            // Any other Uri, even one ending in a row id, reads the whole audio table filtered
            // only by the selection; the real store narrows to that id.
            return db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
        }
        String where = MediaStore.Audio.Playlists.Members.PLAYLIST_ID + " = ?"
                + (selection == null ? "" : " AND (" + selection + ")");
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(playlist));
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        return db.query("audio_playlists_map", projection, where, args.toArray(new String[0]),
                null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long playlist = playlistOf(uri);
        values = new ContentValues(values);
        if (playlist >= 0) {
            values.put(MediaStore.Audio.Playlists.Members.PLAYLIST_ID, playlist);
        }
        long id = db.insertOrThrow(playlist < 0 ? "audio" : "audio_playlists_map", null, values);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates and deletes throw here, while the real media store applies them to matching
        // rows.
        throw new UnsupportedOperationException("update");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("delete");
    }

    @Override
    public void shutdown() {
        db.close();
    }

    @Override
    public String getType(Uri uri) {
        // Gives no MIME type, while the real store reports one for its Uris.
        return null;
    }
}
