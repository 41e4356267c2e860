/*
 * Builds a feedback screen: a title bar drawn on the canvas with back and send bitmaps, a
 * multi-line description field capped at 400 characters, and a contact field capped at 20. Text
 * watchers copy each field into contentStr and telStr, and a send tap checks the network before
 * posting both strings, URL-encoded, through the activity's postLog. Focus changes go through the
 * Handler, so hints and the input method are switched in handleMessage. Each accepted send starts
 * a ten-second TimerTask that reports failure unless sendSuccess or sendFail cancels it first.
 */
package com.lantatix.savebattery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hz.dodo.DEdit;
import hz.dodo.FileUtil;
import hz.dodo.Logger;
import hz.dodo.NetStatus;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

public class VFeedback extends RelativeLayout implements Handler.Callback{
	final int clr_line = Color.rgb(200, 200, 200);
	final int clr_body_bg = Color.rgb(255, 255, 255);
	final int clr_tit_bg = Color.rgb(247, 247, 247);
	final int clr_text_32 = Color.rgb(50, 50, 50);

	final String path_dodo = "/dodo/";
	/**
	 * Multiplier for the send timeout: startTT schedules msg_delay_ten_second * 10000 ms, so 1
	 * gives 10 seconds.
	 */
	int msg_delay_ten_second = 1;

	/**
	 * selIndex 1 draws the pressed back bitmap and 2 the pressed send bitmap; -1 or 0 draws both
	 * unpressed. fontS_22 starts at 22 and is scaled by screen density in the constructor.
	 */
	int selIndex, fw, fh, fontHH_22,fontS_22 = 22;
	int sill, tth,parth_2,parth_3;
	int back_u,back_d,send_u,send_d,w60;
	Bitmap back,send;

	BatteryActivity at;
	ImgMng im;
	FileUtil fu;
	Paint paint;
	Rect rect;
	RectF rectf;
	Intent intent;
	Handler handler;
	Timer timer;
	TimerTask tt;
	Callback cb;

	int textLength;
	String contentStr, telStr;
	DEdit contentEdit, telEdit;
	/**
	 * 是否过个单击
	 */
	long lastClickTime, nowClickTime;
	/**
	 * Touch coordinates at down, last, move and up. movedx and movedy add up the absolute distance
	 * per axis so a tap can be told apart from a drag.
	 */
	float tlx, tly, tmx, tmy, tdx, tdy, tux, tuy, movedx, movedy;
	
	private VFeedback(Context context) {
		super(context);
	}

