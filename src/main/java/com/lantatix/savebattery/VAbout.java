/*
 * Draws a full-screen About page and handles its taps: a title bar with a back icon, a logo and
 * version line, two tappable rows, a contact block and footer text. The constructor computes every
 * position once from the given width and height, scaled against a 1080×1845 grid, and both drawing
 * and hit-testing reuse those bands. On touch down, selIndex marks the row to highlight; a move
 * out of that row clears it. On touch up, the tap goes to the Callback, to the activity's version
 * check with a spinning refresh icon, or to a browser intent. The spin runs on a Timer thread that
 * rotates a shared Matrix until stopAnimate is called.
 */
package com.lantatix.savebattery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import hz.dodo.Logger;
import hz.dodo.SystemUtil;
import hz.dodo.TstUtil;

import java.util.Timer;
import java.util.TimerTask;

public class VAbout extends View {

	private VAbout(Context context) {
		super(context);
	}
	
	/**
	 * back_s and back_n are drawable ids for the pressed and normal back icon, and refresh is a
	 * drawable id; ImgMng turns each one into a Bitmap.
	 */
	public VAbout(BatteryActivity bat, int w, int h
			, String appname, String am, int back_s, int back_n
			, int refresh, Callback callback){
		super(bat);

		im = ImgMng.getInstance(bat);
		paint = PaintUtil.paint;
		// PaintUtil is built from the WindowManager only the first time, so later views share its
		// paint, density and font sizes.
		if(paint == null){
			WindowManager wm = (WindowManager) bat.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
	        wm.getDefaultDisplay().getMetrics(dm);
	        PaintUtil.getInstance(wm);
	        paint = PaintUtil.paint;
		}

		// Scales the title font by density; with density 2 the size is 44. fontHH_22 is half of
		// the size minus the font's bottom, and it is added to a row's midline to roughly centre
		// the text vertically.
		fontS_22 = (int)(fontS_22*PaintUtil.density);
		paint.setTextSize(fontS_22);
		Paint.FontMetrics ffm = paint.getFontMetrics();
		fontHH_22 = (int)((fontS_22 - ffm.bottom)/2);

		rect = new Rect();
		rectf = new RectF();

		fh = h;
		fw = w;
		at = bat;
		cb = callback;
		
		this.back_s = back_s;
		this.back_n = back_n;
		managername = am;
		
		// Layout on the 1080×1845 grid: at that size w60=60, tth=150, unith=150 and parth_a2=540.
		// sill is a fixed 30 pixels and is not scaled.
		w60	= fw*60/1080;
		tth	= fh*150/1845;
		sill = 30;
		unith = fh*150/1845;
		parth_a2 = fh*540/1845;
		
		parth_a3 = unith*2;
		sunith = fh*72/1845;
		
		parth_a4 = fh*460/1845;
		// parth_a5 takes whatever height is left, so the five bands always add up to fh; at 1845
		// it is 1845-150-540-300-460=395.
		parth_a5 = fh - tth - parth_a2 - parth_a3 - parth_a4;
		sunith2 = fh*58/1845;
		
		logo = im.getBmId(R.drawable.qeek_logo);
		this.refresh = im.getBmId(refresh);
		// If the version lookup throws, only the app name is shown.
		try {
			versionName = appname + " V" + SystemUtil.getVName(bat, bat.getPackageName()) + "(" + DR.channel + ")";
		} catch (Exception e) {
			versionName = appname;
		}
		contents = new String[]{"联系邮箱:  service@mail.example", "QQ 客 服:  10000001"
				, "QQ 群 组:  10000002", "微信公众号:  sampleapp", "官网地址:  www.app.example"};
	}

	String versionName;
	int dy, i, ii, margin, padding;
	Intent intent;
	TimerTask task;
	float tdx, tdy, tmx, tmy, tux, tuy, tlx, tly, movedx, movedy;
	/**
	 * -1 means nothing is pressed, 1 the back icon, 2 the first row and 3 the second row.
	 */
	int selIndex = -1;

