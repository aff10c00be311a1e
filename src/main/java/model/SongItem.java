/*
 * A plain song row: its media store id, title and artist.
 */
package model;

public class SongItem {
    public long id;
    public String title;
    public String artist;
}
