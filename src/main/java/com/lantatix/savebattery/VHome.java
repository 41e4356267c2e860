/*
 * Draws and drives a battery-saver home screen as one custom Android view: a title bar, a battery
 * panel with level and time estimates, three power-mode rows, a charging-reminder switch with two
 * time rows, and a charge-count footer. Layout is a stack of fixed bands scaled from a
 * 1845-by-1080 reference and painted top to bottom in onDraw, each part resetting the shared
 * running offset dy. onTouchEvent records the pressed row in selIndex for highlighting. On a short
 * tap it opens a full-screen popup editor whose callbacks store the mode through bat.dm, apply it
 * with oneKeyChange and broadcast the change. A Timer drives the charging animation, and a marker
 * file under bat.dataPath holds the reminder switch state, mirrored in bswitch.
 */
package com.lantatix.savebattery;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import hz.dodo.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Battery figures come from static BatteryActivity fields and mode data from the bat instance. The
 * view keeps only layout sizes, touch state and popup references of its own.
 */
public class VHome extends View {
	BatteryActivity bat;//上下文
	
	/**
	 * Every scaled size below is derived from these two values in the full constructor. The
	 * Context-only constructor leaves them at 0, so every band would collapse to nothing.
	 */
	int fh, fw;//整个屏幕的高、宽
	int fh_h;
	int fw_h;//整个屏幕宽度/2
	
	/**
	 * -1 means nothing pressed; 3, 4 and 5 are the mode rows, 9 the edit icon, 6 and 7 the
	 * reminder time rows, and 11 the settings icon. The draw methods read it to paint pressed
	 * backgrounds and icons.
	 */
	int selIndex = -1;//点击位置
	int selectColor = 0xb251bbde;//选中颜色
	int outsidebg = 0xccffffff;//对话框外的背景颜色
	int homeItemBg = 0x4bffffff;//主界面项背景颜色
	int fontColor = Color.WHITE;
	/**
	 * Advanced by the timer task and used modulo 4 to pick a charging frame from alevels.
	 */
	int animationIndex=0;//动画索引
	
	int count=0;

	boolean isDebug=false;//调试开关。true 开启调试，false 关闭调试
	
	/**
	 * A gesture whose summed travel on either axis exceeds this many pixels is treated as a drag,
	 * not a tap.
	 */
	float sill;//阀值点，移动超过此距离视为滑动
	
	SetUtil setUtil;
	float tempFloat;//临时值

	/* 紧凑式设计 start */
	String[] contentStr;//三种模式下的提示文字
	String[] titleStr;
	boolean bswitch=false;//智能提醒按钮的开关
	/**
	 * Current x of the switch dot's centre while it slides; drawPromptButton steps it toward
	 * bmFixationW_warn on each frame.
	 */
	int bmMoveW_warn=0;//滑块运动的X坐标
	int bmFixationW_warn=0;//滑块固定的X坐标（关或开）
	/* 紧凑式设计 end */
	
	Paint paint;//画笔
	Bitmap batteryBg;//电池背景
	Bitmap bm;
	/**
	 * Four charging frames; index 3 is the full-battery image, so the cycle ends on a full
	 * battery.
	 */
	List<Bitmap> alevels;//充电动画图
	
	float textWidth;//文字宽度
	int dx=0,dy=0;//左上角的坐标
	/**
	 * Widths scaled from a 1080-pixel reference width; the h-prefixed values and the band heights
	 * are scaled from a 1845-pixel reference height.
	 */
	int w60,w580,w132;
	int tth,bth;//标题高度，底部高度
	int h150,h52;
	int h120;//高度
	int h502,h382,h360,h270,h102;
	/**
	 * Heights of the battery panel, the mode block and the reminder block. Together with tth they
	 * fix where each band starts and where touches are matched.
	 */
	int parth_1,parth_2,parth_3;//区域分割
	
	Bitmap check;
	Bitmap edit;//编辑图片
	Bitmap set;//设置图标
	
	Bitmap btnDot;//开关的小圆点
	Bitmap btnBg;//开关背景
	
	int margin;//主界面边距
	int marginr;
	int margintl;
	int margintt;
	int margin5;
	int padding;
	int padding_15;
	int padding_25;
	int padding_135;
	int secondTth;//second top height
	int padding1;
	int margin2;
	int margin4;
	int margin6;
	int margin7;
	int r;
	int batteryBgH;
	int levelH;
	int selectedH;
	
	int chargeZone;

	RectF rectf;
	Rect dst;//普通矩形
	
	int hour;//时
	int minute;//分
	int leftHour,leftMinute;//极限待机-》计算后的时，分
	String limitStr;//极限待机字符串"极限待机：...."
	
	int btnZone;
	
	ImgMng im;//图片管理器
	
	float tdx,tdy;//down x,y
	float tmx,tmy;//move x,y
	float tux,tuy;//up x,y
	float tlx,tly;//上一次触摸的 x,y
	/**
	 * Sum of absolute per-event movement since ACTION_DOWN, so a back-and-forth drag still counts
	 * its full path.
	 */
	float movedx,movedy;//累计移动距离
	
	AlarmManager am;
	
	/**
	 * Keeps startTimer from scheduling a second timer while one runs; stopTimer clears it again.
	 */
	boolean bTimerStart = false;
	
	/**
	 * Starts the repeating animation tick if no timer is running. Called from the constructor, so
	 * the animation runs from creation until stopTimer or destory.
	 */
	public void startTimer() {
		try {
			if (!bTimerStart) {
				bTimerStart = true;
				timer = new Timer();
				// Fires every 800 ms. The task only advances animationIndex and asks for a redraw,
				// so the charging animation plays one frame per tick. A TimerTask can be scheduled
				// only once, so each start wraps task in a fresh one.
				timer.scheduleAtFixedRate(new TimerTask() {
					public void run() {
						task.run();
					}
				}, 0, 800);
			}
		} catch (Exception exception) {
			FileUtil.writeLog(bat, "startTimer()异常信息:" + exception.toString(), isDebug);
			exception.printStackTrace();
		}
	}
	
