/*
 * Reacts to the select-all box by rebuilding the activity's selection from scratch, then redrawing
 * every row and updating the save button.
 */
package ui;

import android.widget.CompoundButton;

import com.android.music.AddSongsToPlaylistActivity;

import model.SongItem;

/**
 * Checked selects every listed song, unchecked clears the selection.
 */
public class OnAllSongsCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final AddSongsToPlaylistActivity activity;

    public OnAllSongsCheckedListener(AddSongsToPlaylistActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Clearing first means checked leaves exactly the listed songs selected, with nothing left
        // over from earlier taps.
        activity.selectedIds.clear();
        if (checked) {
            for (Object song : activity.songs) {
                activity.selectedIds.add(((SongItem) song).id);
            }
        }
        activity.songAdapter.notifyDataSetChanged();
        activity.setSaveButtonEnabled(!activity.selectedIds.isEmpty());
    }
}
