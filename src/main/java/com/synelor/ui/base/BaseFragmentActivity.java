/*
 * Base activity that hides the title bar, reports errors, pauses and resumes to MobclickAgent,
 * picks an exit animation in finish, and shows toasts from any thread. Subclasses must call
 * super.onCreate before setContentView, since requestWindowFeature fails once content is set.
 */
package com.synelor.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.Toast;

import com.bratefen.SubmachineGun.R;
import com.synelor.Utility.LogUtil;
import com.umeng.analytics.MobclickAgent;

public class BaseFragmentActivity extends FragmentActivity {
	private static final String TAG = "BaseFragmentActivity";
	/**
	 * Created with the activity on the main thread, so posted toasts run there even when showToast
	 * is called from a background thread.
	 */
	private android.os.Handler mBaseHandler = new android.os.Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MobclickAgent.onError(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void finish() {
		super.finish();

		LogUtil.d(TAG, getComponentName().getShortClassName());
		String componentShortName = getComponentName().getShortClassName();
		// Short class names are relative to the package, so ".ui.WebActivity" and
		// ".ui.CommentActivity" slide down on exit and every other activity slides right.
		if (componentShortName.equalsIgnoreCase(".ui.WebActivity")
				|| componentShortName.equalsIgnoreCase(".ui.CommentActivity"))
			overridePendingTransition(R.anim.push_down_in,
					R.anim.push_down_out);
		else
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
	}

	/**
	 * Closes without the custom transition chosen in finish.
	 */
	public void defaultFinish() {
		super.finish();
	}

	public void showToast(final String msg) {
		mBaseHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	public void showToast(final int resId) {
		mBaseHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), resId,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

}
