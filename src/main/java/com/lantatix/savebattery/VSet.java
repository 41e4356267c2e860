/*
 * Draws a battery-app settings screen on a Canvas and turns taps on it into setting changes. The
 * screen has a title bar with a back button, a three-step low-battery reminder picker (20/30/40%),
 * two animated on/off switches (voice announcement and automatic ultra-long standby), and
 * "feedback" and "about" rows. All row heights are fractions of a 1845×1080 reference layout
 * computed once in the constructor; onDraw and onTouchEvent share those bounds, so both must
 * change together. Touch-down highlights a row, movement past a threshold cancels the tap, and
 * touch-up writes private files, sends an "update_switch" broadcast or calls activity.changeView.
 * A redraw is then requested.
 */
package com.lantatix.savebattery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import hz.dodo.Logger;

import java.io.File;

public class VSet extends View{
	
	//----------声明变量及对象------------------------------------------------------------------------------------------------------
	
	BatteryActivity activity;
	Paint paint;
	ImgMng imageManager;
	PopupWindow aboutPopup;

	int screenWidth, screenHeight;		//屏幕宽/高
	int titleHeight, row1Height, row2Height;	//标题栏/第1/2行高
	int columnX; 		//第二列X坐标
	float dotSpacing;     //第二列点间隔
	int drawY;			//最顶部当前Y坐标
	int rowTextOffset;		//第一列文字Y坐标偏移值
	int percentTextOffset;		//第二列文字Y坐标偏移值

	Bitmap arrowBitmap;
	Bitmap backBitmap;
	Bitmap dotBitmap;   //数字点
	Rect dstRect;       //图像绘制区域
	RectF tmpRectF;   	//临时RectF
	int cornerRadius;   //圆角半径
	
	float moveThreshold; 	//移动值的"阈值"
	float downTouchX, downTouchY; //初次按下手指的X/Y坐标
	float upTouchX, upTouchY;		//松开手指后的X/Y坐标
	float moveTouchX, moveTouchY;  //手指移动过程中的X/Y坐标
	float lastTouchX, lastTouchY;  //手指上一次的X/Y坐标
	float totalMoveX, totalMoveY;	//移动的总距离
	
	/**
	 * Row pressed during the current gesture: 1 back button, 2 feedback, 3 about, 4 the switch
	 * area, -1 none; drawing highlights only 1, 2 and 3.
	 */
	int selIndex = -1;		//被点击的项item
	float radius;
	
	Bitmap switchPointBitmap;
	Bitmap switchBgBitmap;
	Bitmap switchBitmap;
	
	/**
	 * True means the switch is on, which is stored as the absence of the voice_switch_path file
	 * under dataPath.
	 */
	boolean switchVoice; //声音开关   判断用
	int switchStep;    //切换动画点的步进值
	int switchWidth;    //切换动画长度
	int voiceFixedX;     //声音开关固定点
	int ultralongFixedX;    //超长待机固定点
	int voiceMoveX;     //声音开关移动点
	int ultralongMoveX;     //超长待机移动点
	
	boolean switchUltralong;  //超长待机开关   判断用
	
	/**
	 * Holds 2, 3 or 4, shown as 20%, 30% and 40%; any other value is drawn at the 40% dot.
	 */
	int lowPromptPercent;     //低电量提醒百分比值
	int itemHeight;
	//----------重载构造函数区 ------------------------------------------------------------------------------------------------------

	public VSet(Context context) {
		super(context);
	}
	
