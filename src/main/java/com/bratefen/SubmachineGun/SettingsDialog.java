/*
 * Shows the settings layout in a dialog; controls are bound through SettingsActivity.initSettings,
 * so changes are saved immediately.
 */
package com.bratefen.SubmachineGun;

import android.app.Dialog;
import android.content.Context;

// 游戏中的设置对话框，与SettingsActivity 同一布局
public class SettingsDialog extends Dialog {

	public SettingsDialog(Context context) {
		super(context);
		setContentView(R.layout.settings);
		SettingsActivity.initSettings(findViewById(android.R.id.content));
	}
}
