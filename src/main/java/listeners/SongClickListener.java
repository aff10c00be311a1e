/*
 * Handles a tap on a song row: toggles the song's id in the activity's selection set, redraws that
 * row, and enables save while any song is selected.
 */
package listeners;

import com.android.music.AddSongsToPlaylistActivity;

import model.SongItem;

/**
 * Toggles a tapped song in the screen's selection; save follows whether anything is selected.
 */
public class SongClickListener {
    public final AddSongsToPlaylistActivity activity;

    public SongClickListener(AddSongsToPlaylistActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    public void onSongClick(SongItem song, int position) {
        // remove returns false when the id was absent, so one call both tests and unselects.
        if (!activity.selectedIds.remove(song.id)) {
            activity.selectedIds.add(song.id);
        }
        activity.songAdapter.notifyItemChanged(position);
        activity.setSaveButtonEnabled(!activity.selectedIds.isEmpty());
    }
}
