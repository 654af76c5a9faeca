/*
 * Cover screen of the game. On creation it loads GameConfig, wires the buttons, banner,
 * interstitial and back-key dialog, then sizes every control in proportion to the screen. One
 * shared click listener sends each button to another screen, the market or sharing, or toggles
 * sound and vibration in GameConfig. The size button opens a seek bar that writes the puzzle grid
 * size (3 to 8) back to GameConfig. initButton reloads the seekBar1 and llSeek fields and redraws
 * labels and icons from GameConfig; it runs on create, on each resume and after each toggle. The
 * back key first closes the ad dialog or the seek panel, and only then opens the exit dialog.
 */
package com.bratefen.SubmachineGun;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.synelor.Utility.LogUtil;
import com.synelor.ui.base.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import org.gc.smartadcenter.SmartAdManager;

public class CoverActivity extends BaseFragmentActivity {

	private static String TAG = "CoverActivity";

	/**
	 * Main buttons stacked in onCreate; only index 0 gets the absolute top offset, so the first id
	 * decides where the column starts.
	 */
	private int[] btnIds = new int[] { R.id.imageButton1, R.id.imageButton2, R.id.ibVideo, R.id.btnSetup };
	/**
	 * Order matters: index 0 is the rating button with its own wider size, and indices 0 and 1 are
	 * hidden when GameConfig.isSamSungChannel() is true.
	 */
	private int[] toolbarIds = new int[] { R.id.imageButton3, R.id.imageButton4, R.id.imageButton5, R.id.imageButton6 };
	private int[] funbarIds = new int[] { R.id.ibMoreRate, R.id.ibSettings };

	// 最小行列
	private int seekStartValue = 3;

	/**
	 * Reassigned by every initButton call; click and back handling read them, so initButton must
	 * run before any input.
	 */
	private SeekBar seekBar1;
	private LinearLayout llSeek;

	/** 广告显示的视图 */
	private AdView adView;
	/** 全屏广告 */
	private InterstitialAd interstitial;
	/** 返回键弹出的广告对话框 */
	private SmartAdManager smartAd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, otherwise Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.setContentView(R.layout.cover);
		LogUtil.setDebug(false);

		// 配置文件
		GameConfig.initialize(CoverActivity.this);

		// 在线参数更新
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.setDebugMode(false);

		// 初始化控件
		initButton();

		// 初始化广告
		initAd();
		// onBackPressed uses smartAd without a check, so it must be built here in onCreate.
		initSmartAd();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 控件大小的变化，按比列缩放
		// 按钮宽度为屏幕宽度的0.3
		int btnWidth = (int) (dm.widthPixels * 0.3);
		// Height keeps a fixed 2.275 width-to-height ratio. On a 480 px wide screen this gives
		// width 144, height 63 and a gap of 15.
		int btnHeight = (int) (btnWidth / 2.275);
		int btnSplitH = (int) (btnHeight * 0.25);

		// Text size in pixels scales with button height: a height of 63 gives 35 px.
		int btnTextSize = (int) (btnHeight / 1.8f);

		// TODO：主页主要按钮位置，开发者可自定
		int top = (int) (0.55 * dm.heightPixels);

		for (int i = 0; i < btnIds.length; i++) {
			View ib = findViewById(btnIds[i]);
			RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) ib.getLayoutParams();
			// 横屏居中
			rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rlp.width = btnWidth;
			rlp.height = btnHeight;

			// 设置第一个的高度
			if (i == 0) {
				rlp.topMargin = top;
			}

			// 间隔
			if (i != 0) {
				// Later buttons get only the gap, so where they end up depends on the layout's
				// relative rules for each button.
				rlp.topMargin = btnSplitH;
			}

			ib.setLayoutParams(rlp);
			ib.setOnClickListener(new ButtonOnClickEvent());

