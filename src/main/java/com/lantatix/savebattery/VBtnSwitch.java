/*
 * Draws a settings card that shows six power-related toggles as icons with labels above a
 * cancel/confirm button row, and turns taps on the card into DCallback calls. The constructor
 * scales its dimensions from the height and width it is given. onDraw rebuilds the picture from
 * the current Mode fields on every frame, and onTouchEvent follows a press from down to up.
 * selIndex is the state these share: a down in the button row sets it, moving off that button
 * clears it, onDraw highlights the chosen half, and the release checks it before calling onCancle
 * or onOk.
 */
package com.lantatix.savebattery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.MotionEvent;
import android.view.View;

public class VBtnSwitch extends View {
	Context ctx;
	String[] names;
	String[] dess;
	/**
	 * Height and width of the whole view in pixels. The scaled measurements, the drawing and the
	 * hit-testing are all derived from these.
	 */
	int fh, fw;
	Bitmap wifi, net, bluetooth, light, sync, screen;
	ImgMng im;
	/**
	 * Shared PaintUtil paint, so onDraw sets the colour and text size before each use instead of
	 * relying on whatever was left set.
	 */
	Paint paint;
	float sill;
	Mode modeInfo;
	int margin, marginTop, margini, tth, h150,h140;
	int padding1, padding2, padding3, padding4, padding5, padding6, padding7;
	int margin1, margin2, margin3, margin4, margin5;
	int line1, line2, line3;
	float textWidth;
	int dy;
	ShapeDrawable leftDrawable, rightDrawable;
	DCallback cb;
	/**
	 * -1 means no button is pressed, 1 the left cancel half and 2 the right confirm half of the
	 * bottom row.
	 */
	int selIndex = -1;
	/**
	 * Corner radius used both for the card and for the rounded bottom corner of the pressed-button
	 * highlight, so the two line up.
	 */
	float r_20;

	/**
	 * Receives one call per completed tap, made from onTouchEvent when the finger lifts.
	 */
	public interface DCallback {
		public void onOk();
		public void onCancle();

		public void onWifi();

		public void onNet();

		public void onBlue();

		public void onLight();

		public void onSync();

		public void onScreen();
	}

	/**
	 * Leaves the fields unset, so onDraw and onTouchEvent are meant for instances built with the
	 * five-argument constructor.
	 */
	public VBtnSwitch(Context context) {
		super(context);
	}

	Rect dst;
	RectF rectf;

	public VBtnSwitch(Context ctx, Mode modeInfo, int height, int width,
			DCallback cb) {
		super(ctx);
		this.ctx = ctx;
		this.modeInfo = modeInfo;
		paint = PaintUtil.paint;
		this.im = ImgMng.getInstance(ctx);
		fh = height;
		fw = width;
		this.cb = cb;
		dst = new Rect();
		rectf = new RectF();
		names = new String[] { "WI-FI", "移动网络", "蓝牙", "亮度", "自动同步", "屏幕待机" };
		dess = new String[] { "高耗电", "高耗电", "高耗电", "较耗电", "较耗电", "低耗电" };

		// The wifi bitmap must be loaded here because its height feeds dialogmdh below. onDraw
		// reloads all six icons on every frame.
		wifi = im.getBmId(R.drawable.wifi_n);
		net = im.getBmId(R.drawable.net_n);
		bluetooth = im.getBmId(R.drawable.bluetooth_n);

		sill = BatteryActivity.density * 25;
		margin = formatWidth(35);
		marginTop = fh * 3 / 8;
		margini = formatHeight(65);
		tth = height / 12;
		h140 = height * 140 / 1845;
		h150 = height * 150 / 1845;

		padding1 = formatHeight(13);
		padding2 = formatHeight(20);
		padding3 = formatHeight(31);
		padding4 = formatHeight(60);
		padding5 = formatHeight(28);
		padding6 = marginTop + tth + padding5;
		padding7 = formatHeight(18);

		margin1 = formatWidth(63);
		// Offsets from the card's left edge to the centres of its three columns. The card is
		// 914/1080 of the width, so with width 1080 they are 152, 457 and 761.
		margin2 = width * 914 / 1080 / 6;
		margin3 = width * 914 / 1080 / 2;
		margin4 = width * 914 / 1080 * 5 / 6;
		selIndex = -1;
		r_20 = PaintUtil.density * 10;

		// Touch areas of the dialog: button row height, icon area height and its center
		dialogtth = dialogbth = fh * 92 / 1200;
		dialogw = fw * 610 / 720;
		divideDistance = fw * 30 / 720;
		// Height of the icon area used for hit-testing: five gaps, two icon rows and four label
		// heights. The touch bands are centred on fh/2 with this height, independently of the
		// drawn card rectangle.
		dialogmdh = divideDistance * 5 + wifi.getHeight() * 2 + PaintUtil.fontHH_6 * 4;
		dialogCenter = dialogtth + dialogmdh / 2;
	}

