/*
 * Shows every puzzle image in a three-plus-column grid and lets the user open a level only once
 * the saved progress reaches it. onCreate loads the image list, onCreateView inflates the grid and
 * wires taps, and onActivityCreated sizes the cells, attaches the adapter and scrolls to the
 * player's current level. Lock state comes from the saved UserScore.finishLevel, so the adapter,
 * which reads it once when built, and the tap handler, which reads it on every tap, apply the same
 * rule: positions below finishLevel are done, the position equal to it is the next playable level,
 * and later ones are locked.
 */
package com.synelor.ui.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bratefen.SubmachineGun.Const;
import com.bratefen.SubmachineGun.GameConfig;
import com.bratefen.SubmachineGun.PuzzleActivity;
import com.bratefen.SubmachineGun.R;
import com.synelor.Puzzle.Data.ImageResource;
import com.synelor.Puzzle.Data.UserScore;
import com.synelor.Utility.AssetsHelper;

import java.util.List;

public class GalleryFragment extends Fragment {
	private List<ImageResource> picPuzzleIds;
	private GridView gvGallery;
	private int mGridColumnWidth;
	private Toast toast = null;

	public static GalleryFragment newInstance() {
		GalleryFragment fragment = new GalleryFragment();
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Dividing by 3.3 leaves room for three cells plus spacing, e.g. a 1080 px wide screen
		// gives 1080 / 3.3 = 327 px square cells.
		mGridColumnWidth = (int) (dm.widthPixels / 3.3f);
		// This runs after onCreateView, which has already assigned gvGallery, and after onCreate,
		// which loaded picPuzzleIds for getCount.
		gvGallery.setAdapter(new picAdapter(getActivity()));
		// Scrolls so the first unfinished level is in view, since finishLevel is also the index of
		// the next playable cell.
		gvGallery.setSelection(GameConfig.readUserScore().finishLevel);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		picPuzzleIds = GameConfig.getPuzzleImageResources();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.gallery_gridview, container, false);
		gvGallery = (GridView) v.findViewById(R.id.gvGallery);
		gvGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// Allows positions up to and including finishLevel, e.g. with finishLevel 2, taps
				// on cells 0, 1 and 2 open levels 1, 2 and 3, and a tap on cell 3 shakes instead.
				if (GameConfig.readUserScore().finishLevel + 1 > position) {
					Intent itemintent = new Intent(getActivity(),
							PuzzleActivity.class);
					// Levels passed to PuzzleActivity are 1-based while grid positions are
					// 0-based.
					itemintent.putExtra("level", position + 1);
					startActivityForResult(itemintent, Const.ToPuzzleCode);
					getActivity().overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
					
				} else {
					Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
					view.startAnimation(shake);
					showToast(getResources().getString(R.string.alertnotselectnotfinishlevel));
				}
			}
		});
		return v;
	}

	/**
	 * Reuses one Toast and only swaps its text, so repeated taps on locked cells replace the
	 * message instead of queueing several.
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
	

	private class picAdapter extends BaseAdapter {
		private Context mtx;
		private LayoutInflater mInflater;
		private int pixels;
		private UserScore mUserScore;
		/**
		 * Translucent dark overlay drawn over cells that are still locked.
		 */
		int lockBackgroundColor = Color.parseColor("#77000000");

		public picAdapter(Context tx) {
			this.mtx = tx;
			mInflater = LayoutInflater.from(tx);
			float scale = tx.getResources().getDisplayMetrics().density;
			pixels = (int) (90 * scale + 0.5f);
			// Progress is read once here, so cover states reflect the score at the time the
			// adapter was built.
			mUserScore = GameConfig.readUserScore();
		}

		@Override
		public int getCount() {
			return picPuzzleIds.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = mInflater.inflate(R.layout.gallery_gridview_item, null);
			ImageView iv = (ImageView) view.findViewById(R.id.ivPuzzle);
			Bitmap bMap;
			bMap = AssetsHelper.getBitmapFromAsset(mtx,
					picPuzzleIds.get(position).ResFilePath, true);
			iv.setImageBitmap(bMap);
			LinearLayout llImageCover = (LinearLayout) view
					.findViewById(R.id.llImageCover);
			ImageView ivLockState = (ImageView) view
					.findViewById(R.id.ivLockState);
			// With finishLevel 2, cells 0 and 1 show no cover, cell 2 shows the open-lock icon on
			// a clear background, and cells 3 onward show the closed lock over the dark overlay.
			if (mUserScore.finishLevel > position) {
				llImageCover.setVisibility(View.GONE);
			} else {
				llImageCover.setVisibility(View.VISIBLE);
				if (mUserScore.finishLevel == position) {
					ivLockState.setImageResource(R.drawable.level_lock_open);
					llImageCover.setBackgroundColor(Color.TRANSPARENT);
				} else {
					ivLockState.setImageResource(R.drawable.level_lock);
					llImageCover.setBackgroundColor(lockBackgroundColor);
				}
			}
			// Every cell is forced to a square of the width computed in onActivityCreated.
			view.setLayoutParams(new AbsListView.LayoutParams(mGridColumnWidth,
					mGridColumnWidth));
			return view;
		}
	}

}