	/**
	 * 常用构造函数
	 * @param activity
	 */
	public VSet(BatteryActivity activity, int height, int width){
		super(activity);
		this.activity = activity;        
		this.paint = PaintUtil.paint;
		this.imageManager = ImgMng.getInstance(activity);
		this.dstRect = new Rect();
		this.tmpRectF = new RectF();
		
		this.screenHeight = height;
		this.screenWidth = width;
		
		// Twenty-five density-scaled pixels of finger travel separate a tap from a drag.
		moveThreshold = BatteryActivity.density * 25;
		
		// Every height is scaled from a 1845-pixel reference; at height 1845 this gives title 150,
		// row1 450, row2 150 and item 120, so the rows below the title start at 270.
		titleHeight = height * 150 / 1845;
		row1Height  = height * 450 / 1845;
		row2Height  = height * 150 / 1845;
		
		// At width 1080 the step is 45 and the range 54; onDraw moves the knob by step/5 = 9
		// pixels per frame.
		switchStep  = width * 45 / 1080 ;    //切换时一步的长度
		switchWidth = width * 54 / 1080 ;    //切换时的范围
		
		columnX = width * 394 / 1080; //第二列X坐标  右侧展示项
		rowTextOffset = height * 62 / 1845;
		itemHeight = height * 120 / 1845;
		percentTextOffset = height * 110 / 1845;
		
		readSelInfo(activity);
		
		switchPointBitmap = imageManager.getBmId(R.drawable.btn_dot);
		switchBgBitmap = imageManager.getBmId(R.drawable.btn_bgs);
		
		// A missing file reads as on, so a fresh install starts with the switch on.
		switchVoice = hz.dodo.FileUtil.isExists(activity.dataPath + FileUtil.voice_switch_path)==null;
		
		//声音开关开启或者关闭的关键点
		if(switchVoice==true){
			//开启
			voiceFixedX = width - switchWidth - switchPointBitmap.getWidth() / 2;
			// Starting moveX half the range past fixedX lets the first onDraw step already meet
			// its end test, so the knob appears at rest instead of sliding in.
			voiceMoveX = voiceFixedX + switchWidth/2;
		}else{
			voiceFixedX = width - switchWidth - switchBgBitmap.getWidth() + switchPointBitmap.getWidth() / 2;
			voiceMoveX = voiceFixedX - switchWidth/2;
		}
		
		// Same file-absence convention and resting-knob setup as the voice switch, using
		// Ultralong_switch_path.
		switchUltralong = hz.dodo.FileUtil.isExists(activity.dataPath + FileUtil.Ultralong_switch_path)==null;
		
		//超长待机开启或者关闭的关键点
		if(switchUltralong==true){
			//开启
			ultralongFixedX = width - switchWidth - switchPointBitmap.getWidth() / 2;
			ultralongMoveX = ultralongFixedX + switchWidth/2;
		}else{
			ultralongFixedX = width - switchWidth - switchBgBitmap.getWidth() + switchPointBitmap.getWidth() / 2;
			ultralongMoveX = ultralongFixedX - switchWidth/2;
		}
	}
	
	
	
	
	
	
	
	//----------方法区 ----------------------------------------------------------------------------------------------------------
	
