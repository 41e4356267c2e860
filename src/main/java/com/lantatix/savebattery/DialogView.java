/*
 * Shows a rounded confirmation panel for one of three modes, chosen by flag, listing seven device
 * settings with the state each would end up in, and turns taps on its footer into callbacks. The
 * constructor sizes the panel from the frame width and height, then initStatesStr compares the
 * Mode's targets with the current device state read through SetUtil. onDraw paints the title, the
 * seven rows and a footer that is either one "返回" button or a "取消"/"确定" pair. onTouchEvent records
 * the pressed footer cell in selIndex, redraws after each event, and calls onCancle or onOk only
 * when the finger lifts inside the cell it pressed.
 */
package com.lantatix.savebattery;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

public class DialogView extends View {

	DCallback cb;
	/**
	 * Pressed footer cell: -1 none, 1 the left "取消" cell, 2 the right "确定" cell, 3 the full-width
	 * "返回" button; onTouchEvent writes it and onDraw/drawBack read it to shade that cell.
	 */
	int selIndex = -1;
	BatteryActivity bat;
	Mode modeInfo;
	/**
	 * Mode shown: 1 "最佳性能", 2 "超长待机", 3 "记忆模式"; initStatesStr fills states and onDraw picks a
	 * title only for these three values.
	 */
	int flag;
	Paint paint;
	ImgMng im;
	int fh, fw;
	Rect dst;

	RectF rectf;

	SharedPreferences sp;
	String[] names;
	String[] states;
	float sill, r_20;
	int dialogbth, dialogtth;
	int dialogw, divideDistance, dialogmdh,dialogCenter;
	int margin;
	int marginTop, unith, padding1, padding2, margini;
	public DialogView(Context context) {
		super(context);
	}

	public DialogView(BatteryActivity bat, Mode modeInfo, int fh, int fw,
			int flag, DCallback cb) {
		super(bat);
		// The drawing cache enabled here is released by destory.
		this.setDrawingCacheEnabled(true);
		this.bat = bat;
		this.modeInfo = modeInfo;
		this.flag = flag;
		// Shared PaintUtil instance, so every drawing step below sets colour and text size again
		// before drawing.
		paint = PaintUtil.paint;
		im = ImgMng.getInstance(bat);
		this.fh = fh;
		this.fw = fw;
		this.cb = cb;
		dst = new Rect();

		// Panel is 914/1080 of the width and 980/1845 of the height, centred; at fw=1080, fh=1845
		// it spans 83..997 by 432..1412, and 980 equals the h140 title + 7 rows of h100 + the h140
		// footer.
		rectf = new RectF(83 * fw / 1080, fh / 2 - 490 * fh / 1845,
				997 * fw / 1080, fh / 2 + 490 * fh / 1845);
		sp = bat.getSharedPreferences("battery_info", bat.MODE_PRIVATE);

		// Index order must match states, since onDraw draws names[i] beside states[i] on row i.
		names = new String[7];
		names[0] = "wifi";
		names[1] = "移动网络";
		names[2] = "蓝牙";
		names[3] = "飞行模式";
		names[4] = "屏幕亮度";
		names[5] = "屏幕超时";
		names[6] = "自动同步";

		states = new String[7];
		initStatesStr(bat);
		
		sill = 25 * BatteryActivity.density;
		r_20 = 10 * PaintUtil.density;
		
		dialogtth = 92 * fh /1200;
		dialogbth = 92 * fh /1200;
		// Row text is inset from this width: at fw=720 dialogw is 610, so labels start at x=85 and
		// state text ends at x=635.
		dialogw = 610 * fw /720;
		divideDistance = 30 * fw /720;
		dialogmdh = 8 * divideDistance + PaintUtil.fontHH_6 * 14;
		
		dialogCenter = dialogtth + dialogmdh/2;
		
		margin = formatWidth(35);
		marginTop = 2 * fh / 8;
		unith = formatHeight(60);
		padding1 = formatHeight(18);
		padding2 = formatHeight(36);
		margini = formatHeight(65);
		tth = fh /12;
		h100 = 100 * fh / 1845;
		h140 = 140 * fh / 1845;
		// Reads selections saved in "battery_info", so sp must be assigned first.
		isBal = sp.getBoolean("selectBal", false);
		isUlt = sp.getBoolean("selectUlt", false);
		isSav = sp.getBoolean("selectSav", false);
	}

