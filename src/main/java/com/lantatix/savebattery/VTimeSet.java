/*
 * Draws a modal time picker and handles touches on it. The picker is a white rounded card centred
 * in the frame, with a title, up and down arrows for hour and minute, the two-digit values, and a
 * cancel/confirm row. onTouchEvent stores the touched zone in selIndex. A press on an arrow starts
 * a Handler loop that keeps stepping the value through changNum until the loop is broken. A
 * release inside the button row, on the same half where the press began, calls DCallBack cancle or
 * ok with {hour, minute}. selIndex is the state shared by touch handling, the handler loop and
 * onDraw, which reads it to highlight the pressed arrow or button.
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
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

public class VTimeSet extends View {
    Context ctx;
    int frameWidth;
    int frameHeight;
    DCallBack callback;
    String[] times;
    String titleStr;
    Rect rect;
    RectF rectf;
    Paint paint;
    ImgMng imgMng;
    Bitmap arrowUp;
    Bitmap arrowDown;
    int hour;
    int minute;
    /**
     * Touched zone: 1 and 2 are hour up and down, 11 and 22 are minute up and down, 3 is cancel
     * and 33 is confirm. -1 (set on release, cancel or drag-off) and the initial 0 mean nothing is
     * selected.
     */
    int selIndex;
    int margin;
    int totalh;
    int totalh_h;
    int marginTop;
    String hourStr;
    String minuteStr;
    float textWidth;
    float sill;
    int cenw;
    ShapeDrawable leftDrawable;
    ShapeDrawable rightDrawable;
    float touchLastX;
    float touchLastY;
    float touchDownX;
    float touchDownY;
    float touchMoveX;
    float touchMoveY;
    float touchUpX;
    float touchUpY;    
    float movedx;
    float movedy;
    int padding4;
    int padding5;
    int padding6;
    int padding7;
    float r_20;
    int margin1;
    int marginr;
    int size;
    /**
     * Card width: frameWidth*610/720, so a 720-wide frame gives 610.
     */
    int dialogw;
    /**
     * Height of the button row; the constructor sets it equal to the title strip height dialogtth.
     */
    int dialogbth;
    int dialogtth;
    /**
     * Height of the middle band holding the arrows and digits; it is three title strips tall, so
     * 92 gives 276.
     */
    int dialogmdh;
    /**
     * Inset of the arrows from the card edges and offset of the digits, scaled as width*30/720.
     */
    int divideDistance;
    int dialogCenter;
    /**
     * Auto-repeat loop: each step message changes one value, then schedules msg_time_cycle, which
     * re-posts the step matching selIndex after 75 ms, so a held arrow steps about every 150 ms until
     * removeMessage() or a selIndex change breaks the chain.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try {
                switch(msg.what){
                case DR.msg_hour_plus:
                    changNum(DR.msg_hour_plus);
                    handler.sendEmptyMessageDelayed(DR.msg_time_cycle, 75);
                    break;
                case DR.msg_hour_reduce:
                    changNum(DR.msg_hour_reduce);
                    handler.sendEmptyMessageDelayed(DR.msg_time_cycle, 75);
                    break;
                case DR.msg_minute_plus:
                    changNum(DR.msg_minute_plus);
                    handler.sendEmptyMessageDelayed(DR.msg_time_cycle, 75);
                    break;
                case DR.msg_minute_reduce:
                    changNum(DR.msg_minute_reduce);
                    handler.sendEmptyMessageDelayed(DR.msg_time_cycle, 75);
                    break;
                case DR.msg_time_cycle:
                    if(selIndex == 1){
                        handler.sendEmptyMessageDelayed(DR.msg_hour_plus, 75);
                    }else if(selIndex == 2){
                        handler.sendEmptyMessageDelayed(DR.msg_hour_reduce, 75);
                    }else if(selIndex == 11){
                        handler.sendEmptyMessageDelayed(DR.msg_minute_plus, 75);
                    }else if(selIndex == 22){
                        handler.sendEmptyMessageDelayed(DR.msg_minute_reduce, 75);
                    }
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    
    /**
     * Leaves every field at its default; only the longer constructor sets up the sizes, callback
     * and times that onDraw and onTouchEvent read.
     */
    public VTimeSet(Context context) {
        super(context);
    }
    
    /**
     * Takes height before width, and the caller must pass the frame size in that order.
     */
    public VTimeSet(Context context, int height, int width, String[] tims, 
                     String title, DCallBack back) {
        super(context);
        ctx = context;
        frameHeight = height;
        frameWidth = width;
        callback = back;
        times = tims;
        titleStr = title;
        rect = new Rect();
        rectf = new RectF();
        // The static PaintUtil.paint is reused as it is, so each colour and text size set in
        // onDraw stays on that shared object.
        paint = PaintUtil.paint;
        imgMng = ImgMng.getInstance(context);
        sill = BatteryActivity.density*25;
        // times must hold at least two numeric strings, hour then minute; Integer.valueOf throws
        // NumberFormatException on text that is not a number.
        hour = Integer.valueOf(times[0]);
        minute = Integer.valueOf(times[1]);
        r_20 = PaintUtil.density*10;
        // Sizes scale against a 720x1200 layout. With height 1200 and width 720 this gives strip
        // heights of 92, dialogw 610, divideDistance 30, dialogmdh 276 and dialogCenter 230.
        dialogtth = dialogbth = height*92/1200;
        dialogw = width*610/720;
        divideDistance = width*30/720;
        dialogmdh = dialogtth*3;
        dialogCenter = dialogtth+dialogmdh/2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(PaintUtil.pfd);
        // Pads to two digits, so 7 shows as "07" and 15 shows as "15".
        if(hour<10){
            hourStr = "0"+hour;
        }else{
            hourStr = hour+"";
        }
        
        if(minute<10){
            minuteStr = "0"+minute;
        }else{
            minuteStr = minute+"";
        }
        
        paint.setColor(Color.WHITE);
        // The card spans the title strip, the middle band and the button row. For a 1200 frame the
        // vertical range is 600-138-92=370 to 600+138+92=830.
        rectf.set(frameWidth/2-dialogw/2, frameHeight/2-dialogmdh/2-dialogtth,
                frameWidth/2+dialogw/2, frameHeight/2+dialogmdh/2+dialogbth);
        canvas.drawRoundRect(rectf, r_20, r_20, paint);
        
        paint.setColor(DR.clr_home_item_text1);
        paint.setTextSize(PaintUtil.fontS_4);
        // Centres the title horizontally and places it in the middle of the title strip, using
        // fontHH_4 as the baseline offset.
        canvas.drawText(titleStr, frameWidth/2-paint.measureText(titleStr)/2, 
                frameHeight/2-dialogmdh/2-dialogtth/2+PaintUtil.fontHH_4, paint);
        
        paint.setColor(DR.clr_dialog_line);
        canvas.drawLine(frameWidth/2-dialogw/2, frameHeight/2-dialogmdh/2, frameWidth/2+dialogw/2, 
                        frameHeight/2-dialogmdh/2, paint);
        
        paint.setColor(Color.WHITE);
        //draw arrow
        if(selIndex==1){
            arrowUp = imgMng.getBmId(R.drawable.arrow_up_s);
        }else{
            arrowUp = imgMng.getBmId(R.drawable.arrow_up_n);
        }
        canvas.drawBitmap(arrowUp, frameWidth/2-dialogw/2+divideDistance, frameHeight/2-dialogmdh/2+divideDistance, paint);
        if(selIndex==11){
            arrowUp = imgMng.getBmId(R.drawable.arrow_up_s);
        }else{
            arrowUp = imgMng.getBmId(R.drawable.arrow_up_n);
        }
        canvas.drawBitmap(arrowUp, frameWidth/2+dialogw/2-divideDistance-arrowUp.getWidth(), frameHeight/2-dialogmdh/2+divideDistance, paint);
        //draw digit
        paint.setColor(DR.clr_home_item_text1);
        paint.setTextSize(PaintUtil.fontS_e1);
        // Digits sit at a fifth and at half of the frame width. The touch zones, by contrast, are
        // the outer thirds of the frame, not the arrow bitmaps.
        canvas.drawText(hourStr, frameWidth/5+divideDistance, frameHeight/2+PaintUtil.fontHH_e1, paint);
        textWidth = paint.measureText(hourStr);
        paint.setTextSize(PaintUtil.fontS_3);
        canvas.drawText("时", frameWidth/5+margin+textWidth+divideDistance, frameHeight/2+PaintUtil.fontHH_3, paint);
        paint.setTextSize(PaintUtil.fontS_e1);
        canvas.drawText(minuteStr, frameWidth/2+divideDistance, frameHeight/2+PaintUtil.fontHH_e1, paint);
        textWidth = paint.measureText(minuteStr);
        paint.setTextSize(PaintUtil.fontS_3);
        canvas.drawText("分", frameWidth/2+margin+textWidth+divideDistance, frameHeight/2+PaintUtil.fontHH_3, paint);
        
        //draw arrow
        if(selIndex==2){
            arrowDown = imgMng.getBmId(R.drawable.arrow_down_s);
        }else{
            arrowDown = imgMng.getBmId(R.drawable.arrow_down_n);
        }
        canvas.drawBitmap(arrowDown, frameWidth/2-dialogw/2+divideDistance, frameHeight/2+dialogmdh/2-arrowDown.getHeight()-divideDistance, paint);
        if(selIndex==22){
            arrowDown = imgMng.getBmId(R.drawable.arrow_down_s);
        }else{
            arrowDown = imgMng.getBmId(R.drawable.arrow_down_n);
        }
        canvas.drawBitmap(arrowDown, frameWidth/2+dialogw/2-divideDistance-arrowDown.getWidth(), frameHeight/2+dialogmdh/2-arrowDown.getHeight()-divideDistance, paint);
        
        // Highlights the pressed half of the button row. The radii array lists corner pairs in the
        // order top-left, top-right, bottom-right, bottom-left, so only the bottom-left corner
        // (here) or the bottom-right corner (below) is rounded to match the card.
        if(selIndex==3){
            // The drawable is built once on first need and reused, with only its bounds and colour
            // reset on each draw.
            if(leftDrawable==null){
                leftDrawable = new ShapeDrawable(new RoundRectShape(new float[]{0,0,0,0,0,0,r_20,r_20}, null, null));
            }
            leftDrawable.setBounds(frameWidth/2-dialogw/2, frameHeight/2+dialogmdh/2, 
                            frameWidth/2, frameHeight/2+dialogmdh/2+dialogbth);
            leftDrawable.getPaint().setColor(DR.clr_item_bgs);
            leftDrawable.draw(canvas);
        }else if(selIndex==33){
            if(rightDrawable==null){
                rightDrawable = new ShapeDrawable(new RoundRectShape(new float[]{0,0,0,0,r_20,r_20,0,0}, null, null));
            }
            rightDrawable.setBounds(frameWidth/2, frameHeight/2+dialogmdh/2, 
                            frameWidth/2+dialogw/2, frameHeight/2+dialogmdh/2+dialogbth);
            rightDrawable.getPaint().setColor(DR.clr_item_bgs);
            rightDrawable.draw(canvas);
        }
        
      //draw line
        paint.setColor(DR.clr_dialog_line);
        canvas.drawLine(frameWidth/2-dialogw/2, frameHeight/2+dialogmdh/2, frameWidth/2+dialogw/2, 
                        frameHeight/2+dialogmdh/2, paint);
        // Vertical divider splitting the button row into cancel on the left half and confirm on
        // the right half.
        canvas.drawLine(frameWidth/2, frameHeight/2+dialogmdh/2, frameWidth/2, 
                        frameHeight/2+dialogmdh/2+dialogbth, paint);
        paint.setColor(DR.clr_text_1);
        paint.setTextSize(PaintUtil.fontS_4);
        canvas.drawText("取消", frameWidth/2-dialogw/4-paint.measureText("确定")/2, frameHeight/2+dialogmdh/2+dialogbth/2+PaintUtil.fontHH_4, paint);
        paint.setColor(DR.clr_home_item_str_blue);
        canvas.drawText("确定", frameWidth/2+dialogw/4-paint.measureText("确定")/2, frameHeight/2+dialogmdh/2+dialogbth/2+PaintUtil.fontHH_4, paint);
    }
    
    
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getAction()){
        case MotionEvent.ACTION_DOWN:
            touchDownX = event.getX();
            touchDownY = event.getY();
            touchLastX = touchDownX;
            touchLastY = touchDownY;
            movedx = 0;
            movedy = 0;
            // The upper half of the middle band is the increment zone and the lower half is the
            // decrement zone. The left third of the frame is hour, the right third is minute, and
            // the middle third selects nothing.
            if(touchDownY>frameHeight/2-dialogmdh/2 && touchDownY<frameHeight/2){
                if(touchDownX<frameWidth/3){
                    selIndex = 1;
                    // The first step fires at once on touch-down; later steps come from the
                    // msg_time_cycle loop.
                    handler.sendEmptyMessage(DR.msg_hour_plus);
                }else if(touchDownX>frameWidth*2/3){
                    selIndex = 11;
                    handler.sendEmptyMessage(DR.msg_minute_plus);
                }
            }else if(touchDownY>frameHeight/2 && touchDownY<frameHeight/2+dialogmdh/2){
                if(touchDownX<frameWidth/3){
                    selIndex = 2;
                    handler.sendEmptyMessage(DR.msg_hour_reduce);
                }else if(touchDownX>frameWidth*2/3){
                    selIndex = 22;
                    handler.sendEmptyMessage(DR.msg_minute_reduce);
                }
            }else if(touchDownY>frameHeight/2+dialogmdh/2 && touchDownY<frameHeight/2+dialogmdh/2+dialogbth){
                if(touchDownX>margin*2 && touchDownX<frameWidth/2){
                    selIndex = 3;
                }else if(touchDownX>frameWidth/2 && touchDownX<frameWidth-margin*2){
                    selIndex = 33;
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            touchUpX = event.getX();
            touchUpY = event.getY();
            // Stops any running repeat before the callback, so the values passed to ok cannot
            // change afterwards.
            removeMessage();
            if(touchUpY>frameHeight/2+dialogmdh/2 && touchUpY<frameHeight/2+dialogmdh/2+dialogbth){
                // A button fires only if the release lands in the same half as the press and
                // selIndex still holds it. A drag that cleared selIndex makes the release do
                // nothing.
                if(selIndex==3 && touchUpX>margin*2 && touchUpX<frameWidth/2){
                    callback.cancle();
                }else if(selIndex==33 && touchUpX>frameWidth/2 && touchUpX<frameWidth-margin*2){
                    // Sends the current values, hour 0–23 and minute 0–59, as a new two-element
                    // array.
                    int[] arr = new int[]{hour, minute};
                    callback.ok(arr);
                }
            }
            // Every release clears the selection, which also ends the msg_time_cycle repeat.
            selIndex = -1;
            break;
        case MotionEvent.ACTION_CANCEL:
            removeMessage();
            selIndex = -1;
            break;
        case MotionEvent.ACTION_MOVE:
            touchMoveX = event.getX();
            touchMoveY = event.getY();
            // Accumulates the absolute distance travelled since the last event; touchLast is
            // updated so each segment is counted once.
            movedx += Math.abs(touchMoveX-touchLastX);
            movedy += Math.abs(touchMoveY-touchLastY);
            touchLastX = touchMoveX;
            touchLastY = touchMoveY;
            // Dragging into the middle third of either band drops the selection and stops the
            // repeat. Leaving the band vertically does not, so an arrow held and dragged above or
            // below the card keeps stepping until release.
            if(touchMoveY>frameHeight/2-dialogmdh/2 && touchMoveY<frameHeight/2){
                if(touchMoveX>frameWidth/3 && touchMoveX<frameWidth*2/3){
                    selIndex = -1;
                    removeMessage();
                }
            }else if(touchMoveY>frameHeight/2 && touchMoveY<frameHeight/2+dialogmdh/2){
                if(touchMoveX>frameWidth/3 && touchMoveX<frameWidth*2/3){
                    selIndex = -1;
                    removeMessage();
                }
            }else if((selIndex==3||selIndex==33) && ((touchMoveY<frameHeight/2+dialogmdh/2) ||
                (touchMoveY>frameHeight/2+dialogmdh/2+dialogbth))){
                selIndex = -1;
            }else if(selIndex==3 && (touchMoveX<margin*2||touchMoveX>frameWidth/2)){
                selIndex = -1;
            }else if(selIndex==33 && (touchMoveX<frameWidth/2||touchMoveX>frameWidth-margin*2)){
                selIndex = -1;
            }
            break;
        }
        // Redraws after every event so the highlight follows selIndex.
        invalidate();
        // Returning true claims the whole gesture stream, so the view also receives the move and
        // up events for a press.
        return true;
    }
    
    /**
     * The hour and minute actions step their value up or down, each wrapping:
     * hour 23 + 1 gives 0, minute 0 - 1 gives 59.
     */
    private void changNum(int action){
        switch(action){
        case DR.msg_hour_plus:
            if(hour<=22){
                hour++;
            }else{
                hour = 0;
            }
            break;
        case DR.msg_hour_reduce:
            if(hour>0){
                hour--;
            }else{
                hour = 23;
            }
            break;
        case DR.msg_minute_plus:
            if(minute<=58){
                minute++;
            }else{
                minute = 0;
            }
            break;
        case DR.msg_minute_reduce:
            if(minute>0){
                minute--;
            }else{
                minute = 59;
            }
            break;
        }
        // Schedules a redraw of the new value; postInvalidate can be called from the handler's
        // message callback as well as from the UI thread.
        postInvalidate();
    }

    /**
     * Clears every pending step and the repeat tick (msg_time_cycle), so no further change runs until the next
     * press.
     */
    private void removeMessage() {
        handler.removeMessages(DR.msg_hour_plus);
        handler.removeMessages(DR.msg_hour_reduce);
        handler.removeMessages(DR.msg_minute_plus);
        handler.removeMessages(DR.msg_minute_reduce);
        handler.removeMessages(DR.msg_time_cycle);
    }

    /**
     * Receives the picker result: ok gets {hour, minute} on a confirm release, and cancle is
     * called on a cancel release.
     */
    interface DCallBack{
        void ok(int[] time);
        void cancle();
    }

}
