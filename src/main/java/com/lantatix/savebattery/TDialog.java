package com.lantatix.savebattery;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Dialog without a title whose whole content is the given view.
 */
public class TDialog extends Dialog {

	public TDialog(Context ctx, View view) {
		// The style supplies the missing title; the content view is set after the dialog is built.
		super(ctx, R.style.Dialog_NoTitle);
		setContentView(view);
	}
}
