/*
 * Lists YouTube search results for a keyword, fetched twenty at a time, and opens a tapped video
 * in YoutubePlayerActivity. setKeyWord must come before onCreate, because onCreate starts the
 * first search with whatever query the client holds. Each search, first or from the More footer
 * button, installs a callback that shows a progress dialog, appends new items to the shared
 * adapter, moves the client's start index forward and decides whether More stays visible.
 */
package com.synelor.ui.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.LormeTia.libs.YouTubeData;
import com.LormeTia.libs.YouTubeSearchClient;
import com.LormeTia.libs.YouTubeVideo;
import com.bratefen.SubmachineGun.R;
import com.bratefen.SubmachineGun.YoutubePlayerActivity;
import com.synelor.Utility.LogUtil;

public class VideoListFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	private static final String TAG = "VideoAdapter";
	private static String POSITION_DATA_EXTRA = "position";
	private ListView resultsListView;
	private ResultsAdapter mDataAdapter;
	private ProgressDialog pdialog;
	private Button btnMore;
	private Toast toast = null;
	/**
	 * Holds the paging state (query, page size and start index) shared by every search call.
	 */
	private YouTubeSearchClient client = new YouTubeSearchClient();
	private String mKey;

	public static VideoListFragment newInstance(int position) {
		VideoListFragment f = new VideoListFragment();
		Bundle args = new Bundle();
		args.putInt(POSITION_DATA_EXTRA, position);
		f.setArguments(args);
		return f;
	}

	public void setKeyWord(String key) {
		mKey = key;
		// Sets a page size of 20 and the query on the shared client.
		client.setItemsPerPage(20);
		client.setQuery(mKey);
	}

	public VideoListFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d(TAG, "onCreate");

		// Built before search so the success callback always has an adapter to append to.
		mDataAdapter = new ResultsAdapter(getActivity());
		search();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.d(TAG, "onCreateView");
		View v = inflater.inflate(R.layout.videolist, container, false);
		resultsListView = (ListView) v.findViewById(R.id.list);
		btnMore = new Button(getActivity());
		btnMore.setText("More");
		btnMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search();
			}
		});
		resultsListView.setAdapter(mDataAdapter);
		resultsListView.setOnItemClickListener(this);
		// The footer button is not an adapter row, so clicking it runs its own listener rather
		// than onItemClick.
		resultsListView.addFooterView(btnMore);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtil.d(TAG, "onActivityCreated");
	}

	private void showToast(String text) {
	    // Any exception from building or showing the toast is ignored, so a failure callback
	    // cannot crash the screen.
	    try{
			if (toast == null) {
				toast = Toast.makeText(getActivity(), text,
						Toast.LENGTH_SHORT);
			} else {
				toast.setText(text);
			}
			toast.show();
	    }catch(Exception e){
	    	
	    }
	}
	private void search() {
		client.setOnFetchResultListener(new YouTubeSearchClient.OnFetchResultListener() {

			@Override
			public void onSuccess(YouTubeData data) {
				LogUtil.d(TAG, data.totalItems + "," + data.startIndex + ","
						+ data.itemsPerPage);
				// Advances only while a full further page fits, e.g. total 45 with 20 per page:
				// start 1 becomes 21, then 41, and then stays at 41.
				if (client.getTotalItems() >= client.getStartIndex()
						+ client.getItemsPerPage()) {
					client.setStartIndex(client.getStartIndex()
							+ client.getItemsPerPage());
				}

				if (data.items != null && data.items.size() > 0) {
					mDataAdapter.appendList(data.items);
				}

				// Uses the values in the response, e.g. start 41 plus 20 per page gives 61, above
				// a total of 45, so More is hidden once the last page has arrived.
				if (data.itemsPerPage + data.startIndex > data.totalItems) {
					btnMore.setVisibility(View.GONE);
				} else {
					btnMore.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onStart() {
				// A new dialog is made for each request, and onFinish dismisses the one stored
				// most recently.
				pdialog = new ProgressDialog(getActivity());
				pdialog.setIndeterminate(true);
				pdialog.setMessage("Loading Youtube...");
				pdialog.show();
			}

			@Override
			public void onFinish() {
				pdialog.dismiss();
			}

			@Override
			public void onFailure(int statusCode, String content) {
				showToast("Fetch Youtube list fail.");
				LogUtil.d(TAG, "onFailure==>" + statusCode + "," + content);
			}
		});
		client.search();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The adapter is read from the parent because the footer makes ListView wrap mDataAdapter,
		// and the wrapper's positions match the clicked row.
		YouTubeVideo singleVideo = (YouTubeVideo) parent.getAdapter().getItem(
				position);
		String vidID = singleVideo.id;

		Intent itemintent = new Intent(getActivity(),
				YoutubePlayerActivity.class);
		// The extra named videoUrl carries the video id, not a full address.
		itemintent.putExtra("videoUrl", vidID);
		startActivity(itemintent);
	}

}
