/*
 * Binds the activity's song list to a RecyclerView, one inflated song_row per song. Each bind
 * fills in the title and artist, sets the checkbox from the activity's selection, and routes row
 * taps to SongClickListener, which toggles the selection and asks the adapter to redraw.
 */
package ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrezo.music.R;

import java.util.List;

import listeners.SongClickListener;
import model.SongItem;

/**
 * One row a song: its title, its artist and a check that shows whether it is selected.
 */
public class SongListAdapter extends RecyclerView.Adapter<SongListAdapter.SongHolder> {
    public final List<SongItem> songs;
    public final SongClickListener listener;

    public SongListAdapter(List<SongItem> songs, SongClickListener listener) {
        this.songs = songs;
        this.listener = listener;
    }

    public static class SongHolder extends RecyclerView.ViewHolder {
        public final CheckBox check;
        public final TextView title;
        public final TextView artist;

        public SongHolder(View row) {
            super(row);
            check = row.findViewById(R.id.song_checkbox);
            title = row.findViewById(R.id.song_title);
            artist = row.findViewById(R.id.song_artist);
        }
    }

    @Override
    public SongHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        return new SongHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.song_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final SongHolder holder, int position) {
        final SongItem song = songs.get(position);
        holder.title.setText(song.title);
        holder.artist.setText(song.artist);
        // The check is always set, whether or not the song is selected, because recycled holders
        // keep the previous row's checked state.
        holder.check.setChecked(listener.activity.selectedIds.contains(song.id));
        // The position is read at tap time through getBindingAdapterPosition, since the position
        // captured at bind time may be stale after later changes.
        holder.itemView.setOnClickListener(v -> listener.onSongClick(song, holder.getBindingAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }
}
