/*
 * Shows a dialog holding a list of numbered levels, and tapping a row closes it and reports that
 * level, counted from 1, to the caller's listener.
 */
package com.bratefen.SubmachineGun;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

// 选择关卡对话框，列出1..levelCount
public class SelectLevelDialog extends Dialog {

	public SelectLevelDialog(Context context, int levelCount, final SelectDialogListener listener) {
		super(context);
		// Labels are 1-based: levelCount 3 gives "1", "2", "3"; levelCount 0 gives an empty list,
		// and a negative count throws when the array is made.
		String[] levels = new String[levelCount];
		for (int i = 0; i < levelCount; i++) {
			levels[i] = (i + 1) + "";
		}
		ListView lv = new ListView(context);
		lv.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, levels));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog is dismissed before the callback runs, and position 0 maps back to
				// level 1.
				dismiss();
				listener.onOkClick(position + 1);
			}
		});
		setContentView(lv);
	}

	public interface SelectDialogListener {
		void onOkClick(int level);
	}
}