	/**
	 * 读取低电量提醒配置
	 */
	private void readSelInfo(BatteryActivity activity){
		
		try{
			// A missing file means first use: default 4 (40%) is kept in memory and also written
			// out. An empty file gives 4 without rewriting, and an unparsable value is caught,
			// leaving the field at 0, which still draws at 40%.
			File tFile = FileUtil.isExists(activity.dataPath + FileUtil.low_prompt_value);
			if(tFile == null){
				lowPromptPercent = 4;
				activity.fu.writePrivate(activity, FileUtil.low_prompt_value, "4");
			}else{
				String tValue = activity.fu.readPrivate(activity, FileUtil.low_prompt_value);
				if(tValue==null || "".equals(tValue.trim())){
					lowPromptPercent = 4;
				}else{
					lowPromptPercent = Integer.parseInt(tValue.trim());
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(PaintUtil.pfd);
		canvas.drawColor(-1);
		// Any exception while drawing is printed and the rest of the frame is skipped, so one bad
		// bitmap leaves a partly blank screen rather than crashing.
		try{
			drawTitleBar(canvas);
			drawSetItem(canvas);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * 绘制设置项
	 */
	private void drawSetItem(Canvas canvas){
		
		// drawY walks down the screen; with the 1845 example it goes 150, then 270, the top of the
		// low-reminder row after the grey band.
		drawY = 0;
		drawY += titleHeight;
		
		paint.setColor(-987148);
		canvas.drawRect(0, drawY + 1, screenWidth, drawY + itemHeight, paint);
		
		drawY += itemHeight;
		
		paint.setColor(-13421773);
		paint.setTextSize(PaintUtil.fontS_4);
		canvas.drawText("低电量提醒:", activity.margin_60, drawY + activity.h150/2 + PaintUtil.fontHH_4, paint);
		
		
		dotBitmap = imageManager.getBmId(R.drawable.dot_n);
		// The three dots sit at columnX, columnX + dotSpacing/2 and columnX + dotSpacing, so
		// dotSpacing is the whole span left of the right margin minus one dot width.
		dotSpacing = screenWidth - columnX - activity.margin_60 - dotBitmap.getWidth();
		
		paint.setColor(-3618616);
		canvas.drawLine(columnX + activity.margin_60 * 0.1f, drawY + rowTextOffset, 
				screenWidth - activity.margin_60*1.1f, drawY + rowTextOffset, paint);
		
		canvas.drawBitmap(dotBitmap, columnX, drawY + rowTextOffset - dotBitmap.getHeight() / 2, paint);
		canvas.drawBitmap(dotBitmap, columnX + dotSpacing / 2.0f, drawY + rowTextOffset - dotBitmap.getHeight() / 2, paint);
		canvas.drawBitmap(dotBitmap, columnX + dotSpacing, drawY + rowTextOffset - dotBitmap.getHeight() / 2, paint);
		
		dotBitmap = imageManager.getBmId(R.drawable.dot_s);

		// The selected dot is redrawn over the normal dot at the position matching
		// lowPromptPercent; 4 and any unexpected value fall to the right-hand dot.
		if(lowPromptPercent == 2){
			canvas.drawBitmap(dotBitmap, columnX, drawY + rowTextOffset - dotBitmap.getHeight() / 2, paint);
		}else if(lowPromptPercent == 3){
			canvas.drawBitmap(dotBitmap, columnX + dotSpacing / 2.0f, drawY + rowTextOffset - dotBitmap.getHeight() / 2, paint);
		}else{
			canvas.drawBitmap(dotBitmap, columnX + dotSpacing, drawY + rowTextOffset - dotBitmap.getHeight() / 2, paint);
		}

		
		paint.setTextSize(PaintUtil.fontS_7);
		paint.setColor(-13421773);
		canvas.drawText("20%", columnX, drawY + percentTextOffset + PaintUtil.fontHH_7, paint);
		canvas.drawText("30%", columnX + dotSpacing / 2.0f, drawY + percentTextOffset + PaintUtil.fontHH_7, paint);
		canvas.drawText("40%", columnX + dotSpacing, drawY + percentTextOffset + PaintUtil.fontHH_7, paint);

		// Adds half of row1 (225 in the example), landing at 495, the vertical centre of the voice
		// row (420–570) used for its text and switch.
		drawY = (int)(drawY + row1Height * 1.5f/3);
		
		paint.setColor(-13421773);
		paint.setTextSize(PaintUtil.fontS_4);
		canvas.drawText("充电/低电量提醒语音播报", activity.margin_60, drawY + PaintUtil.fontHH_4, paint);
		
		if(switchVoice==false){
			//关闭
			switchBitmap = imageManager.getBmId(R.drawable.btn_bgn);
			canvas.drawBitmap(switchBitmap, screenWidth - switchWidth - switchBitmap.getWidth(),
					drawY - switchBitmap.getHeight() *0.5f, null);
			
			//判断小于某个值以后展示固定位置，否则展示动画
			voiceMoveX -= switchStep/5;
			// Knob animation for turning off: each frame moves voiceMoveX left by 9 and requests
			// another frame. Once it reaches fixedX minus half the range it is drawn at
			// voiceFixedX and the redraw loop stops.
			if(voiceMoveX <= voiceFixedX - switchWidth / 2){
				drawSwitchBM(canvas, voiceFixedX, drawY);
			}else{
				drawSwitchBM(canvas, voiceMoveX, drawY);
				postInvalidate();
			}
			
		}else{
			//开启
			switchBitmap = imageManager.getBmId(R.drawable.btn_bgs);
			canvas.drawBitmap(switchBitmap, screenWidth - switchWidth - switchBitmap.getWidth(),
					drawY - switchBitmap.getHeight() *0.5f, null);
			
			//判断大于某个值以后展示固定位置，否则展示动画
			voiceMoveX += switchStep/5;
			// Mirror of the off case: the knob moves right until it passes fixedX plus half the
			// range, then rests at voiceFixedX.
			if(voiceMoveX >= voiceFixedX + switchWidth / 2){
				drawSwitchBM(canvas, voiceFixedX , drawY);
			}else{
				drawSwitchBM(canvas, voiceMoveX , drawY);
				postInvalidate();
			}
		}
		

		// One third of row1 further (150 → 645) is the centre of the ultra-long standby row
		// (570–720); its two text lines are offset back up from that centre.
		drawY += row1Height/3;
		
		paint.setTextSize(PaintUtil.fontS_4);
		canvas.drawText("自动切换超长待机", activity.margin_60, drawY - activity.h150/2 + rowTextOffset + PaintUtil.fontHH_4, paint);
		
		paint.setColor(-5723992);
		paint.setTextSize(PaintUtil.fontS_6);
		canvas.drawText("低电量提醒无操作时自动切换", activity.margin_60, drawY - activity.h150/2 + percentTextOffset + PaintUtil.fontHH_6, paint);
		
		
		if(switchUltralong==false){
			//关闭
			switchBitmap = imageManager.getBmId(R.drawable.btn_bgn);
			canvas.drawBitmap(switchBitmap, screenWidth - switchWidth - switchBitmap.getWidth(),
					drawY - switchBitmap.getHeight() *0.5f, null);
			
			//判断小于某个值以后展示固定位置，否则展示动画
			ultralongMoveX -= switchStep/5;
			// Same per-frame slide-and-settle logic as the voice switch, driven by ultralongMoveX
			// and ultralongFixedX.
			if(ultralongMoveX <= ultralongFixedX - switchWidth / 2){
				drawSwitchBM(canvas, ultralongFixedX, drawY);
			}else{
				drawSwitchBM(canvas, ultralongMoveX , drawY);
				postInvalidate();
			}
			
		}else{
			//开启
			switchBitmap = imageManager.getBmId(R.drawable.btn_bgs);
			canvas.drawBitmap(switchBitmap, screenWidth - switchWidth - switchBitmap.getWidth(),
					drawY - switchBitmap.getHeight() *0.5f, null);
			
			//判断大于某个值以后展示固定位置，否则展示动画
			ultralongMoveX += switchStep/5;
			if(ultralongMoveX >= ultralongFixedX + switchWidth / 2){
				drawSwitchBM(canvas, ultralongFixedX , drawY);
			}else{
				drawSwitchBM(canvas, ultralongMoveX , drawY);
				postInvalidate();
			}
		}
		
		
		// Resets to the end of row1 (720 in the example) to draw the second grey band (720–840)
		// before the feedback row at 840.
		drawY = row1Height + itemHeight + titleHeight;
		
		paint.setColor(-987148);
		canvas.drawRect(0, drawY, screenWidth, drawY + itemHeight, paint);
		
		drawY += itemHeight;
		
		//判断是否选中切换颜色
		if(selIndex == 2){
			// A pressed row gets a light grey fill and the pressed arrow bitmap; release sets
			// selIndex to -1 and redraws, which removes the highlight.
			paint.setColor(-1118482);
			dstRect.set(0, drawY, screenWidth, drawY + row2Height);
			canvas.drawRect(dstRect, paint);
			arrowBitmap = imageManager.getBmId(R.drawable.set_arrows_d);
		}else{
			arrowBitmap = imageManager.getBmId(R.drawable.set_arrows_u);
		}
		
		paint.setColor(-13421773);
		paint.setTextSize(PaintUtil.fontS_4);
		canvas.drawText("问题反馈", activity.margin_60, drawY + row2Height /2 + PaintUtil.fontHH_4, paint);
		canvas.drawBitmap(arrowBitmap, screenWidth - activity.margin_60 - arrowBitmap.getWidth(), 
				drawY + row2Height /2 -  arrowBitmap.getHeight()/2, paint);
		
		
		drawY += row2Height;

		//判断是否选中切换颜色
		if(selIndex == 3){
			paint.setColor(-1118482);
			dstRect.set(0, drawY, screenWidth, drawY + row2Height);
			canvas.drawRect(dstRect, paint);
			arrowBitmap = imageManager.getBmId(R.drawable.set_arrows_d);
		}else{
			arrowBitmap = imageManager.getBmId(R.drawable.set_arrows_u);
		}
		
		paint.setColor(-13421773);
		paint.setTextSize(PaintUtil.fontS_4);
		canvas.drawText("关于", activity.margin_60, drawY + row2Height /2 + PaintUtil.fontHH_4, paint);
		canvas.drawBitmap(arrowBitmap, screenWidth - activity.margin_60 - arrowBitmap.getWidth(), 
				drawY + row2Height /2 -  arrowBitmap.getHeight()/2, paint);
		
		
		// Dividers are drawn last so the grey bands and highlights do not cover them. Full-width
		// lines bound each group; lines inset by itemHeight/2 separate rows inside a group.
		drawY = titleHeight;
		paint.setColor(-3618616);
		canvas.drawLine(0, drawY + itemHeight, screenWidth, drawY + itemHeight, paint);
		canvas.drawLine(itemHeight / 2, drawY + itemHeight + row1Height / 3, 
				screenWidth - itemHeight / 2, drawY + itemHeight + row1Height / 3, paint);
		canvas.drawLine(itemHeight / 2, drawY + itemHeight + row1Height * 2 /3, 
				screenWidth - itemHeight / 2, drawY + itemHeight + row1Height * 2 /3, paint);
		canvas.drawLine(0, drawY + itemHeight + row1Height, screenWidth, drawY + itemHeight + row1Height, paint);
		
		canvas.drawLine(0, drawY + itemHeight * 2 + row1Height, screenWidth,
				drawY + itemHeight * 2 + row1Height, paint);
		canvas.drawLine(itemHeight / 2, drawY + itemHeight * 2  + row1Height + row2Height,
				screenWidth - itemHeight / 2, drawY + itemHeight * 2 + row1Height + row2Height, paint);
		canvas.drawLine(0, drawY + itemHeight * 2  + row1Height + row2Height * 2, screenWidth
				, drawY + itemHeight * 2  + row1Height + row2Height * 2, paint);
		
	}
	
	/**
	 * 绘制标题栏
	 */
	private void drawTitleBar(Canvas canvas){
		
		paint.setColor(-526345);
		dstRect.set(0, 0, screenWidth, titleHeight);
		canvas.drawRect(dstRect, paint);
		
		paint.setColor(-16777216);
		paint.setTextSize(PaintUtil.fontS_e5);
		
		//绘制标题文字
		canvas.drawText("设置", 
				screenWidth * 0.5f - paint.measureText("设置") * 0.5f, titleHeight / 2 + PaintUtil.fontHH_e5, paint);
		
		// The back arrow shows its pressed bitmap only while a touch that began in the left sixth
		// of the title bar is still down.
		if(selIndex == 1){
			backBitmap = imageManager.getBmId(R.drawable.back_s);
		}else{
			backBitmap = imageManager.getBmId(R.drawable.back_n);
		}
		
		canvas.drawBitmap(backBitmap, activity.margin_60,
				titleHeight / 2 - backBitmap.getHeight() / 2, paint);
		
		paint.setColor(-3618616);
		canvas.drawLine(0, titleHeight, screenWidth, titleHeight, paint);
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// The hit-test bounds in each branch must match the row positions used by drawSetItem.
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			downTouchX = event.getX();
			downTouchY = event.getY();
			lastTouchX = downTouchX;
			lastTouchY = downTouchY;
			totalMoveX = 0;
			totalMoveY = 0;
			
			// Down only records which row to highlight; in the example a press at y 900 falls in
			// 840–990 and marks feedback (2). Points exactly on a boundary select nothing.
			if(downTouchY < titleHeight){
				if(downTouchX < screenWidth / 6){
					selIndex = 1;
				}
			}else if(downTouchY > titleHeight + itemHeight + row1Height / 2 
					&& downTouchY < titleHeight + itemHeight + row1Height){
				// Covers the lower half of row1 (495–720), spanning both switches, so they
				// highlight together.
				selIndex = 4;
			}else if(downTouchY > titleHeight + itemHeight * 2 + row1Height 
					&& downTouchY < titleHeight + itemHeight * 2 + row1Height + row2Height){
				selIndex = 2;
			}else if(downTouchY > titleHeight + itemHeight * 2 + row1Height + row2Height 
					&& downTouchY < titleHeight + itemHeight * 2 + row1Height + row2Height * 2){
				selIndex = 3;
			}
			
			break;
		case MotionEvent.ACTION_MOVE:
			
			moveTouchX = event.getX();
			moveTouchY = event.getY();
			
			// Sums absolute per-event steps, so a finger that wanders away and back still counts
			// its full path.
			totalMoveX += Math.abs(moveTouchX - lastTouchX);
			totalMoveY += Math.abs(moveTouchY - lastTouchY);
			lastTouchX = moveTouchX;
			lastTouchY = moveTouchY;
			// Only vertical travel clears the highlight during the move, but either axis can
			// cancel the tap on release.
			if(totalMoveY > moveThreshold){
				selIndex = -1;
			}
			break;
		case MotionEvent.ACTION_UP:
			// The highlight is cleared before the action runs, so a tap and a cancelled drag both
			// leave nothing highlighted.
			selIndex = -1;
			upTouchX = event.getX();
			upTouchY = event.getY();
			
			// More than moveThreshold of travel on either axis makes this a scroll-like gesture
			// with no action.
			if(totalMoveX > moveThreshold || totalMoveY > moveThreshold){
				break;
			}
			
			//设置项
			if(upTouchY < titleHeight){
				//标题栏部分
				if(upTouchX < screenWidth / 6){
					activity.changeView(0);
				} 
			}else if(upTouchY > titleHeight + itemHeight 
					&& upTouchY < titleHeight + itemHeight + row1Height / 3){				//低电量提醒
				// Tap columns use integer fractions of the width; at 1080 they are 324–540 → 20%,
				// 540–756 → 30% and above 756 → 40%. Touches left of 324 change nothing.
				if(upTouchX > screenWidth * 3/10 && upTouchX < screenWidth * 5/10){
					lowPromptPercent = 2;
					activity.fu.writePrivate(activity, FileUtil.low_prompt_value, "2");
					// Each new choice also resets lowPromptCount20_count to "0" alongside the
					// value.
					activity.fu.writePrivate(activity, FileUtil.lowPromptCount20_count, "0");
				}else if(upTouchX > screenWidth * 5/10 && upTouchX < screenWidth * 7/10){
					lowPromptPercent = 3;
					activity.fu.writePrivate(activity, FileUtil.low_prompt_value, "3");
					activity.fu.writePrivate(activity, FileUtil.lowPromptCount20_count, "0");
				}else if(upTouchX > screenWidth * 7/10){
					lowPromptPercent = 4;
					activity.fu.writePrivate(activity, FileUtil.low_prompt_value, "4");
					activity.fu.writePrivate(activity, FileUtil.lowPromptCount20_count, "0");
				}
			}else if(upTouchY > titleHeight + itemHeight + row1Height / 3 
					&& upTouchY < titleHeight + itemHeight + row1Height * 2 / 3){	//充电提示语音
				// The file is written before the flag flips, so an on switch creates the file
				// (meaning off) and an off switch deletes it.
				if(switchVoice){
					FileUtil.createFile(activity.dataPath + FileUtil.voice_switch_path);
				}else{
					FileUtil.delete(new File(activity.dataPath + FileUtil.voice_switch_path));
				}
				
				
				// Sets up the slide animation: when going from on to off the knob starts at the
				// right end and fixedX is the left end, and the reverse when going from off to on.
				if(switchVoice==true){
					//开启
					voiceFixedX = screenWidth - switchWidth - switchBgBitmap.getWidth() + switchPointBitmap.getWidth() / 2;
					voiceMoveX = screenWidth - switchWidth - switchPointBitmap.getWidth() / 2;
				}else{
					voiceFixedX = screenWidth - switchWidth - switchPointBitmap.getWidth() / 2;
					voiceMoveX = screenWidth - switchWidth - switchBgBitmap.getWidth() + switchPointBitmap.getWidth() / 2;
				}
				
				// Flipped after the file and animation setup and before the broadcast, so the
				// extra carries the new state as "1" or "0".
				switchVoice = !switchVoice;
				
				Intent intent = new Intent("update_switch");
				intent.putExtra("switchVoice",switchVoice?"1":"0");
				activity.sendBroadcast(intent);
				
			}else if(upTouchY > titleHeight + itemHeight + row1Height * 2 / 3 
					&& upTouchY < titleHeight + itemHeight + row1Height){			//自动切换超长待机
				
				// Same file convention as the voice switch: creating Ultralong_switch_path stores
				// off, and deleting it stores on.
				if(switchUltralong){
					FileUtil.createFile(activity.dataPath + FileUtil.Ultralong_switch_path);
				}else{
					FileUtil.delete(new File(activity.dataPath + FileUtil.Ultralong_switch_path));
				}
				
				if(switchUltralong==true){
					//开启
					ultralongFixedX = screenWidth - switchWidth - switchBgBitmap.getWidth() + switchPointBitmap.getWidth() / 2;
					ultralongMoveX = screenWidth - switchWidth - switchPointBitmap.getWidth() / 2;
				}else{
					ultralongFixedX = screenWidth - switchWidth - switchPointBitmap.getWidth() / 2;
					ultralongMoveX = screenWidth - switchWidth - switchBgBitmap.getWidth() + switchPointBitmap.getWidth() / 2;
				}
				
				// Broadcast after flipping, so "switchUltralong" carries the new state.
				switchUltralong = !switchUltralong;
				
				Intent intent = new Intent("update_switch");
				intent.putExtra("switchUltralong",switchUltralong?"1":"0");
				activity.sendBroadcast(intent);
				
			}else if(upTouchY > titleHeight + itemHeight*2 + row1Height 
					&& upTouchY < titleHeight + itemHeight*2 + row1Height + row2Height){	//问题反馈
				activity.changeView(4);
				
			}else if(upTouchY > titleHeight + itemHeight*2 + row1Height + row2Height 
					&& upTouchY < titleHeight + itemHeight*2 + row1Height + row2Height * 2){ //关于
				activity.changeView(2);
				
			}
			
			break;
			
		}
		// Every event, including moves and cancelled taps, triggers a redraw so highlights and
		// switch animations update.
		postInvalidate();
		// Consuming all events keeps MOVE and UP arriving here after DOWN, which the tap logic
		// depends on.
		return true;
	}
	
	private void drawSwitchBM(Canvas cvs,int w,int h){
		try {
			if(null == switchPointBitmap){
				switchPointBitmap = imageManager.getBmId(R.drawable.btn_dot);
			}
			// w and h are the knob's centre; half the bitmap size is subtracted so it is drawn
			// centred there.
			cvs.drawBitmap(switchPointBitmap,  w - switchPointBitmap.getWidth()/2,  h - switchPointBitmap.getHeight()/2, null);
		} catch (Exception e) {
			Logger.e("VSet drawSwitchBM() " + e.toString());
		}
	}
}
