/*
 * Shows one level's image as a single page with save, share, set-wallpaper and play buttons, gated
 * by the saved progress. The owner must call setImageResource and setLevelPosition before the
 * fragment reaches onActivityCreated, because displayItem reads both then. onCreateView wires the
 * image and all four buttons to ClickEvent, which routes by view id. displayItem then covers the
 * page and hides actions according to UserScore.finishLevel, and startPuzzle repeats the progress
 * check before launching PuzzleActivity.
 */
package com.synelor.ui.base;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bratefen.SubmachineGun.Const;
import com.bratefen.SubmachineGun.GameConfig;
import com.bratefen.SubmachineGun.PuzzleActivity;
import com.bratefen.SubmachineGun.R;
import com.bratefen.SubmachineGun.Utility;
import com.synelor.Puzzle.Data.ImageResource;
import com.synelor.Puzzle.Data.UserScore;
import com.synelor.Utility.AssetsHelper;
import com.synelor.Utility.LogUtil;

import java.io.IOException;

public class GalleryItemFragment extends Fragment {
	private static final int lockBackgroundColor = Color.parseColor("#af000000");
	private ImageResource ir;
	private ImageView ivPuzzle;
	private LinearLayout llImageCover;
	private ImageView ivLockState;
	/**
	 * Filled in the order save, share, set wallpaper, play; displayItem relies on the play button
	 * being last.
	 */
	private View[] viewBtnList;
	/**
	 * 0-based index of this page's level; the puzzle screen receives it plus one.
	 */
	private int levelPosition;
	private static final String TAG = "GalleryItemFragment";
	private Toast toast = null;
	public GalleryItemFragment() {
	}

	public void setImageResource(ImageResource ir) {
		this.ir = ir;
	}

	public void setLevelPosition(int position) {
		this.levelPosition = position;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d(TAG, "onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.d(TAG, "onCreateView");
		View v = inflater.inflate(R.layout.gallery_viewpager_item, container,
				false);

		ivPuzzle = (ImageView) v.findViewById(R.id.ivPuzzle);
		ivPuzzle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the image itself acts like the play button, since ClickEvent treats
				// ivPuzzle and ibpuzzle alike.
				ClickEvent(v.getId());
			}
		});
		llImageCover = (LinearLayout) v.findViewById(R.id.llImageCover);
		ivLockState = (ImageView) v.findViewById(R.id.ivLockState);

		int[] ids = { R.id.ibsavesd, R.id.ibshare, R.id.ibsetwallpaper,
				R.id.ibpuzzle };
		viewBtnList = new View[ids.length];
		for (int i = 0; i < ids.length; i++) {
			viewBtnList[i] = v.findViewById(ids[i]);
			viewBtnList[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ClickEvent(v.getId());
				}
			});

		}

		return v;
	}
	
	/**
	 * Keeps a single Toast and only changes its text, so quick repeated actions replace the
	 * message rather than stacking.
	 */
	private void showToast(String text) {
		if (toast == null) {
			toast = Toast.makeText(getActivity().getApplicationContext(), text,
					Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}
	
	private void ClickEvent(int id) {
		switch (id) {
		case R.id.ivPuzzle:
		case R.id.ibpuzzle:
			startPuzzle(levelPosition);
			break;
		case R.id.ibsetwallpaper:
			try {
				WallpaperManager wpm = WallpaperManager
						.getInstance(getActivity());
				Bitmap bMap = AssetsHelper.getBitmapFromAsset(getActivity(),
						ir.ResFilePath);
				// Any IOException from loading or applying the bitmap is reported with the generic
				// failure message.
				wpm.setBitmap(bMap);
				showToast(getString(R.string.alertsetwallpapersecc));

			} catch (IOException e) {
				showToast(getString(R.string.alertfails));
			}
			break;
		case R.id.ibsavesd:
			// A null result means the save failed; otherwise the returned file name is passed to
			// the media scan and put into the success text in place of {sdcardfn}.
			String fn = Utility.SaveSDCard(ir.ResFilePath, getActivity());
			if (fn == null)
				showToast(getResources().getString(R.string.alertsavefail));
			else {
				Utility.MediaFileScan(getActivity(), fn);
				showToast(getResources().getString(R.string.alertsavesecc)
						.replace("{sdcardfn}", fn));
			}
			break;
		case R.id.ibshare:
			Utility.sendShare(ir.ResFilePath);
			break;
		}
	}

	private void startPuzzle(int position) {
		UserScore mUserScore = GameConfig.readUserScore();
		// Only levels up to finishLevel can be played, e.g. with finishLevel 3, pages 0 to 3 open
		// PuzzleActivity with level 1 to 4, and page 4 does nothing.
		if (mUserScore.finishLevel >= levelPosition) {
			Intent itemintent = new Intent(getActivity(), PuzzleActivity.class);
			itemintent.putExtra("level", position + 1);
			startActivityForResult(itemintent, Const.ToPuzzleCode);
			getActivity().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);

		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtil.d(TAG, "onActivityCreated");
		displayItem();
	}

	private void displayItem() {
		ivPuzzle.setImageBitmap(AssetsHelper.getBitmapFromAsset(getActivity(),
				ir.ResFilePath));

		UserScore mUserScore = GameConfig.readUserScore();
		// The cover shows for the next playable level and every later one; for these, all buttons
		// but the last, the play button, are hidden, so save, share and wallpaper are offered only
		// for finished levels.
		if (mUserScore.finishLevel <= levelPosition) {
			llImageCover.setVisibility(View.VISIBLE);
			for (int i = 0; i < viewBtnList.length - 1; i++)
				viewBtnList[i].setVisibility(View.GONE);
			// The next playable level gets the open-lock icon on a clear background; later levels
			// get the closed lock over the dark overlay.
			if (mUserScore.finishLevel == levelPosition) {
				ivLockState.setImageResource(R.drawable.level_lock_open);
				llImageCover.setBackgroundColor(Color.TRANSPARENT);
			} else {
				ivLockState.setImageResource(R.drawable.level_lock);
				llImageCover.setBackgroundColor(lockBackgroundColor);
			}
		} else {
			llImageCover.setVisibility(View.GONE);
		}
	}

}