	final int clr_line;
	final int clr_tit_bg;
	final int clr_down_bg_ee;
	final int clr_text_33;
	final int clr_text_99;
	final int clr_text_app_made;
	final int clr_text_www;
	
	{
		clr_line = Color.rgb(200, 200, 200);
		clr_tit_bg = Color.rgb(247, 247, 247);
		clr_down_bg_ee = Color.rgb(238, 238, 238);
		clr_text_33 = Color.rgb(51, 51, 51);
		clr_text_99 = Color.rgb(153, 153, 153);
		clr_text_app_made = Color.rgb(40, 167, 225);
		clr_text_www = Color.rgb(0, 153, 255);
	}

	int fontS_22 = 22;
	int fontHH_22;
	
	ImgMng im;
	Paint paint;
	Rect rect;
	RectF rectf;
	int fh, fw, back_s, back_n;
	Bitmap enter, back;
	TstUtil toast;
	Timer timer;
	BatteryActivity at;
	String managername;
	Callback cb;

	int w60, tth;
	float sill;
	int unith;
	int parth_a2, parth_a3;
	int sunith, parth_a4, parth_a5, sunith2;
	Bitmap logo;
	Matrix rotateMatrix;
	Bitmap refresh;
	String tempStr;
	String[] contents;

	// Spins the refresh icon while a version check is running
	private void startAnimate() {

		try {
			// Cancelling the old task first keeps repeated taps from stacking several rotating
			// tasks on one matrix.
			stopAnimate();
			if(timer == null) timer = new Timer();
			if(rotateMatrix  == null) rotateMatrix = new Matrix();
			// The translate puts the icon exactly where the static draw puts it, and the rotation
			// pivots around the icon's centre.
			rotateMatrix.setTranslate(fw - w60 - refresh.getWidth(), tth + parth_a2 + unith/2 - refresh.getHeight()/2);
			task = new TimerTask() {
				public void run() {
					// 30 degrees every 100 ms gives a full turn each 1.2 s; postInvalidate is used
					// because this runs on the Timer thread.
					rotateMatrix.postRotate(30, fw - w60 - refresh.getWidth()/2, tth + parth_a2 + unith/2);
					postInvalidate();
				}
			};
			timer.schedule(task, 0, 100);
		} catch (Exception e) {
			Logger.e("about startAnimate " + e.toString());
		}
	}
	
	/**
	 * Cancels the task and its Timer thread; rotateMatrix stays non-null, so the icon is still
	 * drawn at its last rotated angle.
	 */
	public void stopAnimate(){
		if(task != null){
			task.cancel();
			task = null;
		}
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}
	
	protected void onDraw(Canvas c) {

		try {
			c.setDrawFilter(PaintUtil.pfd);
			c.drawColor(0xfffafafa);
			// dy is a shared cursor field that the drawing steps move along, so it must restart at
			// the top on every frame.
			dy = 0;
			drawAboutPage(c);
			// The title bar is drawn last so it sits above anything drawn in its band.
			drawTitleBar(c);
		} catch (Exception e) {
			Logger.e("about onDraw " + e.toString());
		}
	}