	int bgw;

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(PaintUtil.pfd);
		dy = 0;

		paint.setColor(Color.WHITE);
		// Half the card height, scaled from a reference height of 1845. With fh at 1845 the card
		// spans 432 to 1412, centred vertically.
		int top = fh * 490 / 1845;
		rectf.set(fw * 83 / 1080, fh / 2 - top, fw * 997 / 1080,
				fh / 2 + top);
		canvas.drawRoundRect(rectf, r_20, r_20, paint);

		paint.setColor(DR.clr_home_item_text1);
		paint.setTextSize(PaintUtil.fontS_4);
		String txt1 = "设置最佳性能模式";
		canvas.drawText(txt1,
				fw / 2 - paint.measureText(txt1) / 2, rectf.top + h140 / 2
						+ PaintUtil.fontHH_4, paint);
		//线
		paint.setColor(DR.clr_dialog_line);
		canvas.drawLine(rectf.left, rectf.top+h140, rectf.right, rectf.top+h140, paint);
		// The pressed half gets a filled background over the bottom band. The drawable is created
		// once, and only its bounds and colour are reset on each frame.
		if (selIndex == 1) {
			if (leftDrawable == null) {
				// Radii come in pairs ordered top-left, top-right, bottom-right, bottom-left, so
				// only the bottom-left corner is rounded, matching the card.
				leftDrawable = new ShapeDrawable(new RoundRectShape(
						new float[] { 0, 0, 0, 0, 0, 0, r_20, r_20 }, null,
						null));
			}
			leftDrawable.setBounds((int)rectf.left, (int)rectf.bottom-h140, fw/2, (int)rectf.bottom);
			leftDrawable.getPaint().setColor(DR.clr_item_bgs);
			leftDrawable.draw(canvas);
		} else if (selIndex == 2) {
			if (rightDrawable == null) {
				// Only the bottom-right pair is non-zero, so this highlight rounds just the card's
				// bottom-right corner.
				rightDrawable = new ShapeDrawable(new RoundRectShape(new float[] {
						0, 0, 0, 0, r_20, r_20, 0, 0 }, null, null));
			}
			rightDrawable.setBounds(fw/2, (int)rectf.bottom-h140, (int)rectf.right, (int)rectf.bottom);
			rightDrawable.getPaint().setColor(DR.clr_item_bgs);
			rightDrawable.draw(canvas);
		}
		paint.setColor(DR.clr_dialog_line);
		canvas.drawLine(rectf.left, rectf.bottom-h140, rectf.right, rectf.bottom-h140, paint);
		canvas.drawLine(fw/2, rectf.bottom-h140, fw/2, rectf.bottom, paint);
		paint.setColor(DR.clr_text_1);
		paint.setTextSize(PaintUtil.fontS_4);
		String cancle = "取消";
		// Both labels sit a quarter of dialogw either side of the centre, each shifted left by
		// half the width of the confirm label.
		canvas.drawText(cancle, fw/2-dialogw/4-paint.measureText("确定")/2,rectf.bottom-h140/2+PaintUtil.fontHH_4,paint);
		String ok_str = "确定";
		paint.setColor(DR.clr_home_item_str_blue);
		canvas.drawText(ok_str,fw/2+dialogw/4-paint.measureText("确定")/2,rectf.bottom-h140/2+PaintUtil.fontHH_4,paint);
		// Icons are fetched again on every frame so they follow Mode changes, and each toggle
		// picks its selected or normal variant.
		if (modeInfo.wifi) {
			wifi = im.getBmId(R.drawable.wifi_s);
		} else {
			wifi = im.getBmId(R.drawable.wifi_n);
		}
		// Top of the first icon row: below the title band, 5/20 of the way into the space between
		// the two bands, raised by 1/40 of the card height, then raised by half the icon height so
		// that this point becomes the icon's centre.
		dy+=rectf.top+h140+(rectf.height()-h140*2)*5f/20-rectf.height()/40-wifi.getHeight()*0.5f;
		canvas.drawBitmap(wifi, rectf.left+margin2 - wifi.getWidth() / 2,
				dy, paint);

