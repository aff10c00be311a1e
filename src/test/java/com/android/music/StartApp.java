/*
 * A Robolectric entry point that builds a device state from a text file and opens the add-songs
 * screen on it. Each song goes into the test media store. Marked songs also go into playlist 1
 * with consecutive play orders, and their ids become the songIds extra. It then prints the listed
 * songs, whether the select-all box shows and the state of the save button, and renders the window
 * to a PNG.
 */
package com.android.music;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.valrezo.music.R;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import mediastore.MediaStoreProvider;
import model.SongItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the device would: the media store holds the songs of a text file (stubs/songs.txt,
 * or -Dsongs=FILE), the lines marked * already in playlist 1, and the add-songs screen opens for
 * that playlist. Prints what the screen shows and saves its picture as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The file path comes from the songs system property, or else stubs/songs.txt relative to
        // the working directory.
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("songs", "stubs/songs.txt")));
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        List<Long> inPlaylist = new ArrayList<>();
        for (String line : lines) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            boolean marked = line.startsWith("*");
            // A leading * is dropped before splitting. The limit of 2 keeps any further | inside
            // the artist, so *Blue|A|B gives title Blue and artist A|B.
            String[] parts = (marked ? line.substring(1) : line).split("\\|", 2);
            ContentValues song = new ContentValues();
            song.put(MediaStore.Audio.Media.TITLE, parts[0].trim());
            // A line without | gets an empty artist.
            song.put(MediaStore.Audio.Media.ARTIST, parts.length > 1 ? parts[1].trim() : "");
            song.put(MediaStore.Audio.Media.IS_MUSIC, 1);
            long id = ContentUris.parseId(resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song));
            if (marked) {
                ContentValues member = new ContentValues();
                member.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, id);
                // The play order is the count of marked songs so far, so members get 0, 1, 2 in
                // file order.
                member.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, inPlaylist.size());
                resolver.insert(MediaStore.Audio.Playlists.Members.getContentUri("external", 1), member);
                inPlaylist.add(id);
            }
        }

        // The extras match what the tests pass: the playlist id as a long and its member ids as a
        // long array.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddSongsToPlaylistActivity.class)
                .putExtra("playListId", 1L)
                .putExtra("songIds", inPlaylist.stream().mapToLong(Long::longValue).toArray());
        AddSongsToPlaylistActivity activity =
                Robolectric.buildActivity(AddSongsToPlaylistActivity.class, intent).setup().get();

        System.out.println("Playlist 1 holds " + inPlaylist.size() + " song(s); the add-songs screen lists:");
        // Every row prints unticked, since nothing is selected right after opening.
        for (Object item : activity.songs) {
            SongItem song = (SongItem) item;
            System.out.println("  [ ] " + song.title + " - " + song.artist);
        }
        System.out.println("Select all: " + (activity.findViewById(R.id.all_songs_checkbox)
                .getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        System.out.println("Save: " + (activity.saveButton.isEnabled() ? "enabled" : "disabled")
                + " (alpha " + activity.saveButton.getAlpha() + ")");

        View screen = activity.getWindow().getDecorView();
        // setup has laid out the decor view, so its size gives the bitmap dimensions. NATIVE
        // graphics mode makes draw render real pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // Throws FileNotFoundException if the target directory does not exist.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/screen.png");
    }
}
