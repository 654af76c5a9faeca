/*
 * Holds YouTube video results for a ListView and grows as pages arrive: appendList adds a batch to
 * the end and refreshes the list. Each row shows the title above the uploader, minutes:seconds
 * length and view count, and row views are reused when the list passes one back.
 */
package com.synelor.ui.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.LormeTia.libs.YouTubeVideo;

import java.util.List;
import java.util.Vector;

// youtube视频搜索结果列表
public class ResultsAdapter extends BaseAdapter {
	/**
	 * A Vector, so each single call is synchronized; items are only ever appended, so positions
	 * stay stable.
	 */
	private List<YouTubeVideo> mVideos = new Vector<YouTubeVideo>();
	private LayoutInflater mInflater;

	public ResultsAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void appendList(List<YouTubeVideo> videos) {
		mVideos.addAll(videos);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mVideos.size();
	}

	@Override
	public Object getItem(int position) {
		return mVideos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position serves as the id, which stays consistent because items are never removed or
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		// The row text treats duration as seconds: 125 gives "2:05"; the %d formats need integer
		// duration and viewCount.
		YouTubeVideo video = mVideos.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(video.title);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(String.format("%s  %d:%02d  %d views",
				video.uploader, video.duration / 60, video.duration % 60, video.viewCount));
		return convertView;
	}
}