	private void drawAboutPage(Canvas p) {

		try {
			paint.setColor(clr_line);
			// At 1845 height the separators fall at y=690, 840, 990 and 1510.
			dy += (tth + parth_a2);
			p.drawLine(0, dy, fw, dy, paint);
			dy += unith;
			p.drawLine(0, dy, fw, dy, paint);
			dy += unith;
			p.drawLine(0, dy, fw, dy, paint);
			dy = fh*1510/1845;
			p.drawLine(0, dy, fw, dy, paint);
	
			paint.setColor(clr_text_app_made);
			paint.setTextSize(PaintUtil.fontS_4);
			p.drawText(versionName
					, fw/2 - paint.measureText(versionName)/2
					, fh*560/1845 + PaintUtil.fontHH_4, paint);
	
			p.drawBitmap(logo, fw/2 - logo.getWidth()/2, fh*420/1845 - logo.getHeight()/2, paint);
			dy = tth + parth_a2;
			if(selIndex == 2){
				paint.setColor(clr_down_bg_ee);
				rect.set(0, dy + 1, fw, dy + unith);
				p.drawRect(rect, paint);
			}
	
			paint.setColor(clr_text_33);
			paint.setTextSize(PaintUtil.fontS_3);
			p.drawText("检查更新"
					, w60, dy + unith/2 + PaintUtil.fontHH_3, paint);
			// Once an animation has started, the icon is always drawn through the matrix, even
			// after stopAnimate.
			if(rotateMatrix != null){
				p.drawBitmap(refresh, rotateMatrix, null);
			}else{
				p.drawBitmap(refresh, fw - w60 - refresh.getWidth(), dy + unith/2 - refresh.getHeight()/2, paint);
			}
			
			dy += unith;
	
			paint.setColor(clr_line);
			if(selIndex == 3){
				paint.setColor(clr_down_bg_ee);
				rect.set(0, dy + 1, fw, dy + unith);
				p.drawRect(rect, paint);
				enter = im.getBmId(R.drawable.set_arrows_d);
			}else{
				enter = im.getBmId(R.drawable.set_arrows_u);
			}
		
			paint.setColor(clr_text_33);
			paint.setTextSize(PaintUtil.fontS_3);
			p.drawText("功能介绍"
					, w60, dy + unith/2 + PaintUtil.fontHH_3, paint);
			p.drawBitmap(enter, fw - w60 - enter.getWidth(), dy + unith/2 - enter.getHeight()/2, paint);
	
			// The contact block starts at a fixed y, independent of where the rows ended.
			dy = fh*990/1845;
			dy += sunith;
			paint.setColor(clr_text_33);
			paint.setTextSize(PaintUtil.fontS_3);
			p.drawText("联系我们"
					, w60, dy + PaintUtil.fontHH_3, paint);
	
			dy += fh*86/1845;
			paint.setTextSize(PaintUtil.fontS_4);
			paint.setColor(clr_text_99);
			// The loop is fixed at five lines to match contents; the first and last lines use the
			// link colour.
			for(i = 0; i < 5; i++){
				if(i == 0 || i == 4)
					paint.setColor(clr_text_www);
				else
					paint.setColor(clr_text_99);
				p.drawText(contents[i]
						, w60, dy + PaintUtil.fontHH_4, paint);
				dy += sunith;
			}
	
			dy = fh*1670/1845;
			paint.setTextSize(PaintUtil.fontS_5);
			paint.setColor(clr_text_app_made);
			p.drawText("Acme开发团队"
					, fw/2 - paint.measureText("Acme开发团队")/2, dy + PaintUtil.fontHH_5, paint);
	
			dy += sunith2;
			p.drawText(managername
					, fw/2 - paint.measureText(managername)/2, dy + PaintUtil.fontHH_5, paint);
	
			dy += sunith2;
			tempStr = "示例科技有限公司";
			paint.setColor(clr_text_99);
			p.drawText(tempStr
					, fw/2 - paint.measureText(tempStr)/2, dy + PaintUtil.fontHH_5, paint);
		} catch (Exception e) {
			Logger.e("about drawAboutPage " + e.toString());
		}
	}

	private void drawTitleBar(Canvas c) {

		try {
			paint.setColor(clr_tit_bg);
			c.drawRect(0, 0, fw, tth, paint);
			
			paint.setColor(clr_line);
			c.drawLine(0, tth, fw, tth, paint);
	
			paint.setColor(clr_text_33);
			paint.setTextSize(fontS_22);
			c.drawText("关于"
					, fw/2 - paint.measureText("关于")/2, tth/2 + fontHH_22, paint);
	
			if(selIndex == 1){
				back = im.getBmId(back_s);
			}else{
				back = im.getBmId(back_n);
			}
			// The back icon is vertically centred in the title bar.
			c.drawBitmap(back, w60, (tth - back.getHeight())*0.5f, paint);
		} catch (Exception e) {
			Logger.e("vabout drawTitleBar:" + e.toString());
		}
	}