	/**
	 * For each toggle, "开启" means the mode turns it on, "将会关闭" means the mode leaves it off while
	 * the device has it on now (onDraw paints this red), and "关闭" means it is already off.
	 */
	private void initStatesStr(Context ctx){
		SetUtil su = new SetUtil(ctx);
		int sdk = Build.VERSION.SDK_INT;
		if(flag == 3){
			//wifi
			if(modeInfo.wifi){
				states[0] = "开启";
			}else{
				if(su.getWIFIState()){
					states[0] = "将会关闭";
				}else{
					states[0] = "关闭";
				}
			}

			//移动网络             
			if(modeInfo.net){
				if(modeInfo.airplane){
					states[1] = "关闭";	
				}else{
					states[1] = "开启";
				}
			}else{
				if(su.getMobileDataStatus()){
					states[1] = "将会关闭";
				}else{
					states[1] = "关闭";
				}
			}

			//蓝牙
			if(modeInfo.blue == 1){
				states[2] = "开启";
			}else{
				if(su.getBluetoothState() == 1 ){
					states[2] = "将会关闭";
				}else{
					states[2] = "关闭";
				}
			}
			//飞行模式
			if(modeInfo.airplane){
				states[3] = "开启";
			}else{
				if(su.getAirMode()){
					// With airplane mode currently on and not enabled by the mode, API 17 and
					// above show "维持现状" instead of "将会关闭".
					if (sdk >= 17){
						states[3] = "维持现状";
					}else{
						states[3] = "将会关闭";
					}
				}else{
					states[3] = "关闭";
				}
			}
			
			//屏幕亮度
			int br = ((modeInfo.brightness) * 100 / 250);
			if(br >= 100){
				states[4] = "100%";
			}else{
				states[4] = br + "%";
			}
			//屏幕自动锁屏
			int t = modeInfo.timerout;
			// A timeout of 0 is shown as formatTimer(600) rather than formatTimer(0).
			if(t == 0){
				t = 10 * 60;
				states[5] = TimeUtil.formatTimer(t);
			}else{
				states[5] = TimeUtil.formatTimer(modeInfo.timerout);
			}
			//自动同步
			if(modeInfo.syn){
				states[6] = "开启";
			}else{
				if(su.getAutoSyncState()){
					states[6] = "将会关闭";
				}else{
					states[6] = "关闭";
				}
			}
		}else if(flag == 2){
			//wifi
			if(su.getWIFIState()){
				states[0] = "将会关闭";
			}else{
				states[0] = "关闭";
			}
			//移动网络
			if(su.getMobileDataStatus()){
				states[1] = "将会关闭";
			}else{
				states[1] = "关闭";
			}
			//蓝牙
			if(su.getBluetoothState() == 1 ){
				states[2] = "将会关闭";
			}else{
				states[2] = "关闭";
			}
			//飞行模式
			if(su.getAirMode()){
				if(sdk >= 17){
					states[3] = "维持现状";
				}else{
					states[3] = "将会关闭";
				}
			}else{
				states[3] = "关闭";
			}
			//屏幕亮度
			int br = 20;
			states[4] = br + "%";
			//屏幕自动锁屏
			states[5] = TimeUtil.formatTimer(modeInfo.timerout);
			//自动同步
			if(su.getAutoSyncState()){
				states[6] = "将会关闭";
			}else{
				states[6] = "关闭";
			}
		}else if(flag == 1){
			//wifi
			if(modeInfo.wifi){
				states[0] = "开启";
			}else{
				if(su.getWIFIState()){
					states[0] = "将会关闭";
				}else{
					states[0] = "关闭";
				}
			}
			//移动网络
			if(modeInfo.net){
				states[1] = "开启";
			}else{
				if (su.getMobileDataStatus()) {
					states[1] = "将会关闭";
				}else{
					states[1] = "关闭";
				}
			}
			//蓝牙
			if(modeInfo.blue == 1){
				states[2] = "开启";
			}else{
				if(su.getBluetoothState() == 1 ){
					states[2] = "将会关闭";
				}else{
					states[2] = "关闭";
				}
			}
			//飞行模式
			if(modeInfo.airplane){
				states[3] = "开启";
			}else{
				if(su.getAirMode()){
					if(sdk >= 17){
						states[3] = "维持现状";
					}else{
						states[3] = "将会关闭";
					}
				}else{
					states[3] = "关闭";
				}
			}
			//屏幕亮度
			if(modeInfo.brightness == 75){
				states[4] = "30%";
			}else if(modeInfo.brightness == 150){
				states[4] = "60%";
			}else{
				states[4] = "100%";
			}
			//屏幕自动锁屏
			states[5] = TimeUtil.formatTimer(modeInfo.timerout);
			//自动同步
			if(modeInfo.syn){
				states[6] = "开启";
			}else{
				if(su.getAutoSyncState()){
					states[6] = "将会关闭";
				}else{
					states[6] = "关闭";
				}
			}
		}
	}

