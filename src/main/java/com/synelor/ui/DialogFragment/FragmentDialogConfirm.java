/*
 * Shows a confirm dialog with a title, an optional message, OK and Cancel buttons and an optional
 * neutral button, and reports each click to a listener. Title and message travel in the fragment
 * arguments set by newInstance, while the listener and the neutral text are plain fields that must
 * be set before onCreateDialog runs to take effect. Each button calls its listener method only
 * when a listener is set, then dismisses the dialog.
 */
package com.synelor.ui.DialogFragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

public class FragmentDialogConfirm extends DialogFragment {
	private static final String ArgMessageName = "Message";
	private static final String ArgTitleName = "Title";
	private OnConfirmClickListener mOnConfirmClickListener;
	private String mCenterText;

	public static FragmentDialogConfirm newInstance(String title, String msg) {
		FragmentDialogConfirm fragment = new FragmentDialogConfirm();
		// Not cancelable, so back press or an outside touch does not close it and one of the
		// buttons must be used.
		fragment.setCancelable(false);
		Bundle args = new Bundle();
		args.putString(ArgTitleName, title);
		args.putString(ArgMessageName, msg);
		fragment.setArguments(args);
		return fragment;
	}

	public static FragmentDialogConfirm newInstance(String title) {
		// A null message makes onCreateDialog skip setMessage, so only the title shows.
		return newInstance(title, null);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// instantiate dialog
		String msg = getArguments().getString(ArgMessageName);
		String title = getArguments().getString(ArgTitleName);
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setTitle(title)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								if (mOnConfirmClickListener != null)
									mOnConfirmClickListener.OnOkClick();
								dialog.dismiss();
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								if (mOnConfirmClickListener != null)
									mOnConfirmClickListener.OnCancelClick();
								dialog.dismiss();
							}
						});

		// TextUtils.isEmpty is true for both null and "", so the neutral button appears only after
		// setCenterText gave non-empty text.
		if (!TextUtils.isEmpty(mCenterText)) {
			dialog.setNeutralButton(mCenterText,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (mOnConfirmClickListener != null)
								mOnConfirmClickListener.onCenterClick();
							dialog.dismiss();
						}
					});
		}

		if (msg != null)
			dialog.setMessage(msg);
		// return dialog
		return dialog.create();
	}

	/**
	 * Read only in onCreateDialog, so setting it after the dialog is built does not add the
	 * button.
	 */
	public void setCenterText(String text) {
		mCenterText = text;

	}

	public void setOnConfirmClickListener(OnConfirmClickListener onOkClickEvent) {
		mOnConfirmClickListener = onOkClickEvent;
	}

	public interface OnConfirmClickListener {
		void OnOkClick();

		void OnCancelClick();

		void onCenterClick();
	}
}