		if (modeInfo.net) {
			net = im.getBmId(R.drawable.net_s);
		} else {
			net = im.getBmId(R.drawable.net_n);
		}
		canvas.drawBitmap(net, rectf.left+margin3 - net.getWidth() / 2,
				dy, paint);

		if (modeInfo.blue == 1) {
			bluetooth = im.getBmId(R.drawable.bluetooth_s);
		} else {
			bluetooth = im.getBmId(R.drawable.bluetooth_n);
		}
		canvas.drawBitmap(bluetooth, rectf.left+margin4 - bluetooth.getWidth() / 2,
				dy, paint);
		
		// Moves from the icon's top to the label baseline: half an icon down to the centre, then
		// h150 plus one label height.
		dy+=wifi.getHeight()*0.5f+h150+PaintUtil.fontHH_6;
		paint.setTextSize(PaintUtil.fontS_6);
		paint.setColor(DR.clr_home_item_str_gray);
		canvas.drawText(names[0],
				rectf.left+margin2 - paint.measureText(names[0]) * 0.5f, dy,
				paint);
		canvas.drawText(names[1], fw * 0.5f - paint.measureText(names[1])
				* 0.5f, dy,paint);	
		canvas.drawText(names[2], rectf.left+margin4 - paint.measureText(names[2]) * 0.5f, dy,
				paint);

		// Steps back to the top of the second icon row, which puts its centre 2*h150 below the
		// first row's centre when the icons share a height.
		dy+=h150-PaintUtil.fontHH_6-net.getHeight()/2;
		// Only 75 and 255 have their own icons; any other brightness shows the middle icon.
		if (modeInfo.brightness == 75) {
			light = im.getBmId(R.drawable.light_30);
		} else if (modeInfo.brightness == 255) {
			light = im.getBmId(R.drawable.light_100);
		} else {
			light = im.getBmId(R.drawable.light_60);
		}
		canvas.drawBitmap(light, rectf.left+margin2 - light.getWidth() / 2,
				dy, paint);

		if (modeInfo.syn) {
			sync = im.getBmId(R.drawable.sync_s);
		} else {
			sync = im.getBmId(R.drawable.sync_n);
		}
		canvas.drawBitmap(sync, rectf.left+margin3 - sync.getWidth() / 2,
				dy, paint);