	boolean isBal, isUlt, isSav;
	
	int h100, h140;
	int intTemp0;
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(PaintUtil.pfd);
		paint.setColor(Color.WHITE);
		canvas.drawRoundRect(rectf,r_20,r_20,paint);

		paint.setColor(DR.clr_home_item_text1);// 标题栏文字颜色
		paint.setTextSize(PaintUtil.fontS_4);
		//绘制标题
		if (flag == 1) {
			// Each title is centred by subtracting half its measured width from fw/2, with the
			// baseline near the middle of the h140 title band.
			canvas.drawText("最佳性能",
					fw / 2 - paint.measureText("最佳性能") / 2f,
					rectf.top + h140/2 + PaintUtil.fontHH_4, paint);
		} else if (flag == 2) {
			canvas.drawText("超长待机",
					fw / 2 - paint.measureText("超长待机") / 2f,
					rectf.top + h140/2 + PaintUtil.fontHH_4, paint);
		} else if (flag == 3) {
			canvas.drawText("记忆模式",
					fw / 2 - paint.measureText("记忆模式") / 2f,
					rectf.top + h140/2  + PaintUtil.fontHH_4, paint);
		}

		paint.setColor(DR.clr_dialog_line);// 周围小边框边线

		// Divider between the title band and the first row.
		canvas.drawLine(rectf.left, h140 + rectf.top,
				rectf.right, h140 + rectf.top, paint);
		
		// Row i spans rectf.top + h140 + i*h100 to one h100 further; the label is left-aligned and
		// the state right-aligned by subtracting its measured width.
		for(intTemp0 = 0; intTemp0< 7; intTemp0++){
			paint.setTextSize(PaintUtil.fontS_5);
			paint.setColor(DR.clr_home_item_text1);
			canvas.drawText(names[intTemp0], fw/2 - dialogw/2 + divideDistance, rectf.top + h140 + h100 * intTemp0 + h100/2 + PaintUtil.fontHH_5, paint);
			if("将会关闭".equals(states[intTemp0])){
				paint.setColor(Color.RED);
			}else{
				paint.setColor(DR.clr_home_item_text1);
			}
			canvas.drawText(states[intTemp0], (fw/2 + dialogw/2 - divideDistance) - paint.measureText(states[intTemp0]), rectf.top + h140 + h100 * intTemp0 + h100/2 + PaintUtil.fontHH_5, paint);
		}
		
