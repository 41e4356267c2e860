/*
 * On the boot-completed broadcast, starts BatteryService and, only when a ".prompt_switch" file
 * exists in the app's files directory, re-arms the start and end alarms from times stored as
 * "hour:minute" text in the private files ".autocharg" and ".toback". If a file is missing the
 * defaults 22:00 and 7:00 are used. Read or parse failures are appended to a log file under the SD
 * card root by writeLog. isRunningService is a separate static check that does not take part in
 * this flow.
 */
package com.lantatix.savebattery;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import hz.dodo.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * 接收开机启动广播
 */
public class BootReceiver extends BroadcastReceiver {

	@Override
	@SuppressLint("SdCardPath")
	public void onReceive(Context context, Intent intent) {
		// Any other action skips the whole body, so the receiver does nothing for it.
		boolean isBoot = Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction());
		try {
			if (isBoot) {
				// 开机自启动service
				Intent service = new Intent(context, BatteryService.class);
				// The service is started before the switch check, so it runs even when the alarms
				// are not re-armed.
				context.startService(service);

				// 提示充电功能开启了吗
				boolean b = FileUtil.isExists(context.getFilesDir().getPath() + "/.prompt_switch") != null;
				if (b) {
					hz.dodo.FileUtil fu = new hz.dodo.FileUtil();

					// 提示充电开始时间
					String start_hour = "22";
					String start_min = "0";
					try {
						String start_time = fu.readPrivate(context, ".autocharg");
						if (start_time != null) {
							start_time = start_time.trim();
							// Example: "23:30" gives hour "23" and minute "30". For "23" with no
							// colon the hour is set first, then arr[1] throws, so the result is
							// 23:0.
							String[] arr = start_time.split(":");
							start_hour = arr[0];
							start_min = arr[1];
						}
					} catch (Exception e) {
						e.printStackTrace();
						writeLog(context, "BOOT_COMPLETED_start_time异常信息:" + e.toString(), true);
					}

					// 提示充电结束时间
					String end_hour = "7";
					String end_min = "0";
					try {
						String end_time = fu.readPrivate(context, ".toback");
						if (end_time != null) {
							end_time = end_time.trim();
							String[] arr = end_time.split(":");
							end_hour = arr[0];
							end_min = arr[1];
						}
					} catch (Exception e) {
						e.printStackTrace();
						writeLog(context, "BOOT_COMPLETED_end_time异常信息:" + e.toString(), true);
					}

					// Hour and minute are passed on as strings with no numeric check here.
					AlarmUtil.setRepeatAlarm(context, new Intent(DR.broad_alarm_start), start_hour, start_min);
					AlarmUtil.setRepeatAlarm(context, new Intent(DR.broad_alarm_end), end_hour, end_min);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void writeLog(Context ctx, String src, boolean isDebug) {
		if (src != null) {
			try {
				String temp = "";
				temp += FileUtil.formatTimer3(System.currentTimeMillis());
				temp += "\n";
				
				// The parent directory and the file are created on demand before writing.
				String abspath = SDCard.getSDCardRootPath1(ctx) + "/dodo/battery/battery_logs_chongqitixing.txt";
				File dirfile = new File(abspath.substring(0, abspath.lastIndexOf("/")));
				if (!dirfile.exists()) {
					dirfile.mkdirs();
				}
				File filetmp = new File(abspath);
				if (!filetmp.exists()) {
					filetmp.createNewFile();
				}
				temp += src;
				temp += "\n";
				// Opened in append mode, so each call adds a timestamp line and then the message
				// line. The stream is closed by try-with-resources.
				try (FileOutputStream filefos = new FileOutputStream(filetmp, true)) {
					filefos.write(temp.getBytes());
				}
			} catch (Exception e1) {
				System.out.println("FileUtil write(bytes[]...) error: " +e1.toString());
			}
		}
	}
	
	/**
	 * 判断本应用是否有service在运行
	 */
	public static boolean isRunningService(Context context){
		// Scans up to 1000 running services and returns true as soon as one has this app's package
		// name. Any exception gives false.
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(1000);
			Logger.i("run service size " + list.size());
			for(int i=0;i < list.size();i++){
				ActivityManager.RunningServiceInfo si = list.get(i);
				ComponentName cn = si.service;
				if(context.getPackageName().equals(cn.getPackageName())){
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