		// 15 and 30 are matched exactly; any other timeout shows the 60 icon.
		if (modeInfo.timerout == 15) {
			screen = im.getBmId(R.drawable.screen_15);
		} else if (modeInfo.timerout == 30) {
			screen = im.getBmId(R.drawable.screen_30);
		} else {
			screen = im.getBmId(R.drawable.screen_60);
		}
		canvas.drawBitmap(screen, rectf.left+margin4 - screen.getWidth() / 2,
				dy, paint);
		// Same step as for the first label row, measured from the top of the second icon.
		dy+=h150+net.getHeight()/2+PaintUtil.fontHH_6;
		paint.setTextSize(PaintUtil.fontS_6);
		paint.setColor(DR.clr_home_item_str_gray);
		canvas.drawText(names[3],
				rectf.left+margin2 - paint.measureText(names[3]) * 0.5f, dy,
				paint);
		canvas.drawText(names[4], fw * 0.5f - paint.measureText(names[4])
				* 0.5f, dy,paint);	
		canvas.drawText(names[5], rectf.left+margin4 - paint.measureText(names[5]) * 0.5f, dy,
				paint);
	}

	float tlx, tly;
	float tux, tuy;
	float tmx, tmy;
	float movedx, movedy;
	float tdx, tdy;
	int dialogbth;
	int dialogtth;
	int dialogw;
	int dialogmdh;
	int divideDistance;
	int dialogCenter;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
            tdx = event.getX(); 
            tdy = event.getY(); 
            tlx = tdx;
            tly = tdy;
            movedx = 0;
            movedy = 0;
            // A down inside the button band, just below the icon area, records which half is
            // pressed so onDraw can highlight it. A down inside the side margins selects nothing.
            if (tdy > fh / 2 + dialogmdh / 2
					&& tdy < fh / 2 + dialogmdh / 2 + dialogbth) {
				if (tdx > margin && tdx < fw / 2) {
					selIndex = 1;
				} else if (tdx > fw / 2 && tdx < fw - margin) {
					selIndex = 2;
				}
			}
            break;
		case MotionEvent.ACTION_UP:
            tux = event.getX(); 
            tuy = event.getY(); 
            // Icon taps are judged by where the finger lifts. The first row lies above fh/2 and
            // the second below it, each dialogmdh/2 tall, and each row splits the width inside the
            // margins into thirds. With fw at 1080, margin is 35 and the columns are 35–371,
            // 371–708 and 708–1045, with the boundaries excluded.
            if (tuy > fh / 2 - dialogmdh / 2 && tuy < fh / 2) {
				// 第一行
				if (tux > margin && tux < margin + (fw - margin * 2) / 3) {
					cb.onWifi();
				} else if (tux > margin + (fw - margin * 2) / 3
						&& tux < margin + (fw - margin * 2) * 2 / 3) {
					cb.onNet();
				} else if (tux > margin + (fw - margin * 2) * 2 / 3
						&& tux < fw - margin) {
					cb.onBlue();
				}
			} else if (tuy > fh / 2 && tuy < fh / 2 + dialogmdh / 2) {
				// 第二行
				if (tux > margin && tux < margin + (fw - margin * 2) / 3) {
					cb.onLight();
				} else if (tux > margin + (fw - margin * 2) / 3
						&& tux < margin + (fw - margin * 2) * 2 / 3) {
					cb.onSync();
				} else if (tux > margin + (fw - margin * 2) * 2 / 3
						&& tux < fw - margin) {
					cb.onScreen();
				}
			}else if(tdy > fh / 2 + dialogmdh / 2
					&& tdy < fh / 2 + dialogmdh / 2 + dialogbth){
				if(selIndex == 1&&tux > margin
						&& tux < fw / 2){
					cb.onCancle();
				}else if(selIndex == 2&&tux > fw / 2
						&& tux < fw - margin){
					cb.onOk();
				}
			}
            // Cleared on every release, so the highlight disappears on the redraw below.
            selIndex = -1;
            break;
		case MotionEvent.ACTION_MOVE:
            tmx = event.getX(); 
            tmy = event.getY(); 
            // Running totals of travel along each axis since the down, summed as absolute steps.
            movedx += Math.abs(tmx - tlx);
            movedy += Math.abs(tmy - tly);
            tlx = tmx;
            tly = tmy; 
            // Sliding off the pressed half, or out of the band, drops the selection, which cancels
            // that button for this gesture.
            if(selIndex==1){
            	if(tmx>=margin&&tmx<=fw/2&&tmy>=fh / 2 + dialogmdh / 2
					&& tmy<=fh / 2 + dialogmdh / 2 + dialogbth){
            	}else{
            		selIndex = -1;
            	}
            }
            if(selIndex==2){
            	if(tmx>=fw/2&&tmx<=fw-margin&&tmy>=fh / 2 + dialogmdh / 2
    					&& tmy<=fh / 2 + dialogmdh / 2 + dialogbth){
                	}else{
                		selIndex = -1;
                	}
            }
            break;
		}
		// A redraw is requested after every event so the highlight follows selIndex, and returning
		// true keeps the rest of the gesture coming to this view.
		postInvalidate();
		return true;
	}

	/**
	 * Scales a measurement given against a 1845-pixel-high reference to this view's height, using
	 * integer division. With fh at 1200, 13 becomes 8.
	 */
	private int formatHeight(int h) {
		return fh * h / 1845;
	}

	/**
	 * The same scaling for widths against a 1080 reference. With fw at 720, 35 becomes 23.
	 */
	private int formatWidth(int w) {
		return fw * w / 1080;
	}
}
