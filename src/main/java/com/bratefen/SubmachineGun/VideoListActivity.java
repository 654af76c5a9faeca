/*
 * Shows one swipeable page of YouTube video lists for each keyword that GameConfig returns. The
 * pager builds a VideoListFragment for each position. The keyword for each fragment is set when
 * that fragment attaches to this activity.
 */
package com.bratefen.SubmachineGun;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.synelor.ui.base.BaseFragmentActivity;
import com.synelor.ui.base.VideoListFragment;

import java.util.List;

// 每个关键字一页youtube视频列表
public class VideoListActivity extends BaseFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager);
		final List<String> keys = GameConfig.getYoutubeKeys();
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				// The page count is fixed by the key list read in onCreate. onAttachFragment reads
				// the list again, so both reads must give the same keys.
				return keys.size();
			}

			@Override
			public Fragment getItem(int position) {
				return VideoListFragment.newInstance(position);
			}
		});
	}

	// 新建及重建时恢复的页面都在此按位置设定关键字
	@Override
	public void onAttachFragment(Fragment fragment) {
		// Every fragment attached to this activity is cast to VideoListFragment and must carry an
		// int "position" argument. That argument indexes the key list, so position 0 gets the
		// first key.
		super.onAttachFragment(fragment);
		((VideoListFragment) fragment).setKeyWord(GameConfig.getYoutubeKeys().get(
				fragment.getArguments().getInt("position")));
	}
}
