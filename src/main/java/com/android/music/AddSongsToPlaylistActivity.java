/*
 * Shows the device's music files that are not already in a given playlist as a checkable list, so
 * the user can choose songs to add. onCreate reads the playlist id and existing song ids from the
 * launching intent, queries MediaStore for music sorted by title, drops the existing ids and hands
 * the list to SongListAdapter. The public fields are the state shared with the click, select-all
 * and save listeners, which each receive this activity. The toolbar shows a no-ads item to
 * non-premium users, and the menu is rebuilt on every resume.
 */
package com.android.music;

import startup.InitRunnable;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrezo.music.R;
import com.valrezo.tools.StringUtils;
import com.valrezo.tools.TaskRunner;

import listeners.SongClickListener;

import java.util.ArrayList;
import java.util.HashSet;

import ui.OnAllSongsCheckedListener;
import ui.OnSaveClickListener;
import ui.SongListAdapter;
import model.SongItem;
import premium.PremiumState;
import theme.ThemeHelper;

public class AddSongsToPlaylistActivity extends AppCompatActivity {

    /**
     * Stays -1 when the intent has no "playListId" extra.
     */
    public Long playlistId = -1L;
    /**
     * Ids already in the playlist; null when the extra is absent, in which case nothing is
     * filtered out.
     */
    public long[] songIds;
    public ArrayList songs;
    /**
     * Starts empty on every creation; nothing in onCreate fills it.
     */
    public final HashSet selectedIds = new HashSet();

    public RecyclerView songsRecyclerView;
    public SongListAdapter songAdapter;

    public Button saveButton;

    /**
     * Dims the button to half opacity when disabled, so its state is visible as well as enforced.
     */
    public final void setSaveButtonEnabled(boolean enabled) {
        if (enabled) {
            this.saveButton.setAlpha(1.0f);
        } else {
            this.saveButton.setAlpha(0.5f);
        }
        this.saveButton.setEnabled(enabled);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_add_songs_to_playlist);
        // Runs after setContentView, so the inflated views exist when the theme is applied.
        ThemeHelper.apply(this, null, null);
        setSupportActionBar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        TaskRunner.execute(new InitRunnable(this));

        Intent intent = getIntent();
        // Both extras are read only when the playlist id is present, so a missing id also leaves
        // songIds null.
        if (intent != null && intent.hasExtra("playListId")) {
            this.playlistId = intent.getLongExtra("playListId", -1L);
            this.songIds = intent.getLongArrayExtra("songIds");
        }

        ArrayList<SongItem> songList = new ArrayList<>();
        ContentResolver contentResolver = getContentResolver();
        // Only rows flagged as music are returned, sorted by title, so the list is alphabetical
        // before filtering.
        Cursor cursor = contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.ALBUM_ID
                },
                MediaStore.Audio.Media.IS_MUSIC + " != 0",
                null,
                MediaStore.Audio.Media.TITLE + " ASC"
        );

        // A null cursor leaves songList empty, which later hides the select-all checkbox.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));

                SongItem song = new SongItem();
                song.id = id;
                song.title = title;
                song.artist = artist;
                songList.add(song);
            }
            cursor.close();
        }

        // Leave out songs that are already in the playlist
        // Ids go into a set so each song needs one constant-time lookup, and duplicate ids in the
        // extra do no harm. For example, 500 songs against 20 existing ids costs 500 lookups
        // instead of 10,000 comparisons.
        if (this.songIds != null && this.songIds.length != 0) {
            HashSet<Long> idsToRemove = new HashSet<>();
            for (long id : this.songIds) {
                idsToRemove.add(id);
            }

            ArrayList<SongItem> filtered = new ArrayList<>();
            for (SongItem song : songList) {
                if (!idsToRemove.contains(song.id)) {
                    filtered.add(song);
                }
            }
            // Filtering keeps the title order, because songs are copied in cursor order.
            songList = filtered;
        }

        this.songs = songList;
        // The adapter and the songs field share the same list object.
        this.songAdapter = new SongListAdapter(songList, new SongClickListener(this));

        this.songsRecyclerView = findViewById(R.id.songs_recycler_view);
        this.songsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.songsRecyclerView.setAdapter(this.songAdapter);

        CheckBox checkBox = findViewById(R.id.all_songs_checkbox);
        checkBox.setOnCheckedChangeListener(new OnAllSongsCheckedListener(this));

        // With nothing left to add, select-all would have no effect, so it is hidden.
        if (this.songs.isEmpty()) {
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
        }

        this.saveButton = findViewById(R.id.save_button);
        // Save starts disabled.
        setSaveButtonEnabled(false);
        this.saveButton.setOnClickListener(new OnSaveClickListener(this));
    }

    public static final int defaultGroup = 0;

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        if (!PremiumState.isPremium()) {
            // Shown only to non-premium users, always as an action. Its id 25 is matched in
            // onOptionsItemSelected.
            menu.add(Menu.NONE, 25, Menu.NONE, StringUtils.getString(R.string.no_ads))
                    .setIcon(R.drawable.ic_premium_button)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow closes the screen without saving anything.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (menuItem.getItemId() == 25) {
            if (!PremiumState.isPremium()) {
                com.zipoapps.premiumhelper.d_2.L.getClass();
                com.zipoapps.premiumhelper.d_2.a_2.a().H.b(this, "NoAdsToolbar");
                return true;
            } else {
                PremiumState.showPurchase(this, "NoAdsToolbar");
                return true;
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Forces onCreateOptionsMenu to run again, so the no-ads item appears or disappears to
        // match the current premium state.
        invalidateOptionsMenu();
    }
}