	/**
	 * Cancels and drops the timer and allows startTimer to create a new one. It does nothing when
	 * no timer exists.
	 */
	public void stopTimer() {
		try {
			if (timer != null) {
				bTimerStart = false;
				timer.cancel();
				timer = null;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
	
	Timer timer;//定时器
	/**
	 * Runs on the Timer thread, so it must use postInvalidate rather than invalidate.
	 * animationIndex cycles 1, 2, 3, 4, 1. With modulo 4, drawTimeZone therefore shows level_2,
	 * level_3, bat_bg, level_1 in turn.
	 */
	TimerTask task = new TimerTask(){
		public void run() {
			if (animationIndex >= 4) {
				animationIndex = 0;
			}
			animationIndex++;
			postInvalidate();
		}
	};
	ShapeDrawable modeItemBottom;
	ShapeDrawable titleDrawable;//标题栏图形
	PopupWindow aboutPop;
	PopupWindow btnPop;
	PopupWindow dayPop;
	PopupWindow ultPop;
	PopupWindow selPop;
	PopupWindow setPop;
	/**
	 * Kept as fields so destory can release the three mode dialogs.
	 */
	DialogView dv1,dv2,dv3;
	private String startTime;
	private String endTime;
	public VHome(Context ctx) {
		super(ctx);
	}

	/**
	 * Main constructor: it stores the screen size, derives every layout size from it, loads
	 * bitmaps, starts the animation timer and sets the initial switch position.
	 */
	public VHome(BatteryActivity bat, int fh, int fw) {
		super(bat);
		setDrawingCacheEnabled(true);
		try {
			this.bat = bat;
			this.fh = fh;
			this.fw = fw;
			
			dst = new Rect();
			rectf = new RectF();
			paint = PaintUtil.paint;
			im=ImgMng.getInstance(bat);
			
			// Drag threshold of 25 dp; at density 3.0 it is 75 pixels.
			sill = BatteryActivity.density * 25;
			
			// Reuses the activity's shared AlarmManager when it has one and otherwise fetches the
			// system service.
			if (BatteryActivity.am == null) {
				am = (AlarmManager)bat.getSystemService(Context.ALARM_SERVICE);
			} else {
				am = BatteryActivity.am;
			}
			
			set=im.getBmId(R.drawable.set_n);
			fw_h=fw/2;
			// Heights scale from a 1845-pixel reference: on a 1845-high screen tth is 150. On a
			// 1200-high screen it is 150*1200/1845 = 97 after integer division.
			tth=150*fh/1845;
			bth=tth;
			h120=120*fh/1845;
			h150=150*fh/1845;
			parth_1=555*fh/1845;
			parth_2=570*fh/1845;
			parth_3=420*fh/1845;
			w60=60*fw/1080;
			w132=132*fw/1080;
			w580=580*fw/1080;
			h52=52*fh/1845;
			h102=102*fh/1845;
			h270=270*fh/1845;
			h360=360*fh/1845;
			h382=382*fh/1845;
			h502=502*fh/1845;
			// formatWidth and formatHeight use a different reference size (720 by 1200). With fw =
			// 1080, formatWidth(20) = 21600/720 = 30.
			margin=formatWidth(20);
			
			padding=formatHeight(20);
			padding_15=formatHeight(15);
			padding_25=formatHeight(25);
			padding_135=formatHeight(115);
			marginr= fw -margin;
			secondTth=formatHeight(54);
			padding1=formatHeight(60);
			
			margin2=formatWidth(52);
			margin4=formatWidth(120);
			margin6=formatWidth(22);
			margin7=formatWidth(67);
			r=formatHeight(30);
			batteryBgH=formatHeight(303);
			levelH=formatHeight(277);
			selectedH=formatHeight(92);
			chargeZone=btnZone+secondTth+h150*2+padding_25;
          
			titleStr=new String[]{"最佳性能  ","超长待机  ","记忆上次用户设置"};
			contentStr=new String[]{"开启所有常用功能","仅保留通话、短信",""};
			alevels=new ArrayList<Bitmap>();
			alevels.add(im.getBmId(R.drawable.level_1));
			alevels.add(im.getBmId(R.drawable.level_2));
			alevels.add(im.getBmId(R.drawable.level_3));
			alevels.add(im.getBmId(R.drawable.bat_bg));
			
			startTimer();
			
			btnDot=im.getBmId(R.drawable.btn_dot);
			btnBg=im.getBmId(R.drawable.btn_bgn);
			
			// The reminder switch is on exactly when the marker file exists, and isExists returns
			// non-null.
			bswitch = FileUtil.isExists(bat.dataPath + FileUtil.prompt_switch_path) != null;
			
			/* 开关逻辑 start */
			if (bswitch) {
				// On state: the rest position is the right end of the switch track. bmMoveW_warn
				// starts at the slide's end threshold, so the first draw shows the dot at rest
				// with no animation.
				bmFixationW_warn = fw - w60 - btnDot.getWidth() / 2;
				bmMoveW_warn = bmFixationW_warn + w60 / 2;
				
			} else {
				// Off state: the rest position is the left end of the track. bmMoveW_warn again
				// starts at the end threshold, so no slide runs on the first draw.
				bmFixationW_warn = fw - w60 - btnBg.getWidth() + btnDot.getWidth() / 2;
				bmMoveW_warn = bmFixationW_warn - w60 / 2;
			}
			/* 开关逻辑 end */
		} catch (Exception e) {
			FileUtil.writeLog(bat, "VHome()异常信息:" + e.toString(),isDebug);
			e.printStackTrace();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		// Clears to white each frame because every band is repainted from scratch.
		canvas.setDrawFilter(PaintUtil.pfd);
		canvas.drawColor(Color.WHITE);
		
		try {
			// dy is shared by the draw helpers; drawTimeZone adds to it, so it must start at 0.
			// The later helpers set it themselves.
			dy = 0;//left,top
			drawTimeZone(canvas);
			drawModeItem(canvas);
			drawPromptButton(canvas);
			drawBottomBar(canvas);
			// The title bar is painted last, so it sits on top of anything the bands above draw
			// into its area.
			drawTitleBar(canvas);
		} catch (Exception e) {
			e.printStackTrace();
			FileUtil.writeLog(bat, "onDraw()异常信息:" + e.toString(),isDebug);
		}
		
	}
	
	private void drawTimeZone(Canvas canvas) {
		try {
			// The battery panel starts below the title bar, at y = tth.
			dy += tth;
			paint.setColor(DR.clr_home_bg_gray);
			dst.set(0, dy, fw, bat.h150 + parth_1);
			canvas.drawRect(dst, paint);
			
			// While charging, the picture follows the timer frame; if the list lookup fails, it
			// falls back to the full-battery image.
			if (BatteryActivity.isCharge) {
				try {
					batteryBg = alevels.get(animationIndex % 4);
				} catch	(Exception e) {
					batteryBg = im.getBmId(R.drawable.bat_bg);
				}
			} else {
				// Not charging: the level is bucketed in steps of 10 with thresholds at x5. For
				// example, level 72 fails the 75 test, passes the 65 test and shows level_70.
				// Anything under 15 shows level_10.
				if (BatteryActivity.level >= 95) {
					batteryBg = im.getBmId(R.drawable.bat_bg);
				} else if (BatteryActivity.level >= 85) {
					batteryBg = im.getBmId(R.drawable.level_90);
				} else if (BatteryActivity.level >= 75) {
					batteryBg = im.getBmId(R.drawable.level_80);
				} else if (BatteryActivity.level >= 65) {
					batteryBg = im.getBmId(R.drawable.level_70);
				} else if (BatteryActivity.level >= 55) {
					batteryBg = im.getBmId(R.drawable.level_60);
				} else if (BatteryActivity.level >= 45) {
					batteryBg = im.getBmId(R.drawable.level_50);
				} else if (BatteryActivity.level >= 35) {
					batteryBg = im.getBmId(R.drawable.level_40);
				} else if (BatteryActivity.level >= 25) {
					batteryBg = im.getBmId(R.drawable.level_30);
				} else if (BatteryActivity.level >= 15) {
					batteryBg = im.getBmId(R.drawable.level_20);
				}else{
					batteryBg = im.getBmId(R.drawable.level_10);
				}
			}
			// The battery image sits at a fixed x of 152/1080 of the width and is centred
			// vertically in the parth_1 panel.
			canvas.drawBitmap(batteryBg, fw * 152 / 1080, dy + parth_1 / 2 - batteryBg.getHeight() / 2, paint);
			
			paint.setColor(Color.WHITE);
			paint.setTextSize(PaintUtil.fontS_1);
			// The paint is the shared PaintUtil instance, so the shadow is switched off again
			// right after the percentage text. Otherwise it would carry over to every later
			// drawText.
			paint.setShadowLayer(3, 2, 2, Color.BLACK);
			canvas.drawText(BatteryActivity.level + "%", fw * 152 / 1080 + (batteryBg.getWidth() - paint.measureText(BatteryActivity.level + "%")) / 2, dy + parth_1 / 2 + PaintUtil.fontHH_1, paint);
			paint.setShadowLayer(0,0,0,0 );
				
			paint.setColor(DR.clr_home_item_str_gray);
			paint.setTextSize(PaintUtil.fontS_4);
			String strInfo = "";
			// Label above the big time: charge time while charging, usage time when an estimate
			// exists, and standby time when ceveryTime is 0 or less.
			if (BatteryActivity.isCharge) {
				strInfo = "预计充电时间:";
				canvas.drawText(strInfo, w580, h270 + h120 / 2 + PaintUtil.fontHH_4, paint);
			} else {
				if (BatteryActivity.ceveryTime > 0) {
					strInfo = "预计使用时间:";
					canvas.drawText(strInfo, w580, h270 + h120 / 2 + PaintUtil.fontHH_4, paint);
				} else {
					strInfo = "极限待机:";
					canvas.drawText(strInfo, w580, h270 + h120 / 2 + PaintUtil.fontHH_4, paint);
				}
			}
			int topTime = BatteryActivity.ceveryTime;
			int limitTime = BatteryActivity.cmaxTime;
			paint.setTextSize(PaintUtil.fontS_5);
			paint.setColor(DR.clr_home_item_str_gray);
			limitStr = "极限待机:";
			// The standby line appears only when not charging and a usage estimate exists.
			// limitTime 0 shows the fetching text, and 100 hours or more drops the minutes. For
			// example, 3 h 5 min gives "极限待机:03小时05分钟".
			if (!BatteryActivity.isCharge) {
				leftHour = TimeUtil.formatHour(limitTime);
				leftMinute = TimeUtil.formatMin(limitTime);
				if (BatteryActivity.ceveryTime > 0) {
					if (limitTime == 0) {
						limitStr = "获取中";
					} else if (leftHour == 0) {
						limitStr += formatNum(leftMinute) + "分钟";
					} else if (leftHour >= 100) {
						limitStr += formatNum(leftHour) + "小时";
					} else {
						limitStr += formatNum(leftHour) + "小时" + formatNum(leftMinute) + "分钟";
					}
					paint.setTextSize(PaintUtil.fontS_6);
					paint.setColor(DR.clr_home_item_str_gray);
					canvas.drawText(limitStr, w580, h502 + h120 / 2 + PaintUtil.fontHH_6, paint);
				}
			}
			
			hour = 0; 
			minute = 0;
			paint.setColor(DR.clr_home_item_str_gray);
			// Charging shows the charge-time estimate; otherwise the usage estimate is used, and
			// below it falls back to the standby figures when ceveryTime is 0 or less.
			if (BatteryActivity.isCharge) {
				hour = TimeUtil.formatHour(BatteryActivity.showChargeTime);
				minute = TimeUtil.formatMin(BatteryActivity.showChargeTime);
			} else {
				hour = TimeUtil.formatHour(topTime);
				minute = TimeUtil.formatMin(topTime);
			}	
			paint.setColor(DR.clr_home_item_str_blue);
			if (BatteryActivity.isCharge) {
				paint.setTextSize(PaintUtil.fontS_e3);
				// The big time is drawn as a run: hour digits, a smaller "时" on a lower baseline,
				// minute digits, then "分". textWidth accumulates the x offset of each piece.
				canvas.drawText(formatNum(hour) , w580, h360 + h120 / 2 + PaintUtil.fontHH_e3, paint);
				textWidth = paint.measureText(formatNum(hour));
				paint.setTextSize(PaintUtil.fontS_4);
				canvas.drawText("时", w580 + textWidth, h382 + h120 / 2 + PaintUtil.fontHH_4, paint);
				textWidth += paint.measureText("时");
				paint.setTextSize(PaintUtil.fontS_e3);
				canvas.drawText(formatNum(minute), w580 + textWidth, h360 + h120 / 2 + PaintUtil.fontHH_e3, paint);
				textWidth += paint.measureText(formatNum(minute));
				paint.setTextSize(PaintUtil.fontS_4);
				canvas.drawText("分", w580 + textWidth, h382 + h120 / 2 + PaintUtil.fontHH_4, paint);
			} else {
				// Not charging: when there is no usage estimate, hour and minute are replaced by
				// leftHour and leftMinute, which were computed in the standby block above.
				if (BatteryActivity.isFull) {
					if (BatteryActivity.ceveryTime <= 0) {
						hour = leftHour;
						minute = leftMinute;
					}
					paint.setTextSize(PaintUtil.fontS_e3);
					canvas.drawText(formatNum(hour), w580, h360 + h120 / 2 + PaintUtil.fontHH_e3, paint);
					textWidth = paint.measureText(formatNum(hour));
					paint.setTextSize(PaintUtil.fontS_4);
					canvas.drawText("时", w580 + textWidth, h382 + h120 / 2 + PaintUtil.fontHH_4, paint);
					textWidth += paint.measureText("时");
					paint.setTextSize(PaintUtil.fontS_e3);
					canvas.drawText(formatNum(minute), w580 + textWidth, h360 + h120 / 2 + PaintUtil.fontHH_e3, paint);
					textWidth += paint.measureText(formatNum(minute));
					paint.setTextSize(PaintUtil.fontS_4);
					canvas.drawText("分", w580 + textWidth, h382 + h120 / 2 + PaintUtil.fontHH_4, paint);
				} else {
					if (BatteryActivity.ceveryTime <= 0) {
						hour = leftHour;
						minute = leftMinute;
					}
					paint.setTextSize(PaintUtil.fontS_e3);
					canvas.drawText(formatNum(hour), w580, h360 + h120 / 2 + PaintUtil.fontHH_e3, paint);
					textWidth = paint.measureText(formatNum(hour));
					paint.setTextSize(PaintUtil.fontS_4);
					canvas.drawText("时", w580 + textWidth, h382 + h120 / 2 + PaintUtil.fontHH_4, paint);
					textWidth += paint.measureText("时");
					paint.setTextSize(PaintUtil.fontS_e3);
					canvas.drawText(formatNum(minute), w580 + textWidth, h360 + h120 / 2 + PaintUtil.fontHH_e3, paint);
					textWidth += paint.measureText(formatNum(minute));
					paint.setTextSize(PaintUtil.fontS_4);
					canvas.drawText("分", w580 + textWidth, h382 + h120 / 2 + PaintUtil.fontHH_4, paint);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void drawModeItem(Canvas canvas) {
		dy=0;
		
		// With fh = 1845, the mode header band spans y 705 to 825, and the three 150-high rows
		// follow at 825, 975 and 1125. These are the same ranges onTouchEvent tests.
		dy += tth + parth_1;
		paint.setColor(DR.clr_home_st_gray);
		dst.set(0, dy, fw, dy + h120);
		canvas.drawRect(dst, paint);

		paint.setColor(DR.clr_item_divide_gray);
		// Divider lines sit above the header, below it, and below the first and second rows.
		canvas.drawLine(0, dy - 1, fw, dy - 1, paint);
		canvas.drawLine(0, dy + h120, fw, dy + h120, paint);
		
		canvas.drawLine(0, dy + h120 + h150, fw, dy + h120 + h150, paint);
		canvas.drawLine(0, dy + h120 + h150 * 2, fw, dy + h120 + h150 * 2, paint);
		paint.setColor(DR.clr_black_33);
		paint.setTextSize(PaintUtil.fontS_4);
		canvas.drawText("请选择以下省电模式", fw / 2 - paint.measureText("请选择以下省电模式") / 2, dy + h120 / 2 + PaintUtil.fontHH_4, paint);
		dy += h120;
		
		paint.setColor(DR.clr_black_33);
		// selIndex 3 is a pressed highlight. Otherwise the row text is coloured blue when bat.modeSelect
		// says this mode is active ("1" best, "2" standby, "3" user setting).
		if (selIndex == 3) {//最佳性能
			paint.setColor(DR.clr_item_bg_gray);
			dst.set(0, dy + 1, fw, dy + h150);
			canvas.drawRect(dst, paint);
			paint.setColor(DR.clr_black_33);
		} else {
			if ("1".equals(bat.modeSelect)) {
				paint.setColor(DR.clr_home_item_str_blue);
			}
		}
		paint.setTextSize(PaintUtil.fontS_4);
		canvas.drawText(titleStr[0], bat.margin_60, dy + h52 + PaintUtil.fontHH_4, paint);

		paint.setColor(DR.clr_item_bg_gray2);
		paint.setTextSize(PaintUtil.fontS_6);
		textWidth = paint.measureText(titleStr[0]);
		canvas.drawText(contentStr[0], bat.margin_60, dy + h102 + PaintUtil.fontHH_6, paint);

		paint.setColor(Color.BLACK);
		// The edit icon in the first row switches to its pressed image while selIndex is 9, which
		// the down handler sets for touches near the right edge.
		if (selIndex == 9) {
			edit = im.getBmId(R.drawable.edit_s);
		} else {
			edit = im.getBmId(R.drawable.edit_n);
		}
		canvas.drawBitmap(edit, fw - bat.margin_60 - edit.getWidth(), dy + (h150 - edit.getHeight()) / 2, paint);

		paint.setColor(DR.clr_item_divide_gray);
		// Short vertical divider at 5/6 of the width, inset by 1/9 of the row height at both ends.
		// It separates the edit icon from the row text.
		canvas.drawLine(fw * 5 / 6, dy + h150 / 9, fw * 5 / 6, dy + h150 - h150 / 9, paint);
		dy += h150;
		
		paint.setColor(DR.clr_black_33);
		if (selIndex == 4) {//超长待机
			paint.setColor(DR.clr_item_bg_gray);
			dst.set(0, dy + 1, fw, dy + h150);
			canvas.drawRect(dst, paint);
			paint.setColor(DR.clr_black_33);
		} else {
			if ("2".equals(bat.modeSelect)) {
				paint.setColor(DR.clr_home_item_str_blue);
			}
		}
		paint.setTextSize(PaintUtil.fontS_4);
		canvas.drawText(titleStr[1], bat.margin_60, dy + h52 + PaintUtil.fontHH_4, paint);

		paint.setColor(DR.clr_item_bg_gray2);
		paint.setTextSize(PaintUtil.fontS_6);
		textWidth = paint.measureText(titleStr[1]);
		canvas.drawText(contentStr[1], bat.margin_60, dy + h102 + PaintUtil.fontHH_6, paint);
		dy += h150;

		paint.setColor(DR.clr_black_33);

		// The third row shows "当前用户设置" in blue when mode "3" is active, and "记忆上次用户设置" otherwise.
		// A press adds only the gray background.
		if (selIndex == 5) {//选择模式
			paint.setColor(DR.clr_item_bg_gray);
			dst.set(0, dy + 1, fw, dy + h150);
			canvas.drawRect(dst, paint);

			if ("3".equals(bat.modeSelect)) {
				paint.setColor(DR.clr_home_item_str_blue);
				paint.setTextSize(PaintUtil.fontS_4);
				canvas.drawText("当前用户设置", bat.margin_60, dy + h150 / 2 + PaintUtil.fontHH_4, paint);
			} else {
				paint.setColor(DR.clr_black_33);
				paint.setTextSize(PaintUtil.fontS_4);
				canvas.drawText("记忆上次用户设置", bat.margin_60, dy + h150 / 2 + PaintUtil.fontHH_4, paint);
			}
		} else {
			if ("3".equals(bat.modeSelect)) {
				paint.setColor(DR.clr_home_item_str_blue);
				paint.setTextSize(PaintUtil.fontS_4);
				canvas.drawText("当前用户设置", bat.margin_60, dy + h150 / 2 + PaintUtil.fontHH_4, paint);
			} else {
				paint.setTextSize(PaintUtil.fontS_4);
				canvas.drawText("记忆上次用户设置", bat.margin_60, dy + h150 / 2 + PaintUtil.fontHH_4, paint);
			}
		}
	}
	
	private void drawPromptButton(Canvas canvas) {
		// The reminder block starts right below the mode block: with fh = 1845, that is y = 150 +
		// 555 + 570 = 1275.
		dy = tth + parth_1 + parth_2;
		paint.setColor(DR.clr_home_st_gray);
		dst.set(0, dy, fw, dy + h120);//智能充电提醒
		canvas.drawRect(dst, paint);
		
		paint.setColor(DR.clr_item_divide_gray);
		canvas.drawLine(0, dy, fw, dy, paint);
		canvas.drawLine(0, dy + h120, fw, dy + h120, paint);
		canvas.drawLine(0, dy + h120 + h150, fw, dy + h120 + h150, paint);
		
		paint.setTextSize(PaintUtil.fontS_4);
		paint.setColor(DR.clr_black_33);
		canvas.drawText("智能充电提醒", fw/2-paint.measureText("智能充电提醒")/2, dy + h120 / 2 + PaintUtil.fontHH_4 , paint);

		if (btnDot == null) {
			btnDot = im.getBmId(R.drawable.btn_dot);
		}
		// Each frame moves the dot w60/5 pixels toward the new side and requests another redraw
		// until it passes the rest position by w60/2; then it is drawn at rest. With w60 = 60, the
		// step is 12 pixels.
		if (bswitch) {//开
			btnBg = im.getBmId(R.drawable.btn_bgs);
			canvas.drawBitmap(btnBg, fw - w60 - btnBg.getWidth(), dy + h120 / 2 - btnBg.getHeight() / 2, paint);
			bmMoveW_warn += w60/5;
			if (bmMoveW_warn >= bmFixationW_warn + w60 / 2) {
				drawSwitchBM(canvas, bmFixationW_warn, dy + h120 / 2); 
			} else {
				drawSwitchBM(canvas, bmMoveW_warn, dy + h120 / 2);
				postInvalidate();
			}
		} else {//关
			btnBg = im.getBmId(R.drawable.btn_bgn);
			canvas.drawBitmap(btnBg, fw - w60 - btnBg.getWidth(), dy + h120 / 2 - btnBg.getHeight() / 2, paint);
			// Off: the same slide toward the left end, subtracting each frame until the position
			// is at or below the rest position minus w60/2.
			bmMoveW_warn -= w60/5;
			if (bmMoveW_warn <= bmFixationW_warn - w60 / 2) {
				drawSwitchBM(canvas, bmFixationW_warn, dy + h120 / 2); 
			} else {
				drawSwitchBM(canvas, bmMoveW_warn, dy + h120 / 2);
				postInvalidate();
			}
		}

		dy += h120;
		// Pressed highlights on the two time rows appear only while the switch is on, because the
		// rows are inactive when it is off.
		if (bswitch) {
			if (selIndex == 6) {
				dst.set(0, dy + 1, fw, dy + h150);
				paint.setColor(DR.clr_item_bg_gray);
				canvas.drawRect(dst, paint);
			} else if (selIndex == 7) {
				dst.set(0, dy + h150 + 1, fw, dy + h150 * 2 + 2);
				paint.setColor(DR.clr_item_bg_gray);
				canvas.drawRect(dst, paint);
			}
		}

		// Stored times are padded to two-digit "HH:MM" for display; for example, a stored "7:5" is
		// shown as "07:05". Values without a colon are shown as stored.
		startTime = bat.dm.getAutoChargTimer();
		endTime = bat.dm.getToBackTimer();
		if (startTime != null) {
			startTime = startTime.trim();
			String[] splitS = startTime.split(":");
			if(splitS.length >= 2){
				String tem1 = splitS[0];
				String tem2 = splitS[1];
				if (tem1.length() <= 1) {
					tem1 = "0" + tem1;
				}
				if (tem2.length() <= 1) {
					tem2 = "0" + tem2;
				}
				startTime = tem1 + ":" + tem2;
			}
		}
		if (endTime != null) {
			endTime = endTime.trim();
			String[] splitE = endTime.split(":");
			if(splitE.length >= 2){
				String tem1 = splitE[0];
				String tem2 = splitE[1];
				if (tem1.length() <= 1) {
					tem1 = "0" + tem1;
				}
				if (tem2.length() <= 1) {
					tem2 = "0" + tem2;
				}
				endTime = tem1 + ":" + tem2;
			}
		}
		
		// Row text is dimmed to gray while the switch is off, to show the times cannot be edited.
		if (bswitch) {
			paint.setColor(DR.clr_black_33);
		} else {
			paint.setColor(DR.clr_item_bg_gray2);
		}
		paint.setTextSize(PaintUtil.fontS_4);
		canvas.drawText("自动恢复原有模式时间  ", bat.margin_60, dy + h150 + PaintUtil.fontHH_4 + h150 * 0.5f, paint);
		paint.setTextSize(PaintUtil.fontS_6);
		canvas.drawText(endTime + "", fw-bat.margin_60 - paint.measureText(endTime + ""), dy + PaintUtil.fontHH_6 + h150 + h150 * 0.5f, paint);
		
		if (bswitch) {
			paint.setColor(DR.clr_black_33);
		} else {
			paint.setColor(DR.clr_item_bg_gray2);
		}
		paint.setTextSize(PaintUtil.fontS_4);
		canvas.drawText("充电提醒时间  ", bat.margin_60, dy + PaintUtil.fontHH_4 + h150 * 0.5f, paint);
		paint.setTextSize(PaintUtil.fontS_6);
		canvas.drawText(startTime + "", fw - bat.margin_60 - paint.measureText(startTime + ""), dy + PaintUtil.fontHH_6 + h150 * 0.5f, paint);
		
	}
	
	private void drawBottomBar(Canvas canvas) {
		// The footer takes whatever height is left below the three bands; with fh = 1845 it starts
		// at 1695 and bth is 150.
		dy = tth + parth_1 + parth_2 + parth_3;
		bth = fh - dy;
		paint.setColor(DR.clr_title_bg);
		canvas.drawRect(0, dy, fw, fh, paint);

		paint.setColor(DR.clr_item_divide_gray);
		canvas.drawLine(0, dy, fw, dy, paint);

		paint.setColor(DR.clr_black_33);
		paint.setTextSize(PaintUtil.fontS_4);
		String chargeCountStr = "充电统计:";
		
		canvas.drawText(chargeCountStr, w60, dy + bth / 2 + PaintUtil.fontHH_4, paint);
		// Items are laid out left to right with tempFloat as the running x: a gap of h150/3 before
		// each icon and h120/4 after it. On a 1845-high screen these are 50 and 30 pixels.
		tempFloat = w60 + paint.measureText(chargeCountStr) + h150 / 3;
		bm = im.getBmId(R.drawable.display_2);
		if (bm != null) {
			canvas.drawBitmap(bm, tempFloat, dy + bth / 2 - bm.getHeight() / 2, null);
		}
		tempFloat += bm.getWidth() + h120 / 4;
		chargeCountStr = "完全" + BatteryActivity.fullCount + "次";
		canvas.drawText(chargeCountStr, tempFloat, dy + bth / 2 + PaintUtil.fontHH_4, paint);
		tempFloat += paint.measureText(chargeCountStr) + h150 / 3;
		bm = im.getBmId(R.drawable.display_1);
		if (bm != null) {
			canvas.drawBitmap(bm, tempFloat, dy + bth / 2 - bm.getHeight() / 2, null);
		}

		tempFloat += bm.getWidth() + h120 / 4;
		chargeCountStr = "不完全" + BatteryActivity.notFullCount + "次";
		canvas.drawText(chargeCountStr, tempFloat, dy + bth / 2 + PaintUtil.fontHH_4, paint);
		
	}

	private void drawTitleBar(Canvas canvas) {
		paint.setColor(DR.clr_title_bg);
		dst.set(0, 0, fw, bat.h150);
		canvas.drawRect(dst, paint);

		paint.setColor(DR.clr_black_33);
		paint.setTextSize(PaintUtil.fontS_e5);
		canvas.drawText("省电", fw / 2 - paint.measureText("省电") / 2, bat.h150 / 2 + PaintUtil.fontHH_e5, paint);
		
		paint.setColor(DR.clr_item_divide_gray);
		canvas.drawLine(0, bat.h150, fw, bat.h150, paint);
		
		// The settings icon shows its pressed image while selIndex is 11, set by a touch in the
		// right sixth of the title bar.
		if (selIndex == 11) {
			set = im.getBmId(R.drawable.set_s);
		} else {
			set = im.getBmId(R.drawable.set_n);
		}
		canvas.drawBitmap(set, fw - bat.margin_60 - set.getWidth(), bat.h150 / 2 - set.getHeight() / 2, paint);
	}

	/**
	 * 触摸事件监听
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event path falls through to invalidate below, so pressed highlights appear and
		// clear at once.
		try {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Any touch clears the activity's isExit flag.
					BatteryActivity.isExit = false;
					tdx = event.getX();
					tdy = event.getY();
					tlx = tdx;
					tly = tdy;
					movedx = 0;
					movedy = 0;
					// Down only records which area was hit, for highlighting. Bounds are strict,
					// so a touch exactly on a band edge matches no row.
					if (tdy < tth) {//顶区
						if (tdx > fw * 5 / 6) {
							selIndex = 11;
						}
					} else  if (tdy > tth + parth_1 + h120 && tdy < tth + parth_1 + h120 + h150) {//最佳性能
						if(tdx > margin && tdx < marginr - margin4){
							selIndex = 3;
						}else if(tdx > marginr - margin4 && tdx < marginr){
							selIndex = 9;
						}
					} else if (tdy > tth + parth_1 + h120 + h150 && tdy < tth + parth_1 + h120 + h150 * 2) {//超长待机
						selIndex = 4;
					} else if (tdy > tth + parth_1 + h120+ h150 * 2 && tdy < tth + parth_1 + +h120 + h150 * 3) {//选择模式
						selIndex = 5;
					} else if (tdy > tth + parth_1 + parth_2 + h120 && tdy < tth + parth_1 + parth_2 + h120 + h150) {//智能充电提醒起始时间
						selIndex = 6;
					} else if (tdy > tth + parth_1 + parth_2 + h120 + h150 && tdy < tth + parth_1 + parth_2 + h120 + h150 * 2) {//智能充电提醒结束时间
						selIndex = 7;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					tmx = event.getX();
					tmy = event.getY();
					// Adds the absolute step since the last event. Once either total passes sill,
					// the highlight is dropped and the later ACTION_UP is ignored.
					movedx += Math.abs(tmx - tlx);
					movedy += Math.abs(tmy - tly);
					tlx = tmx;
					tly = tmy;
					if (movedx > sill || movedy > sill) {
						selIndex = -1;
					}
					break;
				case MotionEvent.ACTION_UP:
					// The highlight is always cleared on release. A gesture counts as a tap only
					// if its travel stayed within sill on both axes.
					selIndex = -1;
					tux = event.getX();
					tuy = event.getY();
					if (movedx > sill || movedy > sill) {
						break;
					}
					// A tap in the right sixth of the title bar asks the activity to switch to
					// view 1.
					if (tuy < tth) {//顶区
						if (tux > fw * 5 / 6) {
							bat.changeView(1);
						}
						break;
					}
					// A tap in the left half of the battery panel opens the system battery-usage
					// page.
					if (tuy > tth && tuy < tth + parth_1) {//左区
						if (tux < fw / 2) {
							turnToBatteryConsumeDetail();
							break;
						}
					}else if (tuy > tth + parth_1 + h120 && tuy < tth + parth_1 + h120 + h150) {//最佳性能
						// The right quarter of the first row (up to marginr) opens the switch
						// editor for the best-performance mode. A tap elsewhere in the row opens
						// its confirm dialog.
						if (tux > fw * 3 / 4 && tux < marginr) {
							if (isDialogShowing()) {
								break ;
							}
							// The toggle callbacks change bat.besMode in place while the editor is
							// open. onOk saves the result, and onCancle reloads the stored copy to
							// discard the changes.
							VBtnSwitch btnDialogView = new VBtnSwitch(bat, bat.besMode, fh, fw, new VBtnSwitch.DCallback() {
								
								@Override
								public void onWifi() {
									if (bat.besMode.wifi) {
										bat.besMode.wifi = false;
									} else {
										bat.besMode.wifi = true;
									}
								}
								
								@Override
								public void onOk() {
									if (btnPop != null) {
										btnPop.dismiss();
									}
									try {
										// isBalModeChange records whether the edited mode differs
										// from the stored one before it is overwritten.
										if (bat.besMode.equals(bat.dm.getBestMode())) {
											BatteryActivity.isBalModeChange = false;
										} else {
											BatteryActivity.isBalModeChange = true;
										}
										bat.dm.saveBestMode(bat.besMode);
									} catch (Exception e) {
										e.printStackTrace();
									}
									try {
										// Edits are applied to the device at once only when best
										// performance is the active mode ("1"); otherwise they are
										// just saved.
										if ("1".equals(bat.modeSelect)) {//用户正在使用最佳性能模式，则改变
											bat.dm.deleteBackMode();//当用户重新设定模式时，之前保存的原有模式数据将清空
											bat.sendBroadcast(new Intent(DR.broad_cancel_tobackmode));//关闭定时自动恢复原始模式
											oneKeyChange(bat.besMode);
											bat.dm.saveBestMode(bat.besMode);
											bat.fu.writePrivate(bat, FileUtil.mode_select_path, "1");
											String read = bat.fu.readPrivate(bat, FileUtil.mode_select_path);
											bat.modeSelect = read.trim();

											bat.sendBroadcast(new Intent("com.lantatix.savebattery.modechange"));
											BatteryActivity.isBalModeChange = false;
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								
								@Override
								public void onNet() {
									if (bat.besMode.net) {
										bat.besMode.net = false;
									} else {
										bat.besMode.net = true;
									}
								}
								
								@Override
								public void onLight() {
									// Brightness cycles 75 to 150 to 255 and back to 75; any other
									// value also goes to 150.
									if (bat.besMode.brightness == 255) {
										bat.besMode.brightness = 75;
									} else if (bat.besMode.brightness == 150) {
										bat.besMode.brightness = 255;
									} else {
										bat.besMode.brightness = 150;
									}
								}
								
								@Override
								public void onCancle() {
									if (btnPop != null) {
										btnPop.dismiss();
									}
									try {
										if (bat.dm.getBestMode() != null) {
											bat.besMode = bat.dm.getBestMode();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								
								@Override
								public void onBlue() {
									// A value of -1 marks Bluetooth as unavailable: it stays -1
									// and a toast is shown. Otherwise the value flips between 1
									// and 0.
									if (bat.besMode.blue == 1) {
										bat.besMode.blue = 0;
									} else if (bat.besMode.blue == -1) {
										bat.showToast("蓝牙不可用");
									} else {
										bat.besMode.blue = 1;
									}
								}

								@Override
								public void onSync() {
									if (bat.besMode.syn) {
										bat.besMode.syn = false;
									} else {
										bat.besMode.syn = true;
									}
								}

								@Override
								public void onScreen() {
									// Screen timeout cycles 60, 30, 15; any other value returns to
									// 60.
									if (bat.besMode.timerout == 60) {
										bat.besMode.timerout = 30;
									} else if (bat.besMode.timerout == 30) {
										bat.besMode.timerout = 15;
									} else {
										bat.besMode.timerout = 60;
									}
								}
							});
							// The -1 sizes are MATCH_PARENT, so the popup covers the screen with a
							// translucent black backdrop. The popup is focusable and accepts
							// outside touches.
							btnPop = new PopupWindow(btnDialogView, -1, -1);
							btnPop.setOutsideTouchable(true);
							btnPop.setFocusable(true);
							btnPop.setBackgroundDrawable(new ColorDrawable(0x88000000));
							btnPop.showAtLocation(btnDialogView, Gravity.CENTER, 0, 0);
						} else if (tux < fw * 3 / 4) {
							if (isDialogShowing()) {
								break ;
							}
							try {
								// Refreshes modeSelect from the stored marker file before the
								// dialog opens, so it sees the current mode.
								bat.modeSelect = bat.fu.readPrivate(bat, FileUtil.mode_select_path).trim();
							} catch (Exception e) {
								e.printStackTrace();
							}
							dv1 = new DialogView(bat, bat.besMode,fh,fw, 1, new DialogView.DCallback() {
								
								@Override
								public void onOk() {
									if (dayPop != null) {
										dayPop.dismiss();
									}
									// Selecting a mode clears any saved original mode and cancels
									// the scheduled restore, then applies and stores the new mode.
									// The stored marker makes drawModeItem highlight this row.
									try {
										bat.dm.deleteBackMode();//当用户重新设定模式时，之前保存的原有模式数据将清空
										bat.sendBroadcast(new Intent(DR.broad_cancel_tobackmode));//关闭定时自动恢复原始模式
										oneKeyChange(bat.besMode);
										bat.dm.saveBestMode(bat.besMode);
										// The marker is written, then read back into bat.modeSelect, so
										// drawModeItem highlights the row that was actually
										// stored.
										bat.fu.writePrivate(bat, FileUtil.mode_select_path, "1");
										String read = bat.fu.readPrivate(bat, FileUtil.mode_select_path);
										bat.modeSelect = read.trim();

										bat.sendBroadcast(new Intent("com.lantatix.savebattery.modechange"));
										BatteryActivity.isBalModeChange = false;
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								
								@Override
								public void onCancle() {
									if (dayPop != null) {
										dayPop.dismiss();
									}
								}
							});
							
							dayPop = new PopupWindow(dv1,-1,-1);
							dayPop.setOutsideTouchable(true);
							dayPop.setFocusable(true);
							dayPop.setBackgroundDrawable(new ColorDrawable(0x88000000));
							dayPop.showAtLocation(dv1, Gravity.CENTER, 0, 0);
						}
					} else if (tuy > tth + parth_1 + h120 + h150 && tuy < tth + parth_1 + h120 + h150 * 2) {//超长待机
						if (isDialogShowing()) {
							break;
						}
						try {
							bat.modeSelect = bat.fu.readPrivate(bat, FileUtil.mode_select_path).trim();
						} catch (Exception e) {
							e.printStackTrace();
						}
						dv2 = new DialogView(bat, bat.ultMode,fh,fw, 2, new DialogView.DCallback() {
							
							@Override
							public void onOk() {
								if (ultPop != null) {
									ultPop.dismiss();
								}
								try {
									bat.dm.deleteBackMode();//当用户重新设定模式时，之前保存的原有模式数据将清空
									bat.sendBroadcast(new Intent(DR.broad_cancel_tobackmode));//关闭定时自动恢复原始模式
									// The ultra-standby mode is applied, and its marker "2" is
									// written and read back into bat.modeSelect.
									oneKeyChange(bat.ultMode);
									bat.fu.writePrivate(bat, FileUtil.mode_select_path, "2");
									String read = bat.fu.readPrivate(bat, FileUtil.mode_select_path);
									bat.modeSelect = read.trim();

									bat.sendBroadcast(new Intent("com.lantatix.savebattery.modechange"));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							
							@Override
							public void onCancle() {
								if (ultPop != null) {
									ultPop.dismiss();
								}
							}
						});
						ultPop = new PopupWindow(dv2,-1,-1);
						ultPop.setOutsideTouchable(true);
						ultPop.setFocusable(true);
						ultPop.setBackgroundDrawable(new ColorDrawable(0x88000000));
						ultPop.showAtLocation(dv2, Gravity.CENTER, 0, 0);
					} else if (tuy > tth + parth_1 + h120+ h150 * 2 && tuy < tth + parth_1 + +h120 + h150 * 3) {//选择模式
						if (isDialogShowing()) {
							break;
						}
						try {
							bat.modeSelect = bat.fu.readPrivate(bat, FileUtil.mode_select_path).trim();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// No dialog is opened when no user mode has been stored.
						Mode tem = bat.dm.getSelMode();
						if (tem == null) {
							break ;
						}
						bat.selMode = tem;
						dv3 = new DialogView(bat, bat.selMode,fh,fw, 3, new DialogView.DCallback() {
							
							@Override
							public void onOk() {
								if (selPop != null) {
									selPop.dismiss();
								}
								try {
									bat.dm.deleteBackMode();//当用户重新设定模式时，之前保存的原有模式数据将清空
									bat.sendBroadcast(new Intent(DR.broad_cancel_tobackmode));//关闭定时自动恢复原始模式
									// A stored timeout of 0 is replaced by 600 before the mode is
									// applied, so the screen timeout is never set to 0.
									if (bat.selMode.timerout == 0) {
										bat.selMode.timerout = 600;
									}
									oneKeyChange(bat.selMode);
									bat.fu.writePrivate(bat, FileUtil.mode_select_path, "3");
									String read = bat.fu.readPrivate(bat, FileUtil.mode_select_path);
									bat.modeSelect = read.trim();

									bat.sendBroadcast(new Intent("com.lantatix.savebattery.modechange"));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							
							@Override
							public void onCancle() {
								if (selPop != null) {
									selPop.dismiss();
								}
							}
						});
						selPop = new PopupWindow(dv3,-1,-1);
						selPop.setOutsideTouchable(true);
						selPop.setFocusable(true);
						selPop.setBackgroundDrawable(new ColorDrawable(0x88000000));
						selPop.showAtLocation(dv3, Gravity.CENTER, 0, 0);
					}
					
					// Only the right third of the reminder header toggles the switch; a tap
					// elsewhere in that band does nothing.
					if (tuy > tth + parth_1 + parth_2 && tuy < tth + parth_1 + parth_2 + h120) {//智能充电提醒
						if (tux > fw * 2 / 3) {//开关
							onClickSwitch();
						}
						break;
					}
					// The time rows respond only while the marker file exists and no popup is
					// open. The stored "h:m" is split and handed unpadded to the time picker.
					if (tuy > tth + parth_1 + parth_2 + h120 && tuy < tth + parth_1 + parth_2 + h120 + h150) {//智能充电提醒起始时间
						if (FileUtil.isExists(bat.dataPath + FileUtil.prompt_switch_path) != null && !isDialogShowing()) {
							try {
								flag = "start";
								String startTimer = bat.dm.getAutoChargTimer().trim();
								String[] times = startTimer.split(":");
								onClickTimeSelect(times,flag);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						break;
					}
					if (tdy > tth + parth_1 + parth_2 + h120 + h150 && tdy < tth + parth_1 + parth_2 + h120 + h150 * 2) {//智能充电提醒结束时间
						if (FileUtil.isExists(bat.dataPath + FileUtil.prompt_switch_path) == null){
							break ;
						}
						if (isDialogShowing()) {
							break;
						}
						try {
							flag = "end";
							String endTimer = bat.dm.getToBackTimer().trim();
							String[] times = endTimer.split(":");
							onClickTimeSelect(times,flag);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					break;
			}
		} catch (Exception e) {
			FileUtil.writeLog(bat, "onTouchEvent()异常信息:" + e.toString(),isDebug);
			e.printStackTrace();
		}
		// Redraws after every event so selIndex changes and any switch slide show at once.
		invalidate();
		// Returning true keeps the MOVE and UP events of the gesture coming to this view.
		return true;
	}
	
	String flag;
	/**
	 * Opens a full-screen time picker whose title depends on flag: "start" edits the
	 * charge-reminder time, and "end" edits the mode-restore time.
	 */
	private void onClickTimeSelect(String[] times, final String flag) {
		String titleStr = "";
		if ("start".equals(flag)) {
			titleStr = "设置提醒充电时间";
		} else if ("end".equals(flag)) {
			titleStr = "设置恢复时间";
		}
		VTimeSet setView = new VTimeSet(bat, fh, fw, times, titleStr, new VTimeSet.DCallBack() {
			
			@Override
			public void ok(int[] arr) {
				if (setPop != null && setPop.isShowing()) {
					setPop.dismiss();
				}
				/* 保存充电提醒时间 */
				if ("start".equals(flag)) {
					// Saves the time as unpadded "h:m" and re-arms the matching repeating alarm
					// with the same hour and minute. drawPromptButton pads it when shown.
					bat.dm.saveAutoChargTimer(arr[0] + ":" + arr[1]);
					AlarmUtil.setRepeatAlarm(bat, new Intent(DR.broad_alarm_start), arr[0] + "", arr[1] + "");
				} else if ("end".equals(flag)) {
					bat.dm.saveToBackTimer(arr[0] + ":" + arr[1]);
					AlarmUtil.setRepeatAlarm(bat, new Intent(DR.broad_alarm_end), arr[0] + "", arr[1] + "");
				}
				invalidate();
			}
			
			@Override
			public void cancle() {
				if (setPop != null && setPop.isShowing()) {
					setPop.dismiss();
				}
			}
		});
		setPop = new PopupWindow(setView, -1, -1);
		setPop.setOutsideTouchable(true);
		setPop.setFocusable(true);
		setPop.setBackgroundDrawable(new ColorDrawable(0x88000000));
		setPop.showAtLocation(setView, Gravity.CENTER, 0, 0);
	}

	/**
	 * Toggles the reminder switch. It updates the marker file and the alarms first, then sets the
	 * dot's new rest and start positions, and flips bswitch last, because the branches test its
	 * old value.
	 */
	private void onClickSwitch() {
		try {
			if (bswitch) {
				// Turning off deletes the marker and cancels the three delay alarms plus the start
				// and end reminders.
				FileUtil.delete(FileUtil.isExists(bat.dataPath + FileUtil.prompt_switch_path));
				AlarmUtil.cancleAlarm(bat, new Intent(DR.broad_alarm_delay_300));
				AlarmUtil.cancleAlarm(bat, new Intent(DR.broad_alarm_delay_60));
				AlarmUtil.cancleAlarm(bat, new Intent(DR.broad_alarm_low_delay_60));
				/* 充电提醒开始取消 */
				AlarmUtil.cancleAlarm(bat , new Intent(DR.broad_alarm_start));
				/* 充电结束提醒开始取消 */
				AlarmUtil.cancleAlarm(bat , new Intent(DR.broad_alarm_end));
			} else {
				FileUtil.createFile(bat.dataPath + FileUtil.prompt_switch_path);
				// Turning on uses the defaults 22:00 and 7:00 when a stored time is missing or
				// does not split into exactly two parts.
				String auto_charg_hour = "22", auto_charg_min = "0";
				String startTimer = bat.dm.getAutoChargTimer();
				if (startTimer != null) {
					String[] strsS = startTimer.trim().split(":");
					if (strsS.length == 2) {
						auto_charg_hour = strsS[0];
						auto_charg_min = strsS[1];
					}
				} 
				String end_charg_hour = "7", end_charg_min = "0";
				String endTimer = bat.dm.getToBackTimer();
				if(endTimer != null){
					String[] strsE = endTimer.trim().split(":");
					if(strsE.length == 2){
						end_charg_hour = strsE[0];
						end_charg_min = strsE[1];
					}
				}
				/* 设置充电开始提醒*/
				AlarmUtil.setRepeatAlarm(bat, new Intent(DR.broad_alarm_start), auto_charg_hour, auto_charg_min);
				/* 设置充电结束提醒*/
				AlarmUtil.setRepeatAlarm(bat, new Intent(DR.broad_alarm_end), end_charg_hour, end_charg_min);
			}
			
			/* 转换ui效果 start */
			if (bswitch) {
				// Was on: the dot now rests at the left end and starts from the right end, so
				// drawPromptButton slides it left. The else branch sets up the opposite slide.
				bmFixationW_warn = fw - w60 - btnBg.getWidth() + btnDot.getWidth() / 2;
				bmMoveW_warn = fw - w60 - btnDot.getWidth() / 2;
			} else {
				bmFixationW_warn = fw - w60 - btnDot.getWidth() / 2;
				bmMoveW_warn = fw - w60 - btnBg.getWidth() + btnDot.getWidth() / 2;
			}
			/* 转换ui效果 end */
			
			bswitch = !bswitch;
			
		} catch (Exception e) {
			Logger.e("VHome onClickSwitch() " + e.toString());
		}
	}
	
	/**
	 * Scales a height given against a 1200-pixel reference: with fh = 1845, formatHeight(20) =
	 * 36900/1200 = 30.
	 */
	private int formatHeight(int height) {
		return fh * height / 1200;
	}
	
	private int formatWidth(int width) {
		return fw * width / 720;
	}
	
	/**
	 * Reads the status bar height resource id through reflection on the platform's internal dimen
	 * class. It returns 0 if any step fails.
	 */
	private int getSBar() {
		int statusHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statusHeight;
	}
	
	/**
	 * True while any of the six popups is showing; tap handlers check it so a second editor never
	 * opens over the first.
	 */
	private boolean isDialogShowing() {
		if ((aboutPop != null && aboutPop.isShowing())
				|| (btnPop != null && btnPop.isShowing())
				|| (dayPop != null && dayPop.isShowing())
				|| (ultPop != null && ultPop.isShowing())
				|| (selPop != null && selPop.isShowing())
				|| (setPop != null && setPop.isShowing())
				) {
			return true;
		}
		return false;
	}
	
	//格式化时间,小于10时前面补0,大于等于10不变
	private String formatNum(int hour) {
		// Pads to two digits: 7 gives "07", and 12 stays "12".
		return (hour < 10) ? "0" + hour : hour + "";
	}
	
	private void drawSwitchBM(Canvas cvs, int w , int h) {
		try {
			if (null == btnDot) {
				btnDot = im.getBmId(R.drawable.btn_dot);
			}
			// Centres the dot bitmap on (w, h), reloading it first if it was cleared.
			cvs.drawBitmap(btnDot, w - btnDot.getWidth() / 2, h - btnDot.getHeight() / 2, null);
		} catch (Exception e) {
			Logger.e("VSet drawSwitchBM() " + e.toString());
		}
	}

	private void turnToBatteryConsumeDetail() {
		try {
			// Explicitly launches the system Settings power-usage screen; if that activity is
			// missing, the exception is caught and printed.
			Intent it = new Intent(Intent.ACTION_MAIN, null);
			it.addCategory(Intent.CATEGORY_LAUNCHER);
			ComponentName cn = new ComponentName("com.android.settings","com.android.settings.fuelgauge.PowerUsageSummary");
			it.setComponent(cn);
			bat.startActivity(it);		
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * 影响用户实时设置部分一键更改
	 * @param modeInfo
	 */
	private void oneKeyChange(Mode modeInfo) {
		// Creates SetUtil on first use and reuses it after that.
		if (setUtil == null) {
			setUtil = new SetUtil(bat);
		}
		try {
			setUtil.setWIFI(modeInfo.wifi);//Wifi
			setUtil.setMobileDataStatus(modeInfo.net);//移动数据
			// Any Bluetooth value other than 1, including -1, is applied as 0.
			if(modeInfo.blue == 1){
				setUtil.setBluetooch(1);//蓝牙
			}else{
				setUtil.setBluetooch(0);
			}
			setUtil.setScreenOffTimerout2(modeInfo.timerout);//关屏时间设置
			setUtil.setAutoSyncState(modeInfo.syn);//系统自动同步
			// Sets screen mode 0 before writing the mode's brightness.
			setUtil.setScreenMode(0);
			setUtil.saveScreenBrightness(bat, modeInfo.brightness);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Releases the drawing cache, cancels the timer and destroys any mode dialogs that were
	 * created. Errors are caught and printed.
	 */
	public void destory(){
		try {
			destroyDrawingCache();
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			if (dv1 != null) {
				dv1.destory();
			}
			if (dv2 != null) {
				dv2.destory();
			}
			if (dv3 != null) {
				dv3.destory();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
