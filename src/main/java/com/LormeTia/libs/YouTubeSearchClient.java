/*
 * Runs a paged video search against the feed endpoint and reports the outcome through one
 * registered listener. The caller sets a query and paging values, then search() builds the request
 * parameters and hands them, with an asynchronous response handler, to the inherited get call. The
 * handler forwards start, finish and failure to the listener. On a 200 reply it parses the body
 * with Gson into YouTubeApiData, copies the reported total, page size and start index into this
 * client's fields, and passes the data block on. The start index is overwritten with the value the
 * server echoes, so a caller paging forward must set a new start index before calling search()
 * again, or the same page is requested.
 */
package com.LormeTia.libs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class YouTubeSearchClient extends YouTubeClient {
    private static final String TAG = "YouTubeSearchClient";

    private String mQuery;
    private int mTotalItems;
    /**
     * Starts at 1, the same value setQuery restores, so a new client or query begins at the first
     * result.
     */
    private int mStartIndex = 1;
    private int mItemsPerPage = 10;
    private OnFetchResultListener mOnFetchResultListener;

    public void setQuery(String query) {
        mQuery = query;
        // Only paging is reset; mTotalItems keeps the previous query's total until the next
        // successful reply.
        mStartIndex = 1;
    }

    public String getQuery() { return mQuery;}

    public int getTotalItems() { return mTotalItems;}

    /**
     * To move forward one page, add the page size: with 10 per page, the second page starts at 11
     * (1 + 10).
     */
    public void setStartIndex(int startIndex) { this.mStartIndex = startIndex;}

    public int getStartIndex() { return this.mStartIndex;}

    public void setItemsPerPage(int itemsPerPage) { this.mItemsPerPage = itemsPerPage;}

    public int getItemsPerPage() {return this.mItemsPerPage;
    }

    public void search() {
        RequestParams params = new RequestParams();
        // Asks for version 2 output in the jsonc format, which is the shape YouTubeApiData
        // expects.
        params.add("v", "2");
        params.add("alt", "jsonc");
        params.add("q", mQuery);
        params.add("max-results", String.valueOf(mItemsPerPage));
        params.add("orderby", "viewCount"); // sort by viewCount
        params.add("start-index", String.valueOf(mStartIndex));

        get("feeds/api/videos", params, new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
                if (mOnFetchResultListener != null) {
                    mOnFetchResultListener.onFinish();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                if (mOnFetchResultListener != null) {
                    mOnFetchResultListener.onStart();
                }
            }

            // The error body is decoded with the platform default charset; a null body reaches the
            // listener as null content.
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                super.onFailure(statusCode, headers, errorResponse, e);
                String errorContent = null;
                if (errorResponse != null) {
                    try {
                        errorContent = new String(errorResponse);
                    } catch (Exception ex) {
                        // do nothing
                    }
                }
                if (mOnFetchResultListener != null) {
                    mOnFetchResultListener.onFailure(statusCode, errorContent);
                }
            }

            public void onSuccess(int statusCode, Header[] headerData, byte[] responseData) {
                super.onSuccess(statusCode, headerData, responseData);
                String json = new String(responseData);
                // The success callback can carry other 2xx codes, such as 204; those go to the
                // listener's onFailure with the raw body instead.
                if (statusCode == 200) {
                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").create();
                    YouTubeApiData data = gson.fromJson(json, new TypeToken<YouTubeApiData>() {}.getType());
                    // A body that parses to null or lacks a data block calls neither onSuccess nor
                    // onFailure; the listener only sees onFinish.
                    if (data != null && data.data != null) {
                        // Server values replace the client's own before the listener runs, so
                        // getters called inside onSuccess already show this reply.
                        mTotalItems = data.data.totalItems;
                        mItemsPerPage = data.data.itemsPerPage;
                        mStartIndex = data.data.startIndex;
                        if (mOnFetchResultListener != null) {
                            mOnFetchResultListener.onSuccess(data.data);
                        }
                    }
                } else {
                    if (mOnFetchResultListener != null) {
                        mOnFetchResultListener.onFailure(statusCode, json);
                    }
                }

            }
        });
    }

    /**
     * Only one listener is kept: a new call replaces the old one, and null silences every
     * callback.
     */
    public void setOnFetchResultListener(OnFetchResultListener listener) {
        mOnFetchResultListener = listener;
    }

    /**
     * Callbacks come in the order onStart, then at most one of onSuccess or onFailure, then
     * onFinish.
     */
    public interface OnFetchResultListener {
        void onStart();
        void onSuccess(YouTubeData data);
        void onFailure(int statusCode, String content);
        void onFinish();
    }
}
