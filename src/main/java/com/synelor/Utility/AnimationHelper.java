/*
 * Creates horizontal slide animations for swapping views: each factory calls one helper with start
 * and end X offsets measured in parent widths, so 1.0 means one full parent width to the right.
 */
package com.synelor.Utility;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

// 关卡切换的滑入滑出动画，位移相对于父控件
public class AnimationHelper {
	private static final int DURATION = 350;

	public static Animation inFromRightAnimation() {
		// In a 480-px-wide parent this moves the view from 480 px right of its place to its place.
		return slide(1.0f, 0.0f);
	}

	public static Animation inFromLeftAnimation() {
		return slide(-1.0f, 0.0f);
	}

	public static Animation outToLeftAnimation() {
		return slide(0.0f, -1.0f);
	}

	public static Animation outToRightAnimation() {
		return slide(0.0f, 1.0f);
	}

	private static Animation slide(float fromXValue, float toXValue) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromXValue,
				Animation.RELATIVE_TO_PARENT, toXValue, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		animation.setDuration(DURATION);
		// Motion starts slow and speeds up, ending fastest when the 350 ms run finishes.
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
	}
}