			// 标签字体大小按按钮高度缩放
			if (R.id.btnSetup == ib.getId()) {
				// Only the size button has a text label, so only it is cast to Button.
				Button btn = (Button) ib;
				btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) btnTextSize);
			}
		}

		// 调整工具条的大小，初始化工具条的事件
		// 基准为480,800
		final int rateW = (int) (dm.widthPixels / 480.0f * 149);
		final int rateH = (int) (dm.heightPixels / 800.0f * 48);
		final int cw = (int) (dm.widthPixels / 480.0f * 55);
		final int ch = (int) (dm.heightPixels / 800.0f * 63);
		final int csplitw = (int) (dm.widthPixels / 480.0f * 25);

		for (int i = 0; i < toolbarIds.length; i++) {
			ImageButton ib = (ImageButton) findViewById(toolbarIds[i]);
			// 评分栏
			if (i == 0) {
				// New LinearLayout params replace the ones from XML, so any margins set in the
				// layout file are dropped.
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(rateW, rateH);
				ib.setLayoutParams(llp);
			}
			// 声音、震动、社交等
			else {
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(cw, ch);
				llp.leftMargin = csplitw;
				ib.setLayoutParams(llp);
			}

			ib.setOnClickListener(new ButtonOnClickEvent());

			// 三星渠道下，隐藏前两个按钮
			if (GameConfig.isSamSungChannel()) {
				if (i == 0 || i == 1) {
					// GONE frees the space, so the remaining toolbar buttons close up to the left.
					ib.setVisibility(View.GONE);
				}
			}
		}

		// Square size taken from width alone: 82 px on a 720 px wide screen.
		int funBtnSize = (int) (dm.widthPixels / 480.0f * 55);
		for (int i = 0; i < funbarIds.length; i++) {
			ImageButton ib = (ImageButton) findViewById(funbarIds[i]);
			ib.setOnClickListener(new ButtonOnClickEvent());

			// 三星渠道隐藏评分按钮
			if (GameConfig.isSamSungChannel()) {
				if (funbarIds[i] == R.id.ibMoreRate) {
					ib.setVisibility(View.GONE);
				}
			}

			// Existing params are reused here, unlike the toolbar, so the XML position rules stay
			// in force.
			RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) ib.getLayoutParams();
			rlp.width = funBtnSize;
			rlp.height = funBtnSize;

			ib.setLayoutParams(rlp);
		}
	}

	/**
	 * 初始化广告
	 */
	private void initAd() {
		// 添加开关，可以关掉整个广告显示
		if (GameConfig.isADShow()) {
			// 广告
			LinearLayout lladlayer = (LinearLayout) findViewById(R.id.lladlayer);

			// Built only when GameConfig.isADShow() is true; otherwise adView stays null, which is
			// why the lifecycle methods check it.
			adView = new AdView(this);
			adView.setAdUnitId(GameConfig.getAdmobId());
			adView.setAdSize(AdSize.BANNER);

			lladlayer.addView(adView);
			adView.loadAd(new AdRequest.Builder().build());

			// 全屏广告
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId(GameConfig.getAdmobFunllId());
			interstitial.setAdListener(new AdListener() {

				@Override
				public void onAdClosed() {
					super.onAdClosed();
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					// The interstitial is shown as soon as it loads; loadAd runs once per initAd,
					// so this happens once per onCreate.
					interstitial.show();
				}

				@Override
				public void onAdOpened() {
					super.onAdOpened();
				}
			});

			interstitial.loadAd(new AdRequest.Builder().build());
		}
	}

	/** 点击事件 */
	private class ButtonOnClickEvent implements View.OnClickListener {
		public void onClick(View view) {

			// Every other click closes the seek panel, including taps on the root layout, which
			// initButton gives this same listener.
			if (view.getId() != R.id.btnSetup) {
				llSeek.setVisibility(View.GONE);
			}

			switch (view.getId()) {
			case R.id.imageButton1:
				Intent itemintent = new Intent(CoverActivity.this, MainGallery.class);
				itemintent.putExtra("GameType", 1);
				startActivity(itemintent);
				CoverActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.ibVideo:
				Intent intentVideo = new Intent(CoverActivity.this, VideoListActivity.class);
				startActivity(intentVideo);
				CoverActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.imageButton2:
				Intent intentgallery = new Intent(CoverActivity.this, PicGallery.class);
				startActivity(intentgallery);
				CoverActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.btnSetup:

				// On opening, the bar moves to the stored level minus 3, so level 5 shows progress
				// 2.
				if (llSeek.getVisibility() == View.GONE) {
					llSeek.setVisibility(View.VISIBLE);

					LogUtil.d(TAG, seekBar1.getMax() + "");

					LogUtil.d(TAG, (GameConfig.getJigsawLevel() - seekStartValue) + "");
					seekBar1.setProgress(GameConfig.getJigsawLevel() - seekStartValue);
				} else {
					llSeek.setVisibility(View.GONE);
				}

				break;
			// 评分
			case R.id.imageButton3:
				Utility.openMarket();
				break;
			// 分享
			case R.id.imageButton4:
				Utility.sendShare(R.raw.cover);
				break;
			// 声音
			case R.id.imageButton5:
				// initButton redraws the icon, but it also resets listeners and hides the seek
				// panel.
				GameConfig.setSoundMode(!GameConfig.getSoundMode());
				initButton();
				break;
			// 震动
			case R.id.imageButton6:
				GameConfig.setVibrationMode(!GameConfig.getVibrationMode());
				initButton();
				break;
			// 更多游戏
			case R.id.ibMoreRate:
				Utility.openMarket();
				break;
			// 设置
			case R.id.ibSettings:
				Intent intentSettings = new Intent(CoverActivity.this, SettingsActivity.class);
				startActivity(intentSettings);
				CoverActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;

			}
		}
	}

	/** 初始化控件视图 */
	private void initButton() {
		// 点击主页其他地方，使设置行列的layout 消失
		findViewById(R.id.rlRoot).setOnClickListener(new ButtonOnClickEvent());
		// The lookups return the same views each time, so repeated calls only refresh state and
		// listeners.
		seekBar1 = (SeekBar) findViewById(R.id.seekBar1);
		llSeek = (LinearLayout) findViewById(R.id.llSeek);
		// Hidden on every call, so resuming the screen always closes the panel.
		llSeek.setVisibility(View.GONE);

		// 3x3被设置为0，则最大范围为5,3~8
		seekBar1.setMax(8 - seekStartValue);
		// On later calls the previous listener is still attached, so a changed level here also
		// triggers onProgressChanged, which saves the same level back.
		seekBar1.setProgress(GameConfig.getJigsawLevel() - seekStartValue);
		int ls = GameConfig.getJigsawLevel();
		Button btn = (Button) findViewById(R.id.btnSetup);
		btn.setText(String.format("%s X %s", ls, ls));

		seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			// fromUser is ignored, so programmatic changes save too; each step saves at once, so
			// progress 4 stores 7 and labels the button "7 X 7".
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				int levelSize = progress + seekStartValue;

				Button b = (Button) findViewById(R.id.btnSetup);
				b.setText(String.format("%s X %s", levelSize, levelSize));

				GameConfig.setJigsawLevel(levelSize);
			}
		});

		seekBar1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				{
					// Closes the panel when the bar loses focus.
					if (!hasFocus)
						llSeek.setVisibility(View.GONE);
				}
			}
		});

		// youtube视频
		if (GameConfig.getYoutubeKeys().size() == 0) {
			// The video entry is shown only when GameConfig reports at least one YouTube key.
			findViewById(R.id.ibVideo).setVisibility(View.GONE);
		} else {
			findViewById(R.id.ibVideo).setVisibility(View.VISIBLE);
		}

		// 声音震动
		if (GameConfig.getVibrationMode()) {
			((ImageButton) findViewById(R.id.imageButton6)).setImageResource(R.drawable.cover_vibrator_on);
		} else {
			((ImageButton) findViewById(R.id.imageButton6)).setImageResource(R.drawable.cover_vibrator_off);

		}

		if (GameConfig.getSoundMode()) {
			((ImageButton) findViewById(R.id.imageButton5)).setImageResource(R.drawable.cover_sound_on);
		} else {
			((ImageButton) findViewById(R.id.imageButton5)).setImageResource(R.drawable.cover_sound_off);

		}
	}

	@Override
	public void onPause() {
		if (adView != null) {
			// The banner is paused before the activity pauses and resumed after it resumes.
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
		// Redraws labels and icons on every return, for example after SettingsActivity has changed
		// sound or vibration.
		initButton();
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	private void initSmartAd() {
		// The exit dialog uses the same unit id as the cover banner.
		smartAd = new SmartAdManager(this, GameConfig.getAdmobId());
		smartAd.setOnViewListener(new SmartAdManager.OnViewListener() {

			@Override
			public void OnYesClick() {
				// Yes finishes the activity and then ends the whole process.
				CoverActivity.this.finish();
				System.exit(0);
			}

			@Override
			public void OnMoreClick() {
				Utility.openMarket();
			}

			@Override
			public void OnCancelClick() {

			}

			@Override
			public void OnAdClick(String prama) {
			}
		});
	}

	public void onBackPressed() {
		// Back checks in order: close the ad dialog, then close the seek panel, then open the exit
		// dialog. Back never finishes the activity here; only the dialog's Yes does.
		if (smartAd.getVisible() == true) {
			smartAd.hide();

		} else if (llSeek.getVisibility() == View.VISIBLE) {
			llSeek.setVisibility(View.GONE);
		} else {
			smartAd.show();
		}
	}
}
