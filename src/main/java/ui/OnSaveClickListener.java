/*
 * Saves the selection by bulk-inserting one playlist member row per selected song into the media
 * store, then finishes the screen with RESULT_OK.
 */
package ui;

import android.app.Activity;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.view.View;

import com.android.music.AddSongsToPlaylistActivity;

import java.util.ArrayList;

import model.SongItem;

/**
 * Adds the selected songs, in list order, to the playlist after its existing members, then closes
 * the screen.
 */
public class OnSaveClickListener implements View.OnClickListener {
    public final AddSongsToPlaylistActivity activity;

    public OnSaveClickListener(AddSongsToPlaylistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // New rows continue the play order after the songs the playlist already holds, counted
        // from the songIds extra. For example, with one existing song and Anthem and Cello
        // selected, they get 1 and 2.
        int playOrder = activity.songIds == null ? 0 : activity.songIds.length;
        ArrayList<ContentValues> members = new ArrayList<>();
        // Walking songs, not selectedIds, keeps list order whatever order the songs were tapped
        // in.
        for (Object item : activity.songs) {
            SongItem song = (SongItem) item;
            if (activity.selectedIds.contains(song.id)) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, song.id);
                values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, playOrder++);
                members.add(values);
            }
        }
        activity.getContentResolver().bulkInsert(
                MediaStore.Audio.Playlists.Members.getContentUri("external", activity.playlistId),
                members.toArray(new ContentValues[0]));
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
