/*
 * Shows the settings screen and ties its sound switch, vibration switch and jigsaw-size selector
 * to GameConfig. Each control starts from the stored value, and each change is written straight
 * back. The binding is static and takes only a root view, so it works on any view that holds the
 * same layout.
 */
package com.bratefen.SubmachineGun;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.synelor.ui.base.BaseFragmentActivity;

// 设置：声音、震动、拼图行列
public class SettingsActivity extends BaseFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		// android.R.id.content is the frame holding the inflated settings layout, so every control
		// lookup searches only that layout.
		initSettings(findViewById(android.R.id.content));
	}

	// 设置界面与GameConfig的绑定，SettingsDialog 共用
	static void initSettings(View root) {
		// root must contain swSound, swVibration and dsvLevelSize, because each lookup result is
		// used at once with no null check.
		Switch swSound = (Switch) root.findViewById(R.id.swSound);
		// The stored value is applied before the listener is attached, so loading it does not
		// trigger a write back to GameConfig.
		swSound.setChecked(GameConfig.getSoundMode());
		swSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				GameConfig.setSoundMode(isChecked);
			}
		});

		Switch swVibration = (Switch) root.findViewById(R.id.swVibration);
		swVibration.setChecked(GameConfig.getVibrationMode());
		swVibration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				GameConfig.setVibrationMode(isChecked);
			}
		});

		DiffSelectView dsvLevelSize = (DiffSelectView) root.findViewById(R.id.dsvLevelSize);
		dsvLevelSize.setCurrentValue(GameConfig.getJigsawLevel());
		dsvLevelSize.setOnValueChange(new DiffSelectView.OnValueChange() {

			@Override
			public void ValueChange(int value) {
				GameConfig.setJigsawLevel(value);
			}
		});
	}
}