		// When the mode named by bat.modeSelect matches this dialog's flag (for flag 1 only while
		// isBalModeChange is false), the footer is a single full-width "返回" button instead of the
		// "取消"/"确定" pair; onTouchEvent repeats this same test, so the two must change together.
		if (!BatteryActivity.isBalModeChange && "1".equals(bat.modeSelect)
				&& flag == 1) {
			drawBack(canvas, rectf.bottom - h140/2);
		} else if ("2".equals(bat.modeSelect) && flag == 2) {
			drawBack(canvas, rectf.bottom - h140/2);
		} else if ("3".equals(bat.modeSelect) && flag == 3) {
			drawBack(canvas, rectf.bottom - h140/2);
		} else {
			if (selIndex == 1) {
				// Drawables are built on first press and reused; the radii run top-left,
				// top-right, bottom-right, bottom-left, so this one rounds only the bottom-left
				// corner to match the panel.
				if(leftDrawable == null)
					leftDrawable = new ShapeDrawable(new RoundRectShape(
							new float[] { 0, 0, 0, 0, 0, 0, r_20,
									r_20 }, null, null));
				leftDrawable.setBounds((int) rectf.left, (int) rectf.bottom - h140,
						fw / 2, (int) rectf.bottom);
				leftDrawable.getPaint().setColor(DR.clr_item_bgs);
				leftDrawable.draw(canvas);
			} else if (selIndex == 2) {
				// Rounds only the bottom-right corner, matching the right half of the footer.
				if(rightDrawable == null)
					rightDrawable = new ShapeDrawable(new RoundRectShape(
							new float[] { 0, 0,0, 0, r_20, r_20, 0,
									0 }, null, null));
				rightDrawable.setBounds(fw / 2, (int) rectf.bottom - h140,
						(int) rectf.right, (int) rectf.bottom);
				rightDrawable.getPaint().setColor(DR.clr_item_bgs);
				rightDrawable.draw(canvas);
			}

			paint.setColor(DR.clr_dialog_line);// 周围小边框边线
			canvas.drawLine(rectf.left, rectf.bottom - h140, rectf.right,
					rectf.bottom - h140, paint);
			// Vertical line at fw/2 splitting the footer into the two touch cells that
			// onTouchEvent tests.
			canvas.drawLine(fw / 2, rectf.bottom - h140, fw / 2,
					rectf.bottom, paint);
			
			paint.setColor(DR.clr_text_1);
			paint.setTextSize(PaintUtil.fontS_4);
			// Each button is centred a quarter of dialogw from the middle: at fw=720 that is x=208
			// and x=512, minus half the text width.
			canvas.drawText("取消", fw / 2 - dialogw / 4
					- paint.measureText("确定") / 2f, rectf.bottom - h140/2 + PaintUtil.fontHH_4, paint);

			paint.setColor(DR.clr_home_item_str_blue);
			canvas.drawText("确定", fw / 2 + dialogw / 4
					- paint.measureText("确定") / 2f, rectf.bottom - h140/2 + PaintUtil.fontHH_4, paint);
		}
	}
	
	ShapeDrawable leftDrawable, rightDrawable, centerDrawable;
	
	/**
	 * pos is the vertical centre of the footer band, used only for the text baseline.
	 */
	private void drawBack(Canvas canvas, float pos){
		if(selIndex == 3){
			if(centerDrawable == null)
				centerDrawable = new ShapeDrawable(new RoundRectShape(
						new float[] { 0, 0,0, 0, r_20, r_20, r_20,
								r_20}, null, null));
				// These three lines run whenever selIndex is 3; the null check above guards only
				// the creation.
				centerDrawable.setBounds((int) rectf.left, (int) rectf.bottom - h140,
						(int) rectf.right, (int) rectf.bottom);
				centerDrawable.getPaint().setColor(DR.clr_item_bgs);
				centerDrawable.draw(canvas);
		}

		paint.setColor(DR.clr_dialog_line);// 周围小边框边线
		canvas.drawLine(rectf.left, rectf.bottom - h140, rectf.right,
				rectf.bottom - h140, paint);

		paint.setTextSize(PaintUtil.fontS_4);
		paint.setColor(DR.clr_home_item_str_blue);
		// Text starts formatWidth(30) left of centre instead of being measured.
		canvas.drawText("返回", fw / 2 - formatWidth(30), pos + PaintUtil.fontHH_4, paint);
	}

	float tdx, tdy;// 按下, 移动, 抬起坐标
	/**
	 * movedx and movedy add up the absolute distance moved on each axis since the last press.
	 */
	float tmx, tmy, tlx, tly, movedx, movedy;// 移动坐标
	float tux, tuy;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			tdx = event.getX();
			tdy = event.getY();

			tlx = tdx;
			tly = tdy;

			movedx = 0;
			movedy = 0;
			// A press counts only strictly inside the footer band, and the branch order matches
			// onDraw's footer choice.
			if (tdy > (rectf.bottom - h140)
					&& tdy < rectf.bottom) {

				if (!BatteryActivity.isBalModeChange
						&& "1".equals(bat.modeSelect) && flag == 1) {
					if (tdx > rectf.left
							&& tdx < rectf.right) {
						selIndex = 3;
					}
				} else if ("2".equals(bat.modeSelect) && flag == 2) {
					if (tdx > rectf.left
							&& tdx < rectf.right) {
						selIndex = 3;
					}
				} else if ("3".equals(bat.modeSelect) && flag == 3) {
					if (tdx > rectf.left
							&& tdx < rectf.right) {
						selIndex = 3;
					}
				} else {
					// A press exactly on fw/2 selects neither cell.
					if (tdx > rectf.left && tdx < (fw / 2)) {
						selIndex = 1;
					} else if (tdx > (fw / 2) && tdx < rectf.right) {
						selIndex = 2;
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			tmx = event.getX();
			tmy = event.getY();
			movedx += Math.abs(tmx - tlx);
			movedy += Math.abs(tmy - tly);
			tlx = tmx;
			tly = tmy;
			
			// Leaving the pressed cell clears selIndex, and returning does not select it again, so
			// the lift then does nothing.
			if (selIndex == 1) {
				if (tmx < rectf.left || tmx > (fw / 2) || tmy < rectf.bottom - h140
						|| tmy > rectf.bottom ) {
					selIndex = -1;
				}

			} else if (selIndex == 2) {
				if (tmx < (fw / 2) || tmx > rectf.right
						|| tmy < rectf.bottom - h140 || tmy > rectf.bottom) {
					selIndex = -1;
				}
			} else if (selIndex == 3) {
				if (tmx < rectf.left || tmx > rectf.right
						|| tmy < rectf.bottom - h140 || tmy > rectf.bottom) {
					selIndex = -1;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			tux = event.getX();
			tuy = event.getY();
			// A callback fires only if the lift is inside the footer band and within the pressed
			// cell's x range.
			if (tuy > rectf.bottom - h140
					&& tuy < rectf.bottom) {
				if (selIndex == 3) {
						if (tux > rectf.left
								&& tux < rectf.right) {
							cb.onCancle();
						}
				}else if (selIndex == 1) {
						if (tux > rectf.left
								&& tux < (fw / 2)) {
							cb.onCancle();
						}
				} else if (selIndex == 2) {
						if (tux > (fw / 2)
								&& tux < rectf.right) {
							cb.onOk();
						}
				}
			}
			// Cleared after every lift, whether or not a callback ran.
			selIndex = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			selIndex = -1;
			break;
		}

		// Redrawing after every event keeps the highlight in step with selIndex; returning true
		// keeps the move and up events coming for this gesture.
		postInvalidate();
		return true;
	}
	
	int tth;
	/**
	 * Scales from a 1200-high reference: formatHeight(60) at fh=1845 gives 92.
	 */
	private int formatHeight(int height){
		return height * fh / 1200;
	}
	
	/**
	 * Scales from a 720-wide reference: formatWidth(35) at fw=1080 gives 52.
	 */
	private int formatWidth(int width){
		return width * fw / 720;
	}

	public void destory() {
		this.destroyDrawingCache();
	}
	
	/**
	 * onCancle is called for both the left cell and the "返回" button, and onOk only for the right
	 * cell.
	 */
	public interface DCallback {
		void onCancle();
		void onOk();
	}
}
