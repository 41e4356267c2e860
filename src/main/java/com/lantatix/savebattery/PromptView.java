/*
 * Draws a centered rounded dialog with a title, a divider, a battery image, two lines of text and
 * a bottom strip holding either two buttons or one, and turns taps on that strip into DCallback
 * calls. The constructor derives most sizes from the given frame height and width. onLayout then
 * replaces fw and fh with the real view size and sets margin, and onDraw reads both kinds of
 * value. onTouchEvent stores the pressed button in selIndex so onDraw paints its highlight, then
 * on release fires ok or cancle unless the finger moved too far.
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

public class PromptView extends View{
	DCallback cb;
	Context ctx;
	int fw,fh;
	Bitmap battery;
	/**
	 * margin stays 0 until onLayout runs; the other sizes here are set in the constructor.
	 */
	int tth,both,unit,unith,height,width,marginl,padding,margin;
	String[] content ;
	String okStr;
	/**
	 * Touch tracking: down point, last point, summed movement, up point and current move point.
	 */
	float tmx,tmy,tlx,tly,movedx,movedy,tux,tuy,tdx,tdy;
	int r_8,dy,dialogw,dialogtth,dialogbth,dialogmdh,dialogCenter,divideDistance;
	ImgMng im;
	Paint paint;
	RectF rectf;
	
	/**
	 * Pressed part of the button strip: 1 left, 2 right, 3 the single full-width button, -1 none;
	 * onDraw highlights the matching area.
	 */
	int selIndex = -1;
	
	/**
	 * true shows a single button; false shows two buttons, and the left label then depends on
	 * isFirst.
	 */
	boolean flag;
	boolean isFirst;
	
	public PromptView(Context ctx) {
		super(ctx);
	}

	/**
	 * content must hold at least three strings: content[0] is the title, content[1] and content[2]
	 * the two text lines. Sizes scale from a 720x1200 reference; for fw=720 and fh=1200 the dialog
	 * is 610 wide, marginl is 55, the top and bottom bands are 92 tall and the corner radius is 8.
	 */
	public PromptView(Context ctx,int fh, int fw, String[] content,boolean flag,boolean isFirst,DCallback cb) {
		super(ctx);
		paint = PaintUtil.paint;
		im = ImgMng.getInstance(ctx);
		dst = new Rect();
		rectf = new RectF();
		this.content = content;
		this.flag = flag;
		this.isFirst = isFirst;
		this.ctx = ctx;
		this.fh = fh;
		this.fw = fw;
		this.cb = cb;
		this.battery = im.getBmId(R.drawable.battery);
		
		//计算缩减尺寸
		this.tth = fh/14;
		this.unit = fh/12;
		this.height = unit*5;
		this.width = fw * 610/720;
		this.padding = fw*20/720;
		this.marginl = fw/2 - width/2;
		this.unith = fh*40/1200;
		
		setFocusable(true);
	    setFocusableInTouchMode(true);
	    requestFocus();

		r_8 = fh*8/1200;
		
		this.dialogtth = this.dialogbth = fh*92/1200;
		this.dialogw = fw * 610/720;
		this.divideDistance = fw*30/720;
		// The middle band fits the battery bitmap with divideDistance of space above and below it,
		// so its height follows the bitmap's pixel height.
		this.dialogmdh = this.divideDistance*2+this.battery.getHeight();
		this.dialogCenter = this.dialogtth + this.dialogmdh/2;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(PaintUtil.pfd);  
		dy = 0;
		
		paint.setColor(Color.WHITE);
		// The middle band straddles fh/2, with the title band above it and the button band below
		// it.
		rectf.set(fw/2-dialogw/2,fh/2-dialogmdh/2-dialogtth,fw/2+dialogw/2,fh/2+dialogmdh/2+dialogbth);

		canvas.drawRoundRect(rectf, r_8, r_8, paint);
		
		paint.setColor(DR.clr_black_33);
		paint.setTextSize(PaintUtil.fontS_4);
		// The title is centered horizontally, and PaintUtil.fontHH_4 is added to the top band's
		// middle y to place the baseline.
		canvas.drawText(content[0], fw/2-paint.measureText(content[0])/2, fh/2-dialogmdh/2-dialogtth/2+PaintUtil.fontHH_4, paint);
		
		paint.setColor(DR.clr_dialog_line);
		canvas.drawLine(fw/2-dialogw/2,fh/2-dialogmdh/2,fw/2+dialogw/2,fh/2-dialogmdh/2,paint);
		
		// The battery sits at x = margin*2.5, vertically centered; the two text lines end at fw -
		// margin*2.5, a third of unit above and below the centre.
		canvas.drawBitmap(battery, margin*2.5f, fh/2-battery.getHeight()/2, paint);
		
		paint.setColor(DR.clr_black_33);
		paint.setTextSize(PaintUtil.fontS_5);
		canvas.drawText(content[1], fw - margin*2.5f -paint.measureText(content[1]), fh/2-unit/3+PaintUtil.fontHH_5, paint);
		paint.setTextSize(PaintUtil.fontS_5);
		canvas.drawText(content[2], fw - margin*2.5f -paint.measureText(content[2]), fh/2+unit/3+PaintUtil.fontHH_5, paint);
		
		if(!flag){
			if(isFirst){
				okStr = "不再提示";
			}else{
				okStr = "开启超长待机";
			}
			
			//画选择背景
			if(selIndex == 1){
				if(leftDrawable == null)
					leftDrawable = new ShapeDrawable(new RoundRectShape(new float[] {0,0,0,0,0,0,r_8, r_8 },null,null));
				leftDrawable.setBounds(fw/2-dialogw/2,fh/2+dialogmdh/2,fw/2,fh/2+dialogmdh/2+dialogbth);
				leftDrawable.getPaint().setColor(DR.clr_item_bgs);
				leftDrawable.draw(canvas);
			}else if(selIndex == 2){
				if(rightDrawable == null)
					rightDrawable = new ShapeDrawable(new RoundRectShape(new float[] {0,0,0,0,r_8, r_8,0,0 },null,null));
				rightDrawable.setBounds(fw/2,fh/2+dialogmdh/2,fw/2+dialogw/2,fh/2+dialogmdh/2+dialogbth);
				rightDrawable.getPaint().setColor(DR.clr_item_bgs);
				rightDrawable.draw(canvas);
			}
			
			paint.setColor(DR.clr_dialog_line);
			canvas.drawLine(fw/2-dialogw/2,fh/2+dialogmdh/2,fw/2+dialogw/2,fh/2+dialogmdh/2,paint);
			canvas.drawLine(fw/2,fh/2+dialogmdh/2,fw/2,fh/2+dialogmdh/2+dialogbth,paint);
			
			paint.setColor(DR.clr_text_blue);
			paint.setTextSize(PaintUtil.fontS_4);
			// Each label sits a quarter of the dialog width left or right of centre, which centers
			// it in its half.
			canvas.drawText(okStr, fw/2-dialogw/4-paint.measureText(okStr)/2, fh/2+dialogmdh/2+dialogbth/2+PaintUtil.fontHH_4, paint);
			
			canvas.drawText("知道了", fw/2+dialogw/4-paint.measureText("知道了")/2, fh/2+dialogmdh/2+dialogbth/2+PaintUtil.fontHH_4, paint);
		}else{
			paint.setColor(DR.clr_dialog_line);
			canvas.drawLine(fw/2-dialogw/2,fh/2+dialogmdh/2,fw/2+dialogw/2,fh/2+dialogmdh/2,paint);
			//画选择背景
			if(selIndex == 3){
				if(centerDrawable == null)
					centerDrawable = new ShapeDrawable(new RoundRectShape(new float[] {0,0,0,0,r_8, r_8,r_8, r_8 },null,null));
				centerDrawable.setBounds(fw/2-dialogw/2,fh/2+dialogmdh/2,fw/2+dialogw/2,fh/2+dialogmdh/2+dialogbth);
				centerDrawable.getPaint().setColor(DR.clr_item_bgs);
				centerDrawable.draw(canvas);
			}
			
			paint.setColor(DR.clr_text_blue);
			paint.setTextSize(PaintUtil.fontS_4);
			canvas.drawText("知道了", fw/2-paint.measureText("知道了")/2, fh/2+dialogmdh/2+dialogbth/2+PaintUtil.fontHH_4, paint);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				tdx = event.getX();
				tdy = event.getY();
				tlx = tdx;
				tly = tdy;
				movedx = movedy = 0;
				// The button band runs from the middle band's bottom edge to dialogbth below it.
				// marginl marks the dialog's sides because width equals dialogw.
				if(tdy > fh/2+dialogmdh/2 && tdy < fh/2+dialogmdh/2+dialogbth){
					if(!flag){
						if(tdx > marginl && tdx < fw/2){
							this.selIndex = 1;
						}else if(tdx > fw/2 && tdx< fw - marginl){
							this.selIndex = 2;
						}
					}else{
						if(tdx > marginl && tdx < fw - marginl){
							this.selIndex = 3;
						}
					}
					
				}
				break;
			case MotionEvent.ACTION_UP:
				tux = event.getX();
				tuy = event.getY();
				// The highlight clears on every release. If the summed movement passed 50 pixels
				// on either axis, the gesture counts as a drag and fires nothing.
				this.selIndex = -1;
				if(movedx> 50 || movedy >50)
					break;
				if(tuy > fh/2+dialogmdh/2 && tuy < fh/2+dialogmdh/2+dialogbth){
					if(!flag){
						if(tux > marginl && tux < fw/2){
							// The release point is tested again, so pressing one button and
							// releasing on the other fires the one released on. In one-button mode
							// the single button calls cancle.
							this.cb.ok();
						}else if(tux > fw/2 && tux< fw - marginl){
							this.cb.cancle();
						}
					}else{
						if(tux > marginl && tux < fw - marginl){
							this.cb.cancle();
						}
					}
					
				}
				break;
			case MotionEvent.ACTION_MOVE:
				tmx = event.getX();
				tmy = event.getY();
				// Absolute steps from the last point are summed, so back-and-forth motion still
				// counts toward the 50-pixel limit.
				movedx += Math.abs(tmx - tlx);
				movedy += Math.abs(tmy - tly);
				tlx = tmx;
				tly = tmy;
				if(movedx > 50 || movedy >50)
					this.selIndex = -1;
				break;
		}
		// Every event redraws so selIndex changes show at once, and returning true keeps the
		// gesture's later events coming to this view.
		invalidate();
		return true;
	}
	
	Rect dst;
	ShapeDrawable leftDrawable;
	ShapeDrawable rightDrawable;
	ShapeDrawable centerDrawable;
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// These replace the constructor's fw and fh for centering in onDraw and onTouchEvent.
		// Sizes computed in the constructor keep the constructor values.
		fw = getWidth();
		fh = getHeight();
		// For fw=720 margin is 35, so the battery starts at x=87.5.
		margin = fw*35/720;
	}

	interface DCallback{
		void ok();
		void cancle();
	}
}
