/*
 * Shows a multi-choice dialog whose ticks live only in checkedItems; they are cleared on each
 * opening and on cancel, and the owner reads them from its dismiss listener.
 */
package com.hk.quaralia.android.games.contractrummyfree.ui.entity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;

import java.util.Arrays;

/**
 * A preference that opens a list of check boxes. Nothing is stored: when the dialog closes, the
 * dismiss listener reads the boxes ticked (all false if it was cancelled).
 */
public class CheckboxListPreference extends DialogPreference implements
		DialogInterface.OnMultiChoiceClickListener {
	private CharSequence[] entries = new CharSequence[0];
	private boolean[] checkedItems = new boolean[0];
	private DialogInterface.OnDismissListener dismissListener;

	public CheckboxListPreference(Context context) {
		super(context, null);
	}

	/**
	 * Must be called before the dialog opens; otherwise the list is empty.
	 */
	public void setEntries(int entriesResId) {
		entries = getContext().getResources().getTextArray(entriesResId);
		checkedItems = new boolean[entries.length];
	}

	public void setDismissListener(DialogInterface.OnDismissListener listener) {
		dismissListener = listener;
	}

	/**
	 * Returns the live array, which the next opening clears, so read it during dismissal.
	 */
	public boolean[] getCheckedItems() {
		return checkedItems;
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		// Clears the ticks on every opening, so the previous choice never carries over.
		Arrays.fill(checkedItems, false);
		builder.setMultiChoiceItems(entries, checkedItems, this);
	}

	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		checkedItems[which] = isChecked;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (!positiveResult) {
			Arrays.fill(checkedItems, false);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// DialogPreference.onDismiss calls onDialogClosed, so a cancel has already cleared the
		// ticks before the listener runs.
		super.onDismiss(dialog);
		if (dismissListener != null) {
			dismissListener.onDismiss(dialog);
		}
	}
}
