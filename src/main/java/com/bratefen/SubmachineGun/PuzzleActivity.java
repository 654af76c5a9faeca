/*
 * Runs one puzzle screen from start to finish. onCreate loads the config, the saved score, the
 * sounds, an optional banner and every button handler. It then adds a square JigsawView as wide as
 * the screen and, on a later main-thread turn, starts the current level through newGate. newGate
 * resets the per-level counters, builds a GameLogic sized for that level and hands it, with the
 * level's asset bitmap, to the view. The view reports moves, touches and completion through
 * OnGameListener. A daemon Timer posts once a second to handlerLevelTime, which counts levelTime
 * only while the board is unsolved and isGamePause is false.
 */
package com.bratefen.SubmachineGun;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratefen.SubmachineGun.JigsawView.OnGameListener;
import com.bratefen.SubmachineGun.SelectLevelDialog.SelectDialogListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.synelor.Puzzle.Data.ImageResource;
import com.synelor.Puzzle.Data.UserScore;
import com.synelor.Utility.AnimationHelper;
import com.synelor.Utility.AssetsHelper;
import com.synelor.ui.DialogFragment.FragmentDialogConfirm;
import com.synelor.ui.DialogFragment.FragmentDialogConfirm.OnConfirmClickListener;
import com.synelor.ui.base.BaseFragmentActivity;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PuzzleActivity extends BaseFragmentActivity {
	private static final String TAG = "PuzzleActivity";
	private JigsawView jv; // 程序的主画面
	/**
	 * Replaced in onCreate by the saved score; level is the 1-based level in play, and finishLevel
	 * is raised to it on completion, which gates the next, pick-level and select buttons.
	 */
	private UserScore userScore = new UserScore();
	/**
	 * Indexed everywhere with level - 1, so level 1 maps to element 0; ResFilePath names the asset
	 * bitmap and ResInfo is optional text for the finish panel.
	 */
	private List<ImageResource> picPuzzleIds; // 图片资源ID
	private DisplayMetrics dm = new DisplayMetrics(); // 为了得到屏幕的宽度及高度
	private LinearLayout llfinish; // 过关提示排名
	private RelativeLayout llMain; // 游戏主层面板
	private RelativeLayout llad; // 广告层面板
	private LinearLayout lladlayer; // 广告层面板
	private LinearLayout llcontrol;
	private LinearLayout llHeader;
	private ImageButton ibMore;
	/**
	 * Previews used on the current level; newGate resets it to 0 and the preview button compares
	 * it with GameConfig.CountAllowViewCount.
	 */
	private int levelViewCount = 0; // 预览关卡总次数

	private AudioManager audioManager; // 音量管理器
	private SoundPool soundPool; // 音效
	private int sound_you_win_Id;
	private int sound_action_up_Id;
	private int sound_action_down_Id;
	/**
	 * Volume passed to every SoundPool.play call; the volume-key handler refreshes it after each
	 * change.
	 */
	private int streamVolume;
	private Vibrator vibrator; // 振动

	/**
	 * Read on each timer tick; dialogs, onPause and onStop set it so levelTime stops advancing
	 * while the player is away.
	 */
	boolean isGamePause = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		GameConfig.initialize(this);
		picPuzzleIds = GameConfig.getPuzzleImageResources();
		// 设定当前画面为main
		this.setContentView(R.layout.main);

		audioManager = (AudioManager) getSystemService(Activity.AUDIO_SERVICE);

		// 得到屏幕的宽度及高度
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		llfinish = (LinearLayout) findViewById(R.id.llfinish);
		llMain = (RelativeLayout) findViewById(R.id.llMain);
		llad = (RelativeLayout) findViewById(R.id.llad);
		lladlayer = (LinearLayout) findViewById(R.id.lladlayer);
		llHeader = (LinearLayout) findViewById(R.id.llHeader);
		llcontrol = (LinearLayout) findViewById(R.id.llcontrol);

		// Screens narrower than 480 pixels drop the icon area to leave room for the controls.
		if (dm.widthPixels < 480) {
			findViewById(R.id.llIcon).setVisibility(View.GONE);

		}

		// Re-initializes the config only if Const has no context; any exception is logged and
		// creation carries on.
		try {
			if (Const.getContext() == null) {
				GameConfig.initialize(this);
			}
		} catch (Exception ex) {
			Log.e(TAG, "Context is null!", ex);
		}

		userScore = GameConfig.readUserScore();

		// Only on a fresh start may an intent extra "level" override the saved level; on
		// recreation the level read from the saved score is kept.
		if (savedInstanceState == null) {

			Bundle extras = getIntent().getExtras();
			if (extras != null && extras.containsKey("level")) {
				userScore.level = extras.getInt("level");
			} // level
		}

		// The banner is built only when both ad flags are on, and it is added to the ad layer
		// before its request is sent.
		if (GameConfig.isADShow()) {
			LinearLayout lladlayer = (LinearLayout) findViewById(R.id.lladlayer);

			if (GameConfig.isShowAdmob()) {

				AdView adView = new AdView(this);
				adView.setAdUnitId(GameConfig.getAdmobId());
				adView.setAdSize(AdSize.BANNER);
				lladlayer.addView(adView);
				adView.loadAd(new AdRequest.Builder().build());

			} // AdmobEnable

		} // ADShow

		initSounds();
		initControlBtn();

		// 创建JigsawView 及相应的GameLogic
		jv = new JigsawView(this);
		// 设置主画面的大小
		jv.setLayoutParams(new RelativeLayout.LayoutParams(dm.widthPixels,
				dm.widthPixels));

		// Bridges board events to the activity: move counts go to the move label, touch down and
		// up go to sound and vibration, and completion drives scoring, saving and the finish
		// panel.
		jv.setOnGameListener(new OnGameListener() {

			@Override
			public void OnMove(int Moves) {
				dispLevelMove(Moves);
			}

			@Override
			public void OnActionDown() {
				playMoveDownMedia();
			}

			@Override
			public void OnActionUp(boolean isMoveSecc) {
				playMoveUPMedia(isMoveSecc);
			}

			@Override
			public void OnGameOver(int Moves) {

				// On completion the final move count is shown, win media plays, finishLevel is
				// raised to the current level if it is lower, and the score is computed from the
				// grid rows, moves and levelTime.
				dispLevelMove(Moves);
				playFinishMedia();

				// 开启下一关
				if (userScore.level >= userScore.finishLevel)
					userScore.finishLevel = userScore.level;

				// 算出当前的得分
				int currentScore = UserScore.calScore(jv.getGameLogic()
						.getRows(), Moves, levelTime);

				TextView tvscoredisp = (TextView) findViewById(R.id.tvscoredisp);
				tvscoredisp
						.setText(getResources().getString(R.string.scorename)
								+ ":" + currentScore);

				TextView tvscorename = (TextView) findViewById(R.id.tvscorename);
				// A true result from addNewLevelScore switches the label to the new-record text;
				// otherwise the plain score label is shown.
				if (userScore.addNewLevelScore(userScore.level, jv
						.getGameLogic().getRows(), Moves, levelTime)) {

					tvscorename.setText(R.string.new_highest_record);
				} else {
					tvscorename.setText(R.string.scorename);
				}

				TextView tvSummary = (TextView) findViewById(R.id.tvSummary);
				// A level with no ResInfo hides the summary line so it takes no space in the
				// panel.
				if (picPuzzleIds.get(userScore.level - 1).ResInfo != null) {

					tvSummary.setText(picPuzzleIds.get(userScore.level - 1).ResInfo);
					tvSummary.setVisibility(View.VISIBLE);

				} else {
					tvSummary.setText("");
					tvSummary.setVisibility(View.GONE);
				}

				// Saves the updated finishLevel and scores before the panel appears, so leaving
				// the app right away loses nothing.
				GameConfig.writeUserScore(userScore);

				// llfinish 提前
				llfinish.bringToFront();

				// 延迟300毫秒，让过关图先出来
				llfinish.postDelayed(new Runnable() {

					@Override
					public void run() {
						// Shown 300 ms later so the finished picture is visible first.
						llfinish.setVisibility(View.VISIBLE);
					}
				}, 300);

				TextView tvscoremove = (TextView) findViewById(R.id.tvscoremove);
				tvscoremove.setText(getString(R.string.scoremove) + ":" + Moves);

				// 用时
				TextView tvscoretime = (TextView) findViewById(R.id.tvscoretime);

				// Example: levelTime 125 gives minute 2 and second 5, printed as "2:05" after the
				// label because of %02d.
				int minute = levelTime / 60;
				int second = levelTime % 60;

				tvscoretime.setText(String.format("%s:%d:%02d",
						getString(R.string.scoretime), minute, second));

				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) llfinish
						.getLayoutParams();
				// A bottom margin of 0 fully expands the panel; tag "down" tells the ibMore
				// handler that its next click should collapse it.
				lp.bottomMargin = 0;
				ibMore.setTag("down");
				ibMore.setImageResource(R.drawable.more_down);
				llfinish.setLayoutParams(lp);

				// Kept above the finish panel, which was just brought to front.
				RelativeLayout rlad = (RelativeLayout) findViewById(R.id.llad);
				rlad.bringToFront();

				checkRateDialog();
			}
		});

		// 添加 JigsawView 到主画面
		llMain.addView(jv);

		// Deferred to a later main-thread turn so the view added above is attached first; isFirst
		// true skips the out-animation on the first level.
		llMain.post(new Runnable() {

			@Override
			public void run() {
				newGate(userScore.level, true,
						GradientDrawable.Orientation.RIGHT_LEFT);
			}
		});

	}

	/**
	 * Starts or restarts level gateID (1-based), and must run after initControlBtn because it
	 * writes to btnCurrentLevel. The Orientation value serves only as a slide direction:
	 * RIGHT_LEFT brings the board in from the right, anything else from the left.
	 */
	private void newGate(int gateID, boolean isFirst,
			Orientation acnimationDirection) {

		levelTime = 0;
		levelViewCount = 0;
		dispLevelMove(0);

		btnCurrentLevel.setText(gateID + "/" + GameConfig.getCountLevel());

		// Scheduling the same TimerTask twice throws IllegalStateException, so isTask lets only
		// the first call start the shared one-second tick.
		if (!isTask) {
			mTimer.schedule(mTimerTask, 1000, 1000);
			isTask = true;
		}

		// The board is square: the level's difficulty size sets both rows and columns.
		int rectangleSize = GameConfig.getDifficultySize(gateID);
		logic = new GameLogic(rectangleSize, rectangleSize);
		// 根据gateID，得到下个游戏Bitmap
		Bitmap aBitmap = AssetsHelper.getBitmapFromAsset(this,
				picPuzzleIds.get(gateID - 1).ResFilePath);

		// Bitmap and logic are set before resetGame so the reset uses the new level's image and
		// grid.
		jv.setBitmap(aBitmap);
		jv.setGameLogic(logic);
		jv.resetGame();

		if (!isFirst) {
			if (acnimationDirection == Orientation.RIGHT_LEFT)
				llMain.startAnimation(AnimationHelper.outToLeftAnimation());
			else
				llMain.startAnimation(AnimationHelper.outToRightAnimation());

			System.gc(); // 回收垃圾
		} // if isfirst

		// Hides the previous level's finish panel before the new board slides in.
		llfinish.setVisibility(View.GONE);

		if (acnimationDirection == Orientation.RIGHT_LEFT)
			llMain.startAnimation(AnimationHelper.inFromRightAnimation());
		else
			llMain.startAnimation(AnimationHelper.inFromLeftAnimation());

	}

	/**
	 * Current level's board logic, replaced on each newGate call.
	 */
	GameLogic logic;

	/**
	 * Seconds spent on the current level; newGate resets it, and the timer handler increments it
	 * while play is active.
	 */
	private int levelTime; // 当前关卡所花时间

	private void dispLevelMove(int levelStep) {

		TextView v = (TextView) findViewById(R.id.tvLevelMoveInfo);
		v.setText(levelStep + "");

	}

	/**
	 * Loads three effects into a pool of up to 100 streams; the returned ids are what the play
	 * methods pass back. Loading runs in the background, so a play call made before a sound
	 * finishes loading plays nothing.
	 */
	public void initSounds() {
		soundPool = new SoundPool(100, AudioManager.STREAM_MUSIC, 100); // soundpool
																		// 最大声音数,
																		// 声音质量
		streamVolume = SoundPlay.getSoundVol(this);
		sound_you_win_Id = soundPool.load(this, R.raw.win, 1); // 你赢了声音
		sound_action_up_Id = soundPool.load(this, // 普通移动
				R.raw.sound_action_up, 1);
		sound_action_down_Id = soundPool.load(this, R.raw.sound_action_down, 1);
	}

	// 播放游戏结束的声音、振动
	private void playFinishMedia() {

		// Vibration is allowed in vibrate and normal ringer modes, sound only in normal mode, so
		// vibrate mode gives vibration alone.
		if (GameConfig.getVibrationMode()
				&& audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT)
			vibrator.vibrate(100);

		if (GameConfig.getSoundMode()
				&& audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
			soundPool
					.play(sound_you_win_Id, streamVolume, streamVolume, 1, 0, 1);

	}

	// 播放手指点击下的移动音效
	private void playMoveDownMedia() {

		if (GameConfig.getSoundMode()
				&& audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
			soundPool.play(sound_action_down_Id, streamVolume, streamVolume, 1,
					0, 1);

	}

	// 播放手指释放后的移动音效及振动
	private void playMoveUPMedia(boolean isMoveSecc) {

		// Vibration marks only successful moves; the release sound plays on every release.
		if (GameConfig.getVibrationMode()
				&& audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT
				&& isMoveSecc)
			vibrator.vibrate(30);

		if (GameConfig.getSoundMode()
				&& audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
			soundPool.play(sound_action_up_Id, streamVolume, streamVolume, 1, 0,
					1);

	}

	/**
	 * Pauses the timer and asks whether to leave. Each button clears the pause flag, OK also
	 * finishes the activity, and the review button, added only outside the Samsung channel, opens
	 * the market.
	 */
	protected void dialog() {

		isGamePause = true;

		FragmentDialogConfirm fragmentDialog = FragmentDialogConfirm
				.newInstance("提示", getString(R.string.alertexitreview));

		if (!GameConfig.isSamSungChannel()) {
			fragmentDialog.setCenterText(getString(R.string.review));
		}

		fragmentDialog
				.setOnConfirmClickListener(new OnConfirmClickListener() {

					@Override
					public void OnOkClick() {

						finish();
						isGamePause = false;
					}

					@Override
					public void OnCancelClick() {
						isGamePause = false;
					}

					@Override
					public void onCenterClick() {
						isGamePause = false;
						Utility.openMarket();
					}
				});
		// Not cancelable, so the dialog closes only through a button, each of which resets
		// isGamePause.
		fragmentDialog.setCancelable(false);

		fragmentDialog.show(getSupportFragmentManager(), "exit");

	}

	/**
	 * Back never leaves directly; it always goes through the confirm dialog.
	 */
	@Override
	public void onBackPressed() {

		dialog();

	}

	// 监听按键事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Volume keys are consumed here: SoundPlay changes the volume and streamVolume is re-read
		// so later effects use the new level; all other keys go to the superclass.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			SoundPlay.setLowerSoundVol(this);
			streamVolume = SoundPlay.getSoundVol(this);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			SoundPlay.setRaiseSoundVol(this);
			streamVolume = SoundPlay.getSoundVol(this);
		} else {
			// 其他的事件交给super中处理
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 提示玩家要不要评分之对话框
	 */
	private void checkRateDialog() {

		// Both answers record the prompt as done for this level, so declining also stops it from
		// showing for that level.
		if (GameConfig.IsDisplayRateDialog(userScore.level)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.icon);
			builder.setTitle("Rate this game?");
			builder.setMessage("Thank you for playing this game, you are willing to give me rate?");
			builder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Utility.openMarket();

							GameConfig.setFinishRate(true, userScore.level);

						}
					});
			builder.setNegativeButton(android.R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							GameConfig.setFinishRate(true, userScore.level);
						}
					});
			builder.create().show();
		} // if checkrate

	}

	@Override
	public void onRestart() {
		isGamePause = false;
		super.onRestart();

	}

	@Override
	public void onStart() {
		isGamePause = false;
		super.onStart();

	}

	@Override
	public void onStop() {

		// Scores are saved whenever the screen stops, not only on completion.
		GameConfig.writeUserScore(userScore);
		isGamePause = true;
		super.onStop();
	}

	/**
	 * Cancelling ends the timer thread, and a cancelled Timer can't be scheduled again, so this
	 * belongs only in teardown.
	 */
	@Override
	public void onDestroy() {
		// 停止计时线程，不再持有本画面
		mTimer.cancel();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		isGamePause = false;
		super.onResume();

	}

	/**
	 * Every build pauses the clock, but only the Samsung channel also pauses the board view.
	 */
	@Override
	public void onPause() {
		isGamePause = true;
		if (GameConfig.isSamSungChannel()) {
			if (jv != null)
				jv.pause(); // pause游戏
		}
		super.onPause();

	}

	/**
	 * Assigned in initControlBtn; newGate writes "level/count" into it, for example "3/40".
	 */
	private Button btnCurrentLevel;

	private void initControlBtn() {

		ibMore = (ImageButton) findViewById(R.id.ibMore);
		ibMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Toggles the finish panel: a null or "down" tag collapses it, and "up" expands
				// it. Collapsing sets bottomMargin to the button height minus the panel height, so
				// a 400-pixel panel with a 60-pixel button gets -340 and only a 60-pixel strip
				// stays on screen.
				if (ibMore.getTag() != null
						&& !ibMore.getTag().toString().equals("down")) {
					if (ibMore.getTag().toString().equals("up")) {
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) llfinish
								.getLayoutParams();
						lp.bottomMargin = 0;
						ibMore.setTag("down");
						ibMore.setImageResource(R.drawable.more_down);
						llfinish.setLayoutParams(lp);
					}
				} else {
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) llfinish
							.getLayoutParams();
					lp.bottomMargin = -llfinish.getHeight()
							+ ibMore.getHeight();
					ibMore.setTag("up");
					ibMore.setImageResource(R.drawable.more_up);
					llfinish.setLayoutParams(lp);

					RelativeLayout rlad = (RelativeLayout) findViewById(R.id.llad);
					rlad.bringToFront();
				}
			}

		});

		// Shares the current level's picture by its asset path.
		Button btnShare = (Button) findViewById(R.id.btnshare);
		btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Utility.sendShare(picPuzzleIds.get(userScore.level - 1).ResFilePath);
			}

		});

		// 设置为壁纸
		Button btnSetWallPaper = (Button) findViewById(R.id.btnwp);
		// Decodes the level's asset and sets it as the wallpaper; an IOException shows the
		// save-failure toast in place of the success toast.
		btnSetWallPaper.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					WallpaperManager wpm = WallpaperManager
							.getInstance(PuzzleActivity.this);
					wpm.setBitmap(AssetsHelper.getBitmapFromAsset(
							PuzzleActivity.this,
							picPuzzleIds.get(userScore.level - 1).ResFilePath));
					showToast(R.string.alertsetwallpapersecc);
				} catch (IOException e) {
					e.printStackTrace();
					showToast(R.string.alertsavefail);
				}

			}

		});

		// 下一个
		Button btnNext = (Button) findViewById(R.id.btnnext);
		// Advances without checking finishLevel and wraps from the last level back to level 1.
		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (userScore.level < GameConfig.getCountLevel()) {
					userScore.level = userScore.level + 1;
				} else {
					userScore.level = 1;
				}
				newGate(userScore.level, false,
						GradientDrawable.Orientation.RIGHT_LEFT);
			}

		});

		// 保存
		Button btnsave = (Button) findViewById(R.id.btnsave);
		// A null file name means saving failed; otherwise the media scanner is told about the file
		// and its name replaces {sdcardfn} in the success message.
		btnsave.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 保存图片到sdcard
				String fn = Utility.SaveSDCard(
						picPuzzleIds.get(userScore.level - 1).ResFilePath,
						PuzzleActivity.this);
				if (fn == null) {
					showToast(R.string.alertsavefail);
				} else {
					Utility.MediaFileScan(Const.getContext(), fn); // 通知媒体库更新相册
					showToast(getResources().getString(R.string.alertsavesecc)
							.replace("{sdcardfn}", fn));
				}
			}

		});

		ImageButton imgBtnSettings = (ImageButton) findViewById(R.id.imgBtnSettings);
		imgBtnSettings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Settings pause the clock while open (and the board on the Samsung channel); only
				// the cancel listener resumes them.
				SettingsDialog sd = new SettingsDialog(PuzzleActivity.this);

				sd.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface arg0) {

						isGamePause = false;
						if (GameConfig.isSamSungChannel()) {
							if (jv != null)
								jv.restart(); // restart游戏
						} // if SamSung
					}
				});

				sd.show();
				isGamePause = true;
				if (GameConfig.isSamSungChannel()) {
					if (jv != null)
						jv.pause(); // pause游戏
				}

			}

		});

		ImageButton imgBtnNextLevel = (ImageButton) findViewById(R.id.imgBtnNextLevel);
		imgBtnNextLevel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A level beyond finishLevel must be completed before moving on. Example: with
				// finishLevel 3, level 3 goes to 4, but from level 4 the toast is shown. The last
				// level wraps to 1 unchecked.
				if (userScore.level < GameConfig.getCountLevel()) {
					if (userScore.level > userScore.finishLevel) {
						showToast(getResources().getString(
								R.string.alertnotfinishnotcontinue));
					} else {
						userScore.level++;
						newGate(userScore.level, false,
								GradientDrawable.Orientation.RIGHT_LEFT);
					}
				} else {
					userScore.level = 1;
					newGate(userScore.level, false,
							GradientDrawable.Orientation.RIGHT_LEFT);
				} // if count

			}

		});

		ImageButton imgBtnPrevLevel = (ImageButton) findViewById(R.id.imgBtnPrevLevel);
		imgBtnPrevLevel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Going back stops at level 1 and slides the board in from the left.
				if (userScore.level > 1) {
					userScore.level--;
					newGate(userScore.level, false,
							GradientDrawable.Orientation.LEFT_RIGHT);
				} else {
					showToast(getResources().getString(
							R.string.alertisfirstnotprev));
				} // if userScore

			}

		});

		ImageButton imgBtnViewPic = (ImageButton) findViewById(R.id.imgBtnViewPic);
		imgBtnViewPic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 每关预览3次
				if (levelViewCount < GameConfig.CountAllowViewCount) {
					levelViewCount++;
					ViewPicDialog vpDialog = new ViewPicDialog(
							PuzzleActivity.this);

					vpDialog.setImageBitmap(AssetsHelper.getBitmapFromAsset(
							PuzzleActivity.this,
							picPuzzleIds.get(userScore.level - 1).ResFilePath));

					vpDialog.setTextInfo(levelViewCount + "/" + GameConfig.CountAllowViewCount);

					vpDialog.show();
				} else {
					showToast(getResources().getString(
							R.string.alertoverviewcount).replace("{count}", GameConfig.CountAllowViewCount
							+ ""));
				}

			}

		});

		// Restarting rebuilds the same level, which also resets its time, moves and previews.
		ImageButton imgBtnRestarLevel = (ImageButton) findViewById(R.id.imgBtnRestarLevel);
		imgBtnRestarLevel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				newGate(userScore.level, false,
						GradientDrawable.Orientation.RIGHT_LEFT);

			}

		});

		// 选择关卡
		btnCurrentLevel = (Button) findViewById(R.id.btnCurrentLevel);

		btnCurrentLevel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SelectLevelDialog slDialog = new SelectLevelDialog(
						PuzzleActivity.this, GameConfig.getCountLevel(),
						new SelectDialogListener() {

							@Override
							public void onOkClick(int level) {

								// Only levels up to finishLevel can be picked. The slide comes
								// from the right when moving to a higher level and from the left
								// otherwise.
								if (level <= userScore.finishLevel
										&& level <= GameConfig.getCountLevel()) {

									Orientation o = GradientDrawable.Orientation.LEFT_RIGHT;
									if (userScore.level < level)
										o = GradientDrawable.Orientation.RIGHT_LEFT;

									userScore.level = level;
									newGate(userScore.level, false, o);

								} else {
									showToast(getResources()
											.getString(
													R.string.alertnotselectnotfinishlevel));
								} // if finishLevel

							}
						});

				slDialog.setTitle(getResources()
						.getString(R.string.selectlevel));
				slDialog.show();

			}

		});

	}

	public void finish() {
		super.finish();

	}

	/**
	 * Runs on the Timer's own thread, so it only posts a message; the view work happens in
	 * handlerLevelTime.
	 */
	TimerTask mTimerTask = new TimerTask() {

		@Override
		public void run() {
			handlerLevelTime.sendEmptyMessage(0);
		}
	};

	boolean isTask = false;

	/**
	 * A daemon thread, so it doesn't keep the process alive; onDestroy cancels it.
	 */
	Timer mTimer = new Timer(true);

	/**
	 * Created with the no-argument constructor during construction, so messages run on the thread
	 * that built the activity, the main thread, where views may be touched.
	 */
	Handler handlerLevelTime = new Handler() {
		public void handleMessage(Message msg) {

			// Ticks are dropped, not queued, while the board is solved or paused, so levelTime
			// counts active seconds only.
			if (!jv.getGameLogic().isGameOver() && !isGamePause) {
				levelTime++;
				TextView v = (TextView) findViewById(R.id.tvLevelTimeInfo);

				int minute = levelTime / 60;
				int second = levelTime % 60;

				v.setText(String.format("%d:%02d", minute, second));
			}
		}
	};

}
