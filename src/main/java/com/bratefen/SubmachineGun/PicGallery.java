/*
 * Lets the player browse the puzzle pictures and start a level, either as a scrolling list with
 * per-level scores or as a swipeable one-picture gallery. pageMode picks the layout; it is loaded
 * from GameConfig at creation, toggled by the header button and saved in onPause.
 * switchContentView rebuilds the whole screen: it re-reads the user score, inflates the layout,
 * wires the header and the chosen adapter, and adds a banner ad when the config enables it. It
 * runs from both onCreate and onResume, so progress made in PuzzleActivity shows up on return.
 * userScore.finishLevel gates the screen: pictures at positions below it are shown and can be
 * saved or set as wallpaper. The position equal to it shows a placeholder but can still be
 * started, and later ones are refused.
 */
package com.bratefen.SubmachineGun;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.synelor.Puzzle.Data.ImageResource;
import com.synelor.Puzzle.Data.LevelScore;
import com.synelor.Puzzle.Data.UserScore;
import com.synelor.Utility.AssetsHelper;
import com.synelor.ui.base.BaseFragmentActivity;

import java.io.IOException;
import java.util.List;

public class PicGallery extends BaseFragmentActivity {
	/**
	 * Indexed by zero-based position; level numbers passed to the puzzle and to findLevelScore are
	 * position + 1.
	 */
	private List<ImageResource> picPuzzleIds; // 拼图图片资源列表
	private int pageMode = 0; // 显示方式: 0 列表, 1 画廊
	/**
	 * Replaced on every switchContentView. finishLevel is compared with zero-based positions: with
	 * finishLevel 3, positions 0–2 count as finished.
	 */
	private UserScore userScore;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 取消标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 取拼图图片
		picPuzzleIds = GameConfig.getPuzzleImageResources();
		pageMode = GameConfig.getPicGalleryConfig();
		switchContentView();
	}

	// 切换页面
	private void switchContentView() {
		// Read again here rather than once in onCreate, so that scores earned while this activity
		// was hidden appear after onResume.
		userScore = GameConfig.readUserScore();
		if (pageMode == 0) {
			setContentView(R.layout.picgallery);
			initHeader();
			initGridView();
		} else {
			setContentView(R.layout.picgalleryview);
			initHeader();
			initGallery();
		}
		// Both layouts must contain lladlayer, because the banner is added there whichever mode is
		// shown.
		if (GameConfig.isADShow()) {
			LinearLayout lladlayer = (LinearLayout) findViewById(R.id.lladlayer);
			// 显示banner广告
			if (GameConfig.isShowAdmob()) {
				AdView adView = new AdView(this);
				adView.setAdUnitId(GameConfig.getAdmobId());
				adView.setAdSize(AdSize.BANNER);
				lladlayer.addView(adView);
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			}
		}
	}

	private void initGallery() {
		Gallery gridview = (Gallery) findViewById(R.id.gridview);
		gridview.setAdapter(new picGalleryAdapter(this));
		final ImageButton ibsavesd = (ImageButton) findViewById(R.id.ibsavesd);
		// The tag carries the currently selected gallery position as an Integer. It starts at 0
		// and is updated in onItemSelected; both click handlers parse it back to index
		// picPuzzleIds.
		ibsavesd.setTag(0);
		ibsavesd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null file name is treated as failure; otherwise the saved file is handed to a
				// media scan so it becomes visible to other apps, and its name replaces the
				// {sdcardfn} placeholder in the success message.
				String fn = Utility.SaveSDCard(picPuzzleIds.get(Integer.parseInt(v.getTag().toString())).ResFilePath,PicGallery.this);
				if (fn == null) {
					showToast(getResources().getString(R.string.alertsavefail));
				} else {
					Utility.MediaFileScan(PicGallery.this,fn);
					showToast(getResources().getString(R.string.alertsavesecc).replace("{sdcardfn}", fn));
				}
			}
		});
		final ImageButton ibsetwallpaper = (ImageButton) findViewById(R.id.ibsetwallpaper);
		ibsetwallpaper.setTag(0);
		ibsetwallpaper.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An IOException while loading or setting the wallpaper is only printed, so the
				// user sees no message in that case.
				try {
					WallpaperManager wpm = WallpaperManager
							.getInstance(PicGallery.this);
					wpm.setBitmap(AssetsHelper.getBitmapFromAsset(
							PicGallery.this,
							picPuzzleIds.get(
									Integer.parseInt(v.getTag().toString())).ResFilePath));
					showToast(getString(R.string.alertsetwallpapersecc));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		gridview.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				ibsavesd.setTag(position);
				ibsetwallpaper.setTag(position);
				// Save and wallpaper buttons appear only for finished levels, so an unfinished
				// picture cannot be extracted from the gallery.
				if (userScore.finishLevel > position) {
					ibsavesd.setVisibility(View.VISIBLE);
					ibsetwallpaper.setVisibility(View.VISIBLE);
				}else{
					ibsavesd.setVisibility(View.GONE);
					ibsetwallpaper.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		gridview.setOnItemClickListener(new ItemClickListener());
	}

	// 初使化图库
	private void initGridView() {
		ListView gridview = (ListView) findViewById(R.id.gridview);

		gridview.setAdapter(new picAdapter(this));
		// 添加单击事件
		gridview.setOnItemClickListener(new ItemClickListener());
	}

	private class picAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mtx;
		private int pixels;

		/**
		 * The list shows every picture, including locked ones, which getView renders with the
		 * placeholder image and dashes.
		 */
		public int getCount() {
			return picPuzzleIds.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public picAdapter(Context context) {
			mtx = context;
			mInflater = LayoutInflater.from(context);
			float scale = context.getResources().getDisplayMetrics().density;
			pixels = (int) (90 * scale + 0.5f);
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A recycled row keeps its child views in a ViewHolder tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.gallery_item, null);
				holder = new ViewHolder();
				holder.img = (ImageView) convertView
						.findViewById(R.id.ItemImage);
				holder.tvLevelSize = (TextView) convertView
						.findViewById(R.id.tvLevelSize);
				holder.tvNo = (TextView) convertView.findViewById(R.id.tvNo);
				holder.tvTimes = (TextView) convertView
						.findViewById(R.id.tvTimes);
				holder.tvMoves = (TextView) convertView
						.findViewById(R.id.tvMoves);
				holder.tvScore = (TextView) convertView
						.findViewById(R.id.tvScore);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvNo.setText((position + 1) + "");
			if (userScore.finishLevel > position) {
				Bitmap bMap = AssetsHelper.getBitmapFromAsset(mtx,
						picPuzzleIds.get(position).ResFilePath, true);
				holder.img.setImageBitmap(bMap);
				// 取得关卡成绩
				LevelScore ls = userScore.findLevelScore(position + 1);
				if (ls != null) {
					holder.tvMoves.setText(getString(R.string.scoremove) + ":"
							+ ls.getMoves());
					// A picture's own ResInfo text, when present, replaces the generic "size: N x
					// N" label built from the score.
					if (picPuzzleIds.get(position).ResInfo != null) {
						holder.tvLevelSize
								.setText(picPuzzleIds.get(position).ResInfo);
					} else {
						holder.tvLevelSize.setText(getString(R.string.levelsize)
								+ ":" + ls.getLevelSize() + "x"
								+ ls.getLevelSize());
					}

					// Stored time is in seconds: 125 becomes 2 minutes and 5 seconds, shown as
					// "2:05".
					int minutes = ls.getTimes() / 60;
					int seconds = ls.getTimes() % 60;

					holder.tvTimes.setText(getString(R.string.scoretime) + ":"
							+ String.format("%d:%02d", minutes, seconds));
					holder.tvScore.setText(getString(R.string.scorename) + ":"
							+ ls.getScore());
				} else {
					holder.tvMoves.setText(getString(R.string.scoremove) + ": -");
					holder.tvLevelSize.setText(getString(R.string.levelsize)
							+ ": -");
					holder.tvTimes.setText(getString(R.string.scoretime) + ": -");
					holder.tvScore.setText(getString(R.string.scorename) + ": -");
				}
			} else {
				holder.img.setImageResource(R.drawable.wh);
				holder.tvMoves.setText(getString(R.string.scoremove) + ": -");
				holder.tvLevelSize.setText(getString(R.string.levelsize) + ": -");
				holder.tvTimes.setText(getString(R.string.scoretime) + ": -");
				holder.tvScore.setText(getString(R.string.scorename) + ": -");
			}

			return convertView;
		}
	}

	private static class ViewHolder {
		ImageView img;
		TextView tvNo;
		TextView tvLevelSize;
		TextView tvTimes;
		TextView tvMoves;
		TextView tvScore;
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, // The AdapterView
														// where the click
														// happened
				View v, // The view within the AdapterView that was clicked
				int position, // The position of the view in the adapter
				long id // The row id of the item that was clicked
		) {
			// 只能选择已完成的关卡或下一个关卡
			if ((userScore.finishLevel+1) > position) {
				// The next unfinished level is allowed too: with finishLevel 3, positions 0–3
				// (levels 1–4) open PuzzleActivity, with GameType 2 and the one-based level in the
				// extras.
				Intent itemintent = new Intent(PicGallery.this,
						PuzzleActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("GameType", 2);
				bundle.putInt("level", position + 1);
				itemintent.putExtras(bundle);
				startActivity(itemintent);
			} else {
				showToast(getResources().getString(R.string.alertnotselectnotfinishlevel));
			}
		}
	}

	private class picGalleryAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mtx;
		private int pixels;

		public int getCount() {
			// The gallery lists finished levels plus the next one, capped by the picture count:
			// finishLevel 3 with 10 pictures gives 4 items, and finishLevel 10 gives 10.
			return Math.min(userScore.finishLevel + 1, picPuzzleIds.size());
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public picGalleryAdapter(Context context) {
			mtx = context;
			mInflater = LayoutInflater.from(context);
			float scale = context.getResources().getDisplayMetrics().density;
			pixels = (int) (90 * scale + 0.5f);
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// A new layout and ImageView are built on every call without reusing convertView, and
			// a finished level's full-size asset bitmap is decoded each time.
			Gallery.LayoutParams glp = new Gallery.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			LinearLayout ll = new LinearLayout(mtx);
			ll.setLayoutParams(glp);
			ImageView iv = new ImageView(mtx);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			iv.setLayoutParams(llp);
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// Only finished positions show the real picture; the single extra position for the
			// next level shows the placeholder.
			if ((userScore.finishLevel) > position) {
				iv.setImageBitmap(AssetsHelper.getBitmapFromAsset(mtx,
						picPuzzleIds.get(position).ResFilePath));
			} else {
				iv.setImageResource(R.drawable.wh);
			}
			ll.addView(iv);
			return ll;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the screen so that both the layout mode and the finishLevel gates reflect
		// current progress.
		switchContentView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 记录图片显示方式
		GameConfig.savePicGalleryConfig(pageMode);
	}

	private void initHeader() {
		// 返回按钮
		ImageButton ibReturn = (ImageButton) findViewById(R.id.ibReturn);
		ibReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				PicGallery.this.finish();
			}
		});

		// 显示切换
		final ImageButton ibSwitch = (ImageButton) findViewById(R.id.ibSwitch);
		// The button shows the mode it will switch to: the list icon while in gallery mode, and
		// the gallery icon otherwise.
		if(pageMode==1){
			ibSwitch.setImageResource(R.drawable.btn_list_mode);
		}else{
			ibSwitch.setImageResource(R.drawable.btn_gallery_mode);
		}
		ibSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 切换显示方式
				pageMode=(pageMode+1)%2;
				switchContentView();
			}
		});

	}
}
