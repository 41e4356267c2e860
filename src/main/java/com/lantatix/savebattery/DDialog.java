/*
 * A Dialog in NormalDialogStyle whose only content is a DialogView. onCreate builds that view from
 * the activity, mode, sizes, flag and callback given to the constructor.
 */
package com.lantatix.savebattery;

import android.app.Dialog;
import android.os.Bundle;

public class DDialog extends Dialog {

	BatteryActivity bat;

	Mode modeInfo;
	int fh, fw, flag;

	String title, msg;

	DialogView.DCallback cb;

	public DDialog(BatteryActivity bat, Mode modeInfo, int fh, int fw,
			int flag, DialogView.DCallback cb) {
		super(bat, R.style.NormalDialogStyle);
		this.bat = bat;
		this.modeInfo = modeInfo;
		this.fh = fh;
		this.fw = fw;
		this.cb = cb;
		this.flag = flag;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DialogView dv = new DialogView(bat, modeInfo, fh, fw, flag, cb);
		setContentView(dv);
	}
}
