/*
 * Draws a fixed help page: a title bar with a back icon, then three shaded section headers, each
 * followed by wrapped description text. Positions come from a running vertical cursor that onDraw
 * resets on every frame. The constructor wraps all description strings once, so onDraw only places
 * ready-made lines. Touch handling adds up finger travel, and only a tap that ends in the left
 * fifth of the title bar calls activity.changeView(2). Every size is scaled from a 1080 by 1845
 * reference layout.
 */
package com.lantatix.savebattery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class VFunction extends View {

    // 定义坐标变量
    float downX;
    float downY;
    float moveX;
    float moveY;
    float upX;
    float upY;
    float lastX;
    float lastY;
    float movedx;
    float movedy;
    int itemIndex;
    /**
     * Travel limit in pixels, set to 30 in the constructor. If the summed movement on either axis
     * goes past it, the gesture counts as a drag and not a tap.
     */
    float swipeSlop;

    // 定义变量
    BatteryActivity activity;
    ImgMng imageManager;
    int screenWidth;
    int screenHeight;
    int titleHeight;
    int smallMargin;
    int sectionHeight;
    int backX;
    int margin;
    int padding;
    int part_1;
    int part_2;
    int part_3;
    int cursorY;
    String[] usageLines;
    String[] extremeStandbyLines;
    String[] normalUseLines;
    String[] smartChargeLines;
    String[] chargeCountLines;
    /**
     * -1 means nothing is pressed. 1 means the back button is pressed: it is set on ACTION_DOWN,
     * cleared on ACTION_UP, and read by drawTitleBar to pick the icon.
     */
    int selIndex = -1;

    // 定义颜色
    int clr_second_bg = 0xfff7f7f7;
    int clr_bg_1 = 0xfff0eff4;
    int clr_bg_2 = 0xfff7f7f7;
    int clr_line = 0xffc8c8c8;
    int clr_text_33 = 0xff333333;
    int clr_text_66 = 0xff666666;

    Bitmap back;
    Paint paint;
    Rect rect;

    public VFunction(Context context) {
        super(context);
    }

    public VFunction(BatteryActivity actv, int sw, int sh) {
        super(actv);
        // The Paint is a static shared through PaintUtil. If it is still null,
        // PaintUtil.getInstance(manager) is called to build it before the field is read again.
        this.paint = PaintUtil.paint;

        if (null == paint) {
            WindowManager manager = (WindowManager) actv.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(dm);

            PaintUtil.getInstance(manager);
            paint = PaintUtil.paint;
        }

        imageManager = ImgMng.getInstance(actv);

        this.screenHeight = sh;
        this.screenWidth = sw;
        this.activity = actv;
        this.rect = new Rect();

        // 顶部标题栏高度
        this.titleHeight = screenHeight * 150 / 1845;
        this.swipeSlop = 30;
        this.smallMargin = screenWidth * 15 / 1080;
        this.sectionHeight = screenHeight * 120 / 1845;
        this.backX = screenWidth * 60 / 1080;

        // The size must be set before wrapping because getDesArray is passed this paint to fit
        // text to the width. It matches the fontS_5 size onDraw uses for these lines, so wrapped
        // lines fit when drawn.
        this.paint.setTextSize(PaintUtil.fontS_5);
        // The wrap width is the screen width minus margin_60 on both sides, matching the left x
        // that onDraw draws every line at.
        this.usageLines = StrUtil.getDesArray("高强度耗电:看电影、玩游戏、常亮屏幕等行为会造成手机电量快速下降。", screenWidth
                - activity.margin_60 * 2, paint);
        this.extremeStandbyLines = StrUtil.getDesArray("极限待机:仅保留手机基本功能待机的情况，如夜间。", screenWidth - activity.margin_60 * 2,
                paint);
        this.normalUseLines = StrUtil.getDesArray("正常使用:您大部分时间正常使用手机的耗电情况。", screenWidth - activity.margin_60 * 2,
                paint);
        this.smartChargeLines = StrUtil
                .getDesArray(
                        "该功能会根据所设定的时间或电量自动提醒充电，并根据情况智能切换到超长待机模式，当充电或设定时间结束时自动恢复到原有模式。",
                        screenWidth - activity.margin_60 * 2, paint);
        this.chargeCountLines = StrUtil
                .getDesArray("大多数锂电池的寿命为500次充耗电过程（每次大于60%），随时充电可有效延长。", screenWidth
                        - activity.margin_60 * 2, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(PaintUtil.pfd);// 抗锯齿和图像增强；
        canvas.drawColor(0xfffafafa);

        // cursorY is a field, so it must start from zero on every frame or the content would drift
        // further down with each redraw.
        cursorY = 0;

        // 绘制第一行
        cursorY += titleHeight;

        paint.setColor(clr_line);
        // Only a bottom border is drawn for this first header, since drawTitleBar draws a line at
        // titleHeight above it.
        canvas.drawLine(0, cursorY + sectionHeight, screenWidth, cursorY + sectionHeight, paint);

        // 省电介绍
        paint.setColor(clr_bg_1);
        rect.set(0, cursorY, screenWidth, cursorY + sectionHeight);
        canvas.drawRect(rect, paint);

        paint.setTextSize(PaintUtil.fontS_4);
        paint.setColor(clr_text_33);
        // The baseline is the header's vertical middle plus the fontHH_4 offset for the size-4
        // font.
        canvas.drawText("一、省电介绍", activity.margin_60, cursorY + sectionHeight / 2 + PaintUtil.fontHH_4, paint);

        // Skips the header, a scaled 60-unit gap and the fontHH_5 offset, so the intro line's
        // baseline sits below the header band.
        cursorY += sectionHeight + 60 * screenHeight / 1845 + PaintUtil.fontHH_5;
        paint.setColor(clr_text_66);
        paint.setTextSize(PaintUtil.fontS_5);
        canvas.drawText("依据过往记录分析提供以下三种可用时长:", activity.margin_60, cursorY, paint);

        // Each wrapped line moves the baseline down by a scaled 66 units plus fontHH_5. itemIndex
        // is a field reused as the counter by every loop.
        for (itemIndex = 0; itemIndex < usageLines.length; itemIndex++) {
            cursorY += 66 * screenHeight / 1845 + PaintUtil.fontHH_5;
            canvas.drawText(usageLines[itemIndex], activity.margin_60, cursorY, paint);
        }

        for (itemIndex = 0; itemIndex < extremeStandbyLines.length; itemIndex++) {
            // A paragraph's first line uses the 60-unit step and later lines use 66. The same
            // pattern repeats in the later loops.
            if (itemIndex == 0) {
                cursorY += 60 * screenHeight / 1845 + PaintUtil.fontHH_5;
            } else {
                cursorY += 66 * screenHeight / 1845 + PaintUtil.fontHH_5;
            }
            canvas.drawText(extremeStandbyLines[itemIndex], activity.margin_60, cursorY, paint);
        }

        for (itemIndex = 0; itemIndex < normalUseLines.length; itemIndex++) {
            if (itemIndex == 0) {
                cursorY += 60 * screenHeight / 1845 + PaintUtil.fontHH_5;
            } else {
                cursorY += 66 * screenHeight / 1845 + PaintUtil.fontHH_5;
            }
            canvas.drawText(normalUseLines[itemIndex], activity.margin_60, cursorY, paint);
        }

        // 智能提醒
        cursorY += activity.margin_60;
        paint.setColor(clr_bg_1);
        rect.set(0, cursorY, screenWidth, cursorY + sectionHeight);
        canvas.drawRect(rect, paint);

        paint.setColor(clr_line);
        canvas.drawLine(0, cursorY, screenWidth, cursorY, paint);
        canvas.drawLine(0, cursorY + sectionHeight, screenWidth, cursorY + sectionHeight, paint);

        paint.setTextSize(PaintUtil.fontS_4);
        paint.setColor(clr_text_33);
        canvas.drawText("二、智能充电提醒帮助", activity.margin_60, cursorY + sectionHeight / 2 + PaintUtil.fontHH_4, paint);
        cursorY += sectionHeight;

        // This section's text takes DR.clr_text_gray, while the other sections use clr_text_66.
        paint.setColor(DR.clr_text_gray);
        paint.setTextSize(PaintUtil.fontS_5);

        for (itemIndex = 0; itemIndex < smartChargeLines.length; itemIndex++) {
            if (itemIndex == 0) {
                cursorY += 60 * screenHeight / 1845 + PaintUtil.fontHH_5;
            } else {
                cursorY += 66 * screenHeight / 1845 + PaintUtil.fontHH_5;
            }
            canvas.drawText(smartChargeLines[itemIndex], activity.margin_60, cursorY, paint);
        }

        // 充电次数
        cursorY += activity.margin_60;
        paint.setColor(clr_bg_1);
        rect.set(0, cursorY, screenWidth, cursorY + sectionHeight);
        canvas.drawRect(rect, paint);

        paint.setColor(clr_line);
        canvas.drawLine(0, cursorY, screenWidth, cursorY, paint);
        canvas.drawLine(0, cursorY + sectionHeight, screenWidth, cursorY + sectionHeight, paint);

        paint.setTextSize(PaintUtil.fontS_4);
        paint.setColor(clr_text_33);
        canvas.drawText("三、充电次数统计帮助", activity.margin_60, cursorY + sectionHeight / 2 + PaintUtil.fontHH_4, paint);
        cursorY += sectionHeight;

        paint.setColor(clr_text_66);
        paint.setTextSize(PaintUtil.fontS_5);
        for (itemIndex = 0; itemIndex < chargeCountLines.length; itemIndex++) {
            if (itemIndex == 0) {
                cursorY += 60 * screenHeight / 1845 + PaintUtil.fontHH_5;
            } else {
                cursorY += 66 * screenHeight / 1845 + PaintUtil.fontHH_5;
            }
            canvas.drawText(chargeCountLines[itemIndex], activity.margin_60, cursorY, paint);
        }

        cursorY += activity.margin_60;

        // The title bar is drawn last so it paints over anything placed in its area.
        drawTitleBar(canvas);
    }

    /**
     * 绘制标题栏
     * 
     * @param canvas
     */
    private void drawTitleBar(Canvas canvas) {
        // Any exception, for example from a missing bitmap, is printed and the rest of the bar is
        // skipped, so the page still draws.
        try {
            paint.setColor(clr_second_bg);// 设置画笔颜色
            rect.set(0, 0, screenWidth, titleHeight);// 设置绘制的大小；
            canvas.drawRect(rect, paint);// 绘制标题栏

            paint.setColor(clr_line);
            canvas.drawLine(0, titleHeight, screenWidth, titleHeight, paint);

            paint.setColor(clr_text_33);
            paint.setTextSize(com.lantatix.savebattery.PaintUtil.fontS_e5);
            // Centres the title: x is half the width minus half the measured text width.
            canvas.drawText("功能介绍", screenWidth / 2 - paint.measureText("功能介绍") / 2, titleHeight / 2
                    + com.lantatix.savebattery.PaintUtil.fontHH_e5, paint);

            // The pressed icon shows only while selIndex is 1, which lasts from touch-down in the
            // back area until the finger lifts.
            if (selIndex == 1) {
                back = imageManager.getBmId(R.drawable.back_s);
            } else {
                back = imageManager.getBmId(R.drawable.back_n);
            }
            // Centres the icon vertically in the bar using its own height.
            canvas.drawBitmap(back, backX, titleHeight / 2 - back.getHeight() / 2, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    // Resetting the last positions and the totals makes each gesture's movement
                    // count from its own touch point.
                    lastX = downX;
                    lastY = downY;
                    movedx = 0;
                    movedy = 0;

                    // 为按钮选中状态赋值
                    if (downY < titleHeight && downX < screenWidth / 5) {// 返回按钮
                        selIndex = 1;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveX = event.getX();
                    moveY = event.getY();
                    // Absolute steps are summed, so jitter adds up. Moving 20 px right then 15 px
                    // left gives 35, which is over the 30 limit and counts as a drag.
                    movedx += Math.abs(moveX - lastX);
                    movedy += Math.abs(moveY - lastY);
                    lastX = moveX;
                    lastY = moveY;
                    break;
                case MotionEvent.ACTION_UP:
                    // The pressed state is cleared before the drag check, so the normal icon comes
                    // back even when the early return is taken.
                    selIndex = -1;
                    upX = event.getX();
                    upY = event.getY();
                    // After a drag, no tap action runs; the view only redraws.
                    if (movedx > swipeSlop || movedy > swipeSlop) {
                        invalidate();
                        return true;
                    }

                    // Only the lift point is checked for navigation. A tap that starts elsewhere
                    // but ends in the back area still goes back.
                    if (upY < titleHeight) {
                        if (upX < screenWidth / 5) {// 点击返回按钮
                            activity.changeView(2);
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Redrawing after every event shows the current selIndex. Returning true keeps this view
        // receiving the rest of the gesture.
        invalidate();
        return true;
    }
}
