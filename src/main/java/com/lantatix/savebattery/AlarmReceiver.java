package com.lantatix.savebattery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Each alarm broadcast is re-sent one second later under a different action, after making sure
 * BatteryService is running, so listeners get the event once the service has started.
 */
public class AlarmReceiver extends BroadcastReceiver implements Handler.Callback {
	Context context;
	Handler handler;

	@Override
	public void onReceive(Context ctx, Intent intent) {
		ctx.startService(new Intent(ctx, BatteryService.class));

		if (this.context == null) {
			context = ctx;
		}

		if (this.handler == null) {
			this.handler = new Handler(this);
		}

		// Only the two alarm actions schedule anything; any other action still starts the service
		// but sends nothing. The broadcast is kept open until the delayed message has passed it on.
		if (DR.broad_alarm_start.equals(intent.getAction())) {
			handler.sendMessageDelayed(handler.obtainMessage(0, goAsync()), 1000);
		} else if (DR.broad_alarm_end.equals(intent.getAction())) {
			handler.sendMessageDelayed(handler.obtainMessage(1, goAsync()), 1000);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The context is set in onReceive before any message is queued, so a message can only be
		// dropped if the receiver object is reused without it.
		if (context != null) {
			switch (msg.what) {
			case 0:
				context.sendBroadcast(new Intent(
						DR.broad_alarm_start_service_runing));
				break;
			case 1:
				context.sendBroadcast(new Intent(
						DR.broad_alarm_end_service_runing));
				break;
			default:
				break;
			}
		}
		((PendingResult) msg.obj).finish();
		return true;
	}

}
