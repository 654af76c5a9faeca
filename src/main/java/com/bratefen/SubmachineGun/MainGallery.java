/*
 * Full-screen activity that shows a picture gallery in one of two fragments, chosen by the gallery
 * setting stored in GameConfig. initControl wires the return and switch buttons, then calls
 * switchPage to fill the fragment container, and adds a banner ad when the config allows. Both the
 * switch button and any returning activity result go back through switchPage, so the fragment and
 * the switch icon always follow the saved setting.
 */
package com.bratefen.SubmachineGun;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.synelor.ui.base.BaseFragmentActivity;
import com.synelor.ui.base.GalleryFragment;
import com.synelor.ui.base.GalleryViewPagerFragment;

public class MainGallery extends BaseFragmentActivity {

	private static final String TAG = "MainGallery";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 取消标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.maingallery);
		// 初始化按钮事件
		initControl();
	}

	private void jumpToGralleryForGridView() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
		// 不加入返回栈
		ft.disallowAddToBackStack();
		GalleryFragment mFragmentList = new GalleryFragment();
		// replace drops whichever gallery fragment is already in flFragmentRoot, so repeated
		// switches keep a single fragment there.
		ft.replace(R.id.flFragmentRoot, mFragmentList);
		ft.commit();
	}

	private void jumpToGralleryForViewPager() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
		// 不加入返回栈
		ft.disallowAddToBackStack();
		GalleryViewPagerFragment mFragmentGallery = new GalleryViewPagerFragment();
		ft.replace(R.id.flFragmentRoot, mFragmentGallery);
		ft.commit();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Rebuilds the gallery from the saved setting after any returned activity, whatever its
		// request or result code.
		switchPage();
	}

	// 按配置切换图库显示方式
	private void switchPage() {
		// A value of 0 picks the grid fragment and any other value picks the view pager, while
		// only 1 selects the list-mode icon.
		if (GameConfig.getPicGalleryConfig() == 0) {
			jumpToGralleryForGridView();
		} else {
			jumpToGralleryForViewPager();
		}
		ImageButton ibSwitch = (ImageButton) findViewById(R.id.ibSwitch);
		if (GameConfig.getPicGalleryConfig() == 1) {
			ibSwitch.setImageResource(R.drawable.btn_list_mode);
		} else {
			ibSwitch.setImageResource(R.drawable.btn_gallery_mode);
		}
	}

	private void initControl() {
		ImageButton ibReturn = (ImageButton) findViewById(R.id.ibReturn);
		ibReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MainGallery.this.finish();
			}
		});

		// 显示切换
		ImageButton ibSwitch = (ImageButton) findViewById(R.id.ibSwitch);
		ibSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 切换显示方式
				GameConfig.savePicGalleryConfig((GameConfig.getPicGalleryConfig()+1)%2);
				switchPage();
			}
		});

		// Fills the container when the activity is created.
		switchPage();

		// The banner appears only when isADShow and isShowAdmob are both true; the AdView is built
		// in code and appended to lladlayer.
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

}