	public boolean onTouchEvent(MotionEvent event) {

		try {
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				tdx = event.getX();
				tdy = event.getY();
				tlx = tdx;
				tly = tdy;
				movedx = 0;
				movedy = 0;

				// In the title bar, only the left fifth of the width counts as the back button.
				if (tdy < tth) {
					if (tdx < fw / 5) {
						selIndex = 1;
					}
					break;
				}
				// The bounds are strict, so a touch exactly on a row's border selects nothing.
				if (tdy > tth + parth_a2
						&& tdy < tth + parth_a2 + unith) {
					selIndex = 2;
					break;
				}
				if (tdy > tth + parth_a2 + unith) {
					if (tdy < tth + parth_a2 + unith * 2) {
						selIndex = 3;
					}
					break;
				}
				break;

			case MotionEvent.ACTION_UP:
				selIndex = -1;
				tux = event.getX();
				tuy = event.getY();

				// movedx and movedy add up the total path length, so a wiggle longer than sill
				// cancels the tap even if the finger ends where it started.
				if (movedx > sill || movedy > sill) {
					invalidate();
					return true;
				}
				if (tuy < tth) {
					if (tux < fw / 5) {
						cb.onClickBack();
					}
					break;
				}

				if (tuy > tth + parth_a2
						&& tuy < tth + parth_a2 + unith) {
					try {
						startAnimate();
						// The spinner starts before the version check runs.
						at.updateVersion(false);
					} catch (Exception e) {
						Logger.e("vabout UpdateVersion:" + e.toString());
					}
					break;
				}
				if (tuy > tth + parth_a2 + unith
						&& tuy < tth + parth_a2 + unith * 2) {
					cb.onClickItem();
					break;
				}
				// The link zone is the quarter of parth_a4 just above the bottom band; at 1845
				// height that is y from 1335 to 1450.
				if (tuy > fh - parth_a5 - parth_a4/4 && tuy < fh - parth_a5) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("http://www.app.example"));
					at.startActivity(intent);
				}
				break;

			case MotionEvent.ACTION_MOVE:
				tmx = event.getX();
				tmy = event.getY();
				// Each move adds the absolute step since the last point, not the net offset from
				// the down point.
				movedx += Math.abs(tmx - tlx);
				movedy += Math.abs(tmy - tly);
				tlx = tmx;
				tly = tmy;
				
				// The branch is chosen by where the finger went down, and the highlight is dropped
				// once it leaves that row's band.
				if (tdy < tth) {
					if (tmy > tth) {
						selIndex = -1;
					}
					break;
				}
				
				if (tdy > tth + parth_a2
						&& tdy < tth + parth_a2 + unith) {
					if(tmy < tth + parth_a2 || tmy > tth + parth_a2 + unith)
						selIndex = -1;
					break;
				}
				if (tdy > tth + parth_a2 + unith) {
					if (tdy < tth + parth_a2 + unith * 2) {
						if(tmy < tth + parth_a2 + unith || tmy > tth + parth_a2 + unith*2)
							selIndex = -1;
					}
				}
				break;
			}
		} catch (Exception e) {
			Logger.e("vabout onTouchEvent:" + e.toString());
		}
		// Returning true for every action keeps the move and up events of the gesture coming to
		// this view.
		invalidate();
		return true;
	}

	/**
	 * The owner implements this: onClickBack for the back icon and onClickItem for the second row.
	 */
	interface Callback {
		void onClickItem();

		void onClickBack();
	}

	public void destory() {
	}
}
