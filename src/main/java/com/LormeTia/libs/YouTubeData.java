/*
 * Paging block of a search response: position and count values plus the list of returned videos.
 */
package com.LormeTia.libs;

import java.util.Date;
import java.util.List;

public class YouTubeData {
    public int startIndex;
    public int itemsPerPage;
    public int totalItems;
    public Date updated;
    public List<YouTubeVideo> items;
}
