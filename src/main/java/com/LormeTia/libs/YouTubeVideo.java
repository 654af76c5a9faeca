/*
 * One video entry that Gson fills from each element of the response's item list. Its Date fields
 * use the date pattern set by the search client, and thumbnail is read as a map of string keys to
 * string values.
 */
package com.LormeTia.libs;

import java.util.Date;
import java.util.HashMap;

public class YouTubeVideo {
    public String id;
    public Date uploaded;
    public Date updated;
    public String uploader;
    public String category;
    public String title;
    public String description;
    public String aspectRatio;
    public String likeCount;
    public double rating;
    public int viewCount;
    public int favoriteCount;
    public int duration;
    public int ratingCount;
    public int commentCount;

    public class GeoCoordinates {
        public double longitude;
        public double latitude;
    }

    public GeoCoordinates geoCoordinates;

    public HashMap<String, String> thumbnail;
}
