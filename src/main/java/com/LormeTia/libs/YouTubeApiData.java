/*
 * Top-level shape of the search response; Gson fills these fields by matching JSON names.
 */
package com.LormeTia.libs;

public class YouTubeApiData {
    public String apiVersion;
    public YouTubeData data;
}
