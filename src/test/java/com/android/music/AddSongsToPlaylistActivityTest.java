/*
 * Robolectric tests of the add-songs screen against a test media store provider. Each test seeds
 * songs through the content resolver and opens AddSongsToPlaylistActivity with a playlist id and
 * the ids that playlist already holds. It idles the main looper so posted work runs, then checks
 * the list, the selection, the save button, the stored playlist members and the toolbar.
 * closeScreen tears down the screen that open or show kept in the controller field.
 */
package com.android.music;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.valrezo.music.R;
import com.zipoapps.premiumhelper.d_2;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import mediastore.MediaStoreProvider;
import model.SongItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddSongsToPlaylistActivityTest {
    /**
     * The playlist id that open passes. The save test writes its members to the media store
     * directly.
     */
    private static final long PLAYLIST = 7;
    private ContentResolver resolver;
    private MediaStoreProvider mediaStore;
    private ActivityController<AddSongsToPlaylistActivity> screen;

    @Before
    public void startDevice() {
        // Every test starts as an unpaid user, so the toolbar shows its no-ads item. One test
        // switches this later.
        d_2.a_2.a().setPurchasedForTest(false);
        // Registers MediaStoreProvider under the media authority, so the screen's queries and the
        // tests' inserts use the same store.
        mediaStore = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @After
    public void closeScreen() {
        screen.pause().stop().destroy();
        // Lets delayed main-thread posts from the closing screen run while the provider still
        // exists.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(800));
        mediaStore.shutdown();
    }

    /**
     * Inserts a song into the test media store and returns its new id. An isMusic of 0 marks a
     * file the screen must leave out.
     */
    private long addSong(String title, int isMusic) {
        ContentValues song = new ContentValues();
        song.put(MediaStore.Audio.Media.TITLE, title);
        song.put(MediaStore.Audio.Media.ARTIST, "Artist of " + title);
        song.put(MediaStore.Audio.Media.IS_MUSIC, isMusic);
        return ContentUris.parseId(resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song));
    }

    /** Opens the screen as the playlist screen does, for a playlist that holds songIds. */
    private AddSongsToPlaylistActivity open(long... songIds) {
        // The extras are playListId, a long, and songIds, the ids already in that playlist.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddSongsToPlaylistActivity.class)
                .putExtra("playListId", PLAYLIST).putExtra("songIds", songIds);
        return show(intent);
    }

    private AddSongsToPlaylistActivity show(Intent intent) {
        screen = Robolectric.buildActivity(AddSongsToPlaylistActivity.class, intent).setup();
        // setup drives the activity through create, start and resume, and idling then runs
        // anything it posted to the main thread.
        shadowOf(getMainLooper()).idle();
        return screen.get();
    }

    private static List<String> titles(AddSongsToPlaylistActivity activity) {
        List<String> titles = new ArrayList<>();
        for (Object song : activity.songs) {
            titles.add(((SongItem) song).title);
        }
        return titles;
    }

    /**
     * Works only for rows that are laid out, since findViewHolderForAdapterPosition gives null for
     * the others.
     */
    private static CheckBox rowCheck(AddSongsToPlaylistActivity activity, int position) {
        return activity.songsRecyclerView.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.song_checkbox);
    }

    private static void tapRow(AddSongsToPlaylistActivity activity, int position) {
        activity.songsRecyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idles so the rebind that notifyItemChanged requested is done before the row is
        // inspected.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void listsTheDevicesMusicByTitleLessThePlaylistsSongs() {
        addSong("Walk", 1);
        long inPlaylist = addSong("Blue", 1);
        addSong("Alarm tone", 0);
        addSong("Anthem", 1);
        // Blue is left out as a playlist member and Alarm tone because IS_MUSIC is 0. The rest
        // sort by title, so Anthem comes before Walk although it was added later.
        AddSongsToPlaylistActivity activity = open(inPlaylist);
        assertEquals(Arrays.asList("Anthem", "Walk"), titles(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.all_songs_checkbox).getVisibility());
        assertEquals(2, activity.songsRecyclerView.getAdapter().getItemCount());
    }

    @Test
    public void theSelectAllBoxIsGoneWhenNothingIsLeftToAdd() {
        // The only music is already in the playlist, so the list is empty and the select-all box
        // is hidden.
        AddSongsToPlaylistActivity activity = open(addSong("Blue", 1));
        assertTrue(activity.songs.isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.all_songs_checkbox).getVisibility());
    }

    @Test
    public void withoutAPlaylistExtraNothingIsLeftOut() {
        addSong("Blue", 1);
        addSong("Anthem", 1);
        // songIds is given but playListId is not, and both songs are still listed, sorted by
        // title.
        AddSongsToPlaylistActivity activity = show(new Intent(RuntimeEnvironment.getApplication(),
                AddSongsToPlaylistActivity.class).putExtra("songIds", new long[] {1, 2}));
        assertEquals(Arrays.asList("Anthem", "Blue"), titles(activity));
    }

    @Test
    public void tappingRowsAndTheSelectAllBoxPicksSongsAndSaveFollows() {
        long anthem = addSong("Anthem", 1);
        long blue = addSong("Blue", 1);
        AddSongsToPlaylistActivity activity = open();
        // Nothing is selected at the start, so save is disabled and drawn at half alpha.
        assertFalse(activity.saveButton.isEnabled());
        assertEquals(0.5f, activity.saveButton.getAlpha(), 0f);

        // The rows are Anthem at 0 and Blue at 1, so tapping 1 selects only Blue.
        tapRow(activity, 1);
        assertEquals(new HashSet<>(Arrays.asList(blue)), activity.selectedIds);
        assertTrue(rowCheck(activity, 1).isChecked());
        assertFalse(rowCheck(activity, 0).isChecked());
        assertTrue(activity.saveButton.isEnabled());
        assertEquals(1f, activity.saveButton.getAlpha(), 0f);

        // A second tap on the same row unselects it and disables save again.
        tapRow(activity, 1);
        assertTrue(activity.selectedIds.isEmpty());
        assertFalse(rowCheck(activity, 1).isChecked());
        assertFalse(activity.saveButton.isEnabled());

        CheckBox all = activity.findViewById(R.id.all_songs_checkbox);
        // Checking select-all puts every listed id into the selection and rebinds all rows.
        all.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(new HashSet<>(Arrays.asList(anthem, blue)), activity.selectedIds);
        assertTrue(rowCheck(activity, 0).isChecked() && rowCheck(activity, 1).isChecked());
        assertTrue(activity.saveButton.isEnabled());

        // Unchecking clears the whole selection.
        all.performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.selectedIds.isEmpty());
        assertFalse(rowCheck(activity, 0).isChecked());
        assertFalse(activity.saveButton.isEnabled());
    }

    @Test
    public void saveAddsThePickedSongsAfterThePlaylistsOwnAndCloses() {
        long own = addSong("Own", 1);
        ContentValues member = new ContentValues();
        member.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, own);
        member.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, 0);
        resolver.insert(MediaStore.Audio.Playlists.Members.getContentUri("external", PLAYLIST), member);
        long anthem = addSong("Anthem", 1);
        addSong("Blue", 1);
        long cello = addSong("Cello", 1);
        // Own is in the playlist at play order 0, so the list is Anthem, Blue, Cello.
        AddSongsToPlaylistActivity activity = open(own);

        // Cello is tapped before Anthem, yet save writes them in list order.
        tapRow(activity, 2);
        tapRow(activity, 0);
        activity.saveButton.performClick();

        List<Long> members = new ArrayList<>();
        // Reads the members back in play order: Own at 0, then Anthem and Cello at 1 and 2.
        try (Cursor cursor = resolver.query(MediaStore.Audio.Playlists.Members.getContentUri("external", PLAYLIST),
                new String[] {MediaStore.Audio.Playlists.Members.AUDIO_ID}, null, null,
                MediaStore.Audio.Playlists.Members.PLAY_ORDER)) {
            while (cursor.moveToNext()) {
                members.add(cursor.getLong(0));
            }
        }
        assertEquals(Arrays.asList(own, anthem, cello), members);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theToolbarOffersNoAdsToUnpaidUsersAndItsUpArrowCloses() {
        AddSongsToPlaylistActivity activity = open();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Looks up the no-ads item by its menu id, 25.
        MenuItem noAds = toolbar.getMenu().findItem(25);
        assertEquals("No ads", noAds.getTitle().toString());
        assertNotNull(noAds.getIcon());

        // Selecting it is handled, and it shows a toast whose text contains NoAdsToolbar.
        assertTrue(activity.onOptionsItemSelected(noAds));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("NoAdsToolbar"));

        // After a purchase, the item is gone once the screen has gone through pause and resume.
        d_2.a_2.a().setPurchasedForTest(true);
        screen.pause().resume();
        shadowOf(getMainLooper()).idle();
        assertNull(toolbar.getMenu().findItem(25));

        assertFalse(activity.isFinishing());
        // The up arrow finishes the screen with RESULT_CANCELED.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
