/*
 * Builds in code a dialog with an image above a line of text; callers fill both through the two
 * setters, and a tap on the layout closes it.
 */
package com.bratefen.SubmachineGun;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

// 预览整张拼图图片，点击关闭
public class ViewPicDialog extends Dialog {
	/**
	 * Kept as fields so the setters can change these views after construction, including while the
	 * dialog is showing.
	 */
	private ImageView ivPic;
	private TextView tvInfo;

	public ViewPicDialog(Context context) {
		super(context);
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		ivPic = new ImageView(context);
		tvInfo = new TextView(context);
		ll.addView(ivPic);
		ll.addView(tvInfo);
		// The picture and text have no click listeners of their own, so taps on them also reach
		// this container.
		ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(ll);
	}

	public void setImageBitmap(Bitmap bitmap) {
		ivPic.setImageBitmap(bitmap);
	}

	public void setTextInfo(String text) {
		tvInfo.setText(text);
	}
}
