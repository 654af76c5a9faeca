/*
 * Pages through the puzzle pictures one per screen, each page a GalleryItemFragment told its
 * picture and level position. The adapter records every page it creates in pages and drops each
 * page it destroys. When this fragment is removed, the pages still recorded are removed from the
 * activity's FragmentManager in one transaction. The pager opens at the first unfinished level.
 */
package com.synelor.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratefen.SubmachineGun.GameConfig;
import com.bratefen.SubmachineGun.R;
import com.synelor.Puzzle.Data.ImageResource;

import java.util.ArrayList;
import java.util.List;

// 图库的翻页显示，每页一张拼图图片
public class GalleryViewPagerFragment extends Fragment {
	private List<ImageResource> picPuzzleIds;
	// 页面建在活动的FragmentManager中（support-v4 r7 没有子FragmentManager）
	private List<Fragment> pages = new ArrayList<Fragment>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list is loaded in onCreate, which runs before onCreateView, so the adapter and the
		// start page below always see it. With finishLevel 2 of 4 pictures the pager opens at
		// index 2. With all 4 finished, min(4, 3) keeps it on the last page.
		picPuzzleIds = GameConfig.getPuzzleImageResources();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.viewpager, container, false);
		ViewPager viewPager = (ViewPager) v.findViewById(R.id.viewPager);
		viewPager.setAdapter(new FragmentStatePagerAdapter(getFragmentManager()) {

			@Override
			public int getCount() {
				return picPuzzleIds.size();
			}

			@Override
			public Fragment getItem(int position) {
				GalleryItemFragment f = new GalleryItemFragment();
				f.setImageResource(picPuzzleIds.get(position));
				f.setLevelPosition(position);
				// Each page made here is recorded so that onDestroyView can later remove it from
				// the activity's FragmentManager.
				pages.add(f);
				return f;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				super.destroyItem(container, position, object);
				// Drops the page from the record once the adapter has destroyed it, so only live
				// pages are removed later.
				pages.remove(object);
			}
		});
		// 打开到下一个未完成的关卡
		viewPager.setCurrentItem(Math.min(GameConfig.readUserScore().finishLevel,
				picPuzzleIds.size() - 1));
		return v;
	}

	// 本页被替换时，其页面随之移除
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// This runs only when the fragment itself is being removed, not on a plain view rebuild.
		// commitAllowingStateLoss lets it run even after the activity has saved its state.
		if (isRemoving()) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			for (Fragment page : pages) {
				ft.remove(page);
			}
			ft.commitAllowingStateLoss();
		}
	}
}