	public VFeedback(BatteryActivity at, int fw, int fh, int back_u, int back_d, int send_u, int send_d, Callback cb) {
		super(at);
		this.setWillNotDraw(false);
		try {
			this.setFocusable(true);
			this.setFocusableInTouchMode(true);
			this.requestFocus();
			this.at = at;
			this.fh = fh;
			this.fw = fw;
			this.back_u = back_u;
			this.back_d = back_d;
			this.send_d = send_d;
			this.send_u = send_u;
			this.cb = cb;
			this.handler = new Handler(this);
			this.timer = new Timer();
			this.im = ImgMng.getInstance(at);
			// paint
			paint = PaintUtil.paint;
			// If PaintUtil has no shared paint yet, it is built from the window manager and then
			// reused.
			if (paint == null) {
				WindowManager wm = (WindowManager) at.getSystemService(Context.WINDOW_SERVICE);
				DisplayMetrics dm = new DisplayMetrics();
				wm.getDefaultDisplay().getMetrics(dm);
				PaintUtil.getInstance(wm);
				paint = PaintUtil.paint;
			}
			// Compound assignment truncates the scaled size to an int, e.g. density 1.5 gives 33
			// px. fontHH_22 is a baseline offset that is added to a centre y to centre the title
			// text vertically.
			fontS_22 *= PaintUtil.density;
			paint.setTextSize(fontS_22);
			Paint.FontMetrics fontm = paint.getFontMetrics();
			fontHH_22 = (int) ((fontS_22 - fontm.bottom) / 2f);
			rect = new Rect();
			rectf = new RectF();
			fu = new FileUtil();

			// Sizes are proportions of the screen: with fh 1845 and fw 1080, tth is 150, parth_2
			// is 584 and parth_3 is 150. 1845*380/1200 is 584.25, and integer division gives 584.
			// w60 is 60.
			tth = fh * 150 / 1845;
			parth_2 = fh * 380/1200;
			parth_3 = fh * 150/1845;
			sill = 30;
			w60 = fw * 60/1080;

			// 问题描述
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(fw - w60, fh);
			contentEdit = new DEdit(at, null, 1, fw, fh);
			contentEdit.setLayoutParams(params);
			contentEdit.setBackgroundColor(0);
			contentEdit.setHint("请输入您宝贵的建议、意见，或是您发现的产品缺陷，我们将为您不断改进。");
			if (contentStr != null && !"".equals(contentStr.trim())) {
				contentEdit.setText(contentStr.trim());
				textLength = contentStr.trim().length();
			}
			contentEdit.setSingleLine(false);
			contentEdit.setGravity(Gravity.LEFT | Gravity.TOP);
			contentEdit.addTextChangedListener(textWatcher1);
			// The 400 limit matches the "n/400" counter drawn in onDraw.
			contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(400) });
			// Focus changes are posted as message 0 (content) or 1 (contact), with the focus state
			// as a Boolean.
			contentEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = hasFocus;
					handler.sendMessage(msg);
				}
			});
			// Any editor action hides the keyboard and consumes the event.
			contentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					contentEdit.dismissInput();
					return true;
				}
			});
			addView(contentEdit);

			// 联系方式
			telEdit = new DEdit(at, null, 1, fw, fh);
			telEdit.setLayoutParams(params);
			telEdit.setBackgroundColor(0);
			telEdit.setHint("请输入您的联系方式，如QQ或邮箱等。");
			if (telStr != null && !"".equals(telStr.trim())) {
				telEdit.setText(telStr.trim());
			}
			telEdit.setGravity(Gravity.CENTER_VERTICAL);
			telEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
			telEdit.addTextChangedListener(textWatcher2);
			telEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = hasFocus;
					handler.sendMessage(msg);
				}
			});
			telEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					telEdit.dismissInput();
					return true;
				}
			});
			// The size given here is overridden, because onLayout places both fields at fixed
			// positions.
			addView(telEdit, new LayoutParams(fw, parth_3));
		} catch (Exception e) {
			Logger.e("VFeedback VFeedback " + e.toString());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(PaintUtil.pfd);
		canvas.drawColor(clr_body_bg);
		try {
			// line
			paint.setColor(clr_line);
			// Separators sit under the description area and under the contact field.
			canvas.drawLine(0, tth + parth_2, fw, tth + parth_2, paint); 
			canvas.drawLine(0, tth + parth_2 + parth_3, fw, tth + parth_2 + parth_3, paint);
			
			paint.setColor(clr_line);
			paint.setTextSize(PaintUtil.fontS_5);
			// The character counter sits at five sixths of the width, a third of the title height
			// above the first separator. It lies in the strip that onLayout leaves below the
			// description field.
			canvas.drawText("" + textLength + "/" + 400, fw * 5 / 6, tth  + parth_2 - tth / 3 + PaintUtil.fontHH_5, paint);

			drawTitleBar(canvas);
		} catch (Exception e) {
			Logger.e("VFeedback onDraw " + e.toString());
		}
	}

	private void drawTitleBar(Canvas canvas) {
		try {
			// 填充字段
			paint.setColor(DR.clr_title_bg);
			canvas.drawLine(0, tth, fw, tth, paint);
			canvas.drawRect(0, 0, fw, tth, paint);
			paint.setColor(clr_line);
			canvas.drawLine(0, tth, fw, tth, paint);

			// 标题文字
			paint.setColor(DR.clr_black_33);
			paint.setTextSize(fontS_22);
			canvas.drawText("问题反馈", fw / 2 - paint.measureText("问题反馈") / 2f, tth/2
					+ fontHH_22, paint);

			back = im.getBmId(back_u);
			if (selIndex == 1)
				back = im.getBmId(back_d);
			// Back button: w60 from the left edge, centred vertically in the title bar.
			canvas.drawBitmap(back,w60, (tth - back.getHeight()) * 0.5f, paint);

			send = im.getBmId(send_u);
			if (selIndex == 2)
				send = im.getBmId(send_d);
			canvas.drawBitmap(send, fw - w60 - send.getWidth(), (tth - back.getHeight()) * 0.5f, paint);
		} catch (Exception e) {
			Logger.e("vfeedback drawTitleBar " + e.toString());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		try {
			// The description field stops tth*2/3 above the separator; with the sizes above it
			// spans y 150 to 634 and the separator is at 734.
			contentEdit.layout(w60*2/3, tth, fw - w60/3, tth  + parth_2 - tth*2/3);
			telEdit.layout(w60*2/3, tth  + parth_2, fw - w60/3, tth  + parth_2 + parth_3);
		} catch (Exception e) {
			Logger.e("VFeedback onLayout " + e.toString());
		}
	}

	@Override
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
				// A press in the title bar hides whichever keyboard is open. A press in the left
				// fifth highlights back, and one in the right fifth highlights send.
				if (tdy < tth) {
					if (contentEdit.isFocused()) {
						contentEdit.dismissInput();
					} else if (telEdit.isFocused()) {
						telEdit.dismissInput();
					}
					if (tdx < fw / 5) { // 返回按钮
						selIndex = 1;
					} else if (tdx > fw * 4 / 5) { // 发送按钮
						selIndex = 2;
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				tmx = event.getX();
				tmy = event.getY();
				movedx = movedx + Math.abs(tmx - tlx);
				movedy = movedy + Math.abs(tmy - tly);
				tlx = tmx;
				tly = tmy;
				// Dragging out of the title bar or out of the pressed button's fifth clears the
				// highlight.
				if (tdy < tth) {
					if (tmy > tth) {
						selIndex = -1;
					} else {
						if (tdx < fw / 5) {
							if (tmx > fw / 5) {
								selIndex = -1;
							}
						} else if (tdx > fw * 4 / 5) {
							if (tmx < fw * 4 / 5) {
								selIndex = -1;
							}
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				selIndex = -1;
				tux = event.getX();
				tuy = event.getY();
				// Movement over sill (30 px) on either axis counts as a drag and triggers nothing.
				// Example: 20 px right then 15 px left gives movedx 35, so the tap is ignored.
				if (movedx > sill || movedy > sill) {
					invalidate();
					return true;
				}
				// Which action runs depends only on where the finger lifts, not where it went
				// down.
				if (tuy < tth) {
				if (tux < fw / 5) {
					cb.onClickBack();
					// 返回按钮
				} else if (tux > fw * 4 / 5) {
					// 发送按钮
					if (NetStatus.getNetStatus(at)) {
						// contentStr is kept current by textWatcher1. Text made only of spaces
						// counts as empty.
						if (contentStr != null && !"".equals(contentStr.trim())) {
							postFeedbackInfo();
						} else {
							at.showToast("请填写您的宝贵意见");
							return true;
						}
					} else {
						at.showToast("请检查网络");
					}
				}
				}
				break;
			}
		} catch (Exception e) {
			Logger.e("vfeedback onTouchEvent " + e.toString());
		}
			invalidate();
			return true;
	}

	private void postFeedbackInfo(){
		try {
			nowClickTime = System.currentTimeMillis();
			// A send within 5000 ms of the last accepted one is dropped without a toast.
			if (nowClickTime - lastClickTime > 5000) {
				//五秒内只提交一次
				startTT();
				lastClickTime = nowClickTime;
				at.showToast("正在发送");
				// A null contact becomes an empty string, so the tel parameter is always present.
				at.postLog.post(0, "action=feedback&content="+URLEncoder.encode(contentStr, "UTF-8")+"&tel="+URLEncoder.encode(telStr == null ? "" : telStr, "UTF-8")+"&channel="+DR.channel, "feedback");
			}
		} catch (Exception e) {
			Logger.e("vfeedback postFeedbackInfo " + e.toString());
		}
	}
	private void startTT() {
		try {
			// An older timeout is cancelled first, so only one is pending at a time.
			cancelTT();
			tt = new TimerTask() {
				// This runs on the Timer's background thread, not the UI thread.
				public void run() {
					at.showToast("发送失败");
					cb.sendTimeOut();
				}
			};
			timer.schedule(tt, msg_delay_ten_second * 10000);
		} catch (Exception e) {
			Logger.e("startTT_" + e.toString());
		}
	}
	private void cancelTT(){
		if (tt != null) {
			tt.cancel();
			tt = null;
		}
	}
	
	/**
	 * Cancelling the timeout keeps the "send failed" toast and sendTimeOut from firing after a
	 * result arrives.
	 */
	public void sendSuccess() {
		cancelTT();
		at.showToast("发送成功");
	}
	public void sendFail(){
		cancelTT();
		at.showToast("发送失败");
	}

	/**
	 * 问题描述
	 */
	TextWatcher textWatcher1 = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			// onTextChanged keeps contentStr and the counter in step with the field.
			// postInvalidate redraws the counter from any thread.
			contentStr = s.toString();
			textLength = s.length();
			postInvalidate();
		}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		public void afterTextChanged(Editable s) {
		}
	};
	
	/**
	 * 联系方式
	 */
	TextWatcher textWatcher2 = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			telStr = s.toString();
		}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		public void afterTextChanged(Editable s) {
		}
	};
	
	/**
	 * On focus gain the hint is cleared and the input method shown. On focus loss the hint is
	 * restored. It always returns true, marking the message handled.
	 */
	public boolean handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 0:// 输入框焦点控制hint
				if (msg.obj instanceof Boolean) {
					if ((Boolean) msg.obj) {
						contentEdit.setHint("");
						contentEdit.showInput();
					} else {
						contentEdit.setHint("请输入您宝贵的建议、意见，或是您发现的产品缺陷，我们将为您不断改进。");
					}
				}
				break;
			case 1:// 输入框焦点控制hint
				if (msg.obj instanceof Boolean) {
					if ((Boolean) msg.obj) {
						telEdit.setHint("");
						telEdit.showInput();
					} else {
						telEdit.setHint("请输入您的联系方式，如QQ或邮箱等。");
					}
				}
				break;
			default:
				break;
			}
		} catch (Exception exc) {
			Logger.e("onFocusChange() " + exc.toString());
		}
		return true;
	}

	/**
	 * onClickBack runs on an up in the left fifth of the title bar. sendTimeOut runs from the
	 * Timer thread when no result arrives within the timeout.
	 */
	interface Callback {
		void onClickBack();
		void sendTimeOut();
	}
	
}
