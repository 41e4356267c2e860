/*
 * Runs as a background service that listens for battery and screen broadcasts and keeps charging
 * and discharge statistics in private storage. The charge receiver passes the charging state and
 * level changes to AutoOpt. It tracks each move into and out of charging with the isJustCharge and
 * isJustPull flags, counts charge sessions by how much was added, and records start and end stamps
 * per plug type. While discharging, it measures how long each percent takes over a drop of at
 * least downLevel and adds the result to a stored maximum, minimum or average bucket. The screen
 * receiver stops voice on screen off and updates AutoOpt's switches from an update_switch
 * broadcast.
 */
package com.lantatix.savebattery;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;

import java.io.File;

public class BatteryService extends Service {
	AutoOpt autoOpt;
	FileUtil fileUtil;// 文件读写
	/**
	 * Starts at 101 so the first battery broadcast, whose level differs from it, is passed to
	 * levelChanged and treated as a drop.
	 */
	int level = 101;// 手机电量
	Context ctx;// 上下文

	/**
	 * Plug type saved when charging starts: AC, or USB for anything else. It is used when a
	 * session ends before full.
	 */
	int lastPlugType = -1;// 最近一次充电方式

	/**
	 * Set to 1 by the first charging broadcast at level 100 and reset to 0 by any discharging
	 * broadcast, so one session writes its full-charge stamps once.
	 */
	int chargeCount = 0;// 充满电记录次数,每次充电过程只记录一次

	/**
	 * Parsed from the stored start_charge_level at unplug; a parse failure keeps the previous
	 * value, and a blank value gives 0.
	 */
	int startChargeLevel = 0;// 开始充电时电量

	/**
	 * Smallest drop in percent from the stored start point before a per-percent rate is computed.
	 */
	int downLevel = 10;// 掉电量做标准统计

	/**
	 * Edge flags: the first charging broadcast clears isJustCharge and any discharging one sets it
	 * again, and isJustPull works the other way, so the work for each transition runs once.
	 */
	boolean isJustPull = true;// 是不是刚拔电,初始默认拔
	boolean isJustCharge = true;// 是不是刚充电,初始默认充

	/**
	 * Holds "millis-level" from the start of the current charging session; while it is still
	 * empty, the unplug record below is not written.
	 */
	String startCharge = "";// 准备充电时间戳

	boolean isDebug = false;// 调试,true开启日志，false关闭日志

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ctx = getApplicationContext();
		fileUtil = new FileUtil(ctx);
		autoOpt = new AutoOpt(ctx);
		// Each switch starts enabled when hz.dodo.FileUtil.isExists returns null for its flag file
		// under autoOpt.dataPath.
		autoOpt.switchVoice = (hz.dodo.FileUtil.isExists(autoOpt.dataPath
				+ FileUtil.voice_switch_path) == null);
		autoOpt.switchUltralong = (hz.dodo.FileUtil.isExists(autoOpt.dataPath
				+ FileUtil.Ultralong_switch_path) == null);
		registerChargeReceiver();
		registerScreenReceiver();
		FileUtil.writeLog(ctx, "--**--服务启动了--**--", isDebug);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	// 注册接收器:电量变化
	private void registerChargeReceiver() {
		IntentFilter chargeFilter = new IntentFilter();
		// 电量变化广播
		chargeFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		// 电量恢复广播
		chargeFilter.addAction(Intent.ACTION_BATTERY_OKAY);
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so chargeReceiver also gets the current
		// battery state right after registering.
		registerReceiver(chargeReceiver, chargeFilter);
	}

	// 注册接收器:息屏及开关更新
	private void registerScreenReceiver() {
		IntentFilter chargeFilter = new IntentFilter();
		// 更新开关
		chargeFilter.addAction("update_switch");
		// 灭屏
		chargeFilter.addAction(Intent.ACTION_SCREEN_OFF);
		// 亮屏
		chargeFilter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(screenReceiver, chargeFilter);
	}

	BroadcastReceiver chargeReceiver = new BroadcastReceiver() {
		// Cleared at the start of each broadcast and set when the level moved in either direction;
		// only the discharging branch reads it.
		boolean down;

		@Override
		public void onReceive(Context ctx, Intent intent) {
			// A broadcast without EXTRA_LEVEL fails unboxing into temp; the catch at the end logs
			// it and skips all later steps.
			try {
				// 获取当前电量
				int temp = (Integer) intent.getExtra(BatteryManager.EXTRA_LEVEL);
				// 获取充电方式
				int plugType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
				// 获取充电情况
				int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
						BatteryManager.BATTERY_STATUS_UNKNOWN);
				// 如果是充电,status值为2
				down = false;
				if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
					autoOpt.charging(true);
				} else {
					autoOpt.charging(false);
				}

				// 电量变化时通知
				if (temp != level) {
					autoOpt.levelChanged(temp);
					down = true;
				}

				// level is updated before any write below, so every stored value and log in this
				// call uses the new reading.
				level = temp;

				autoOpt.fu
						.writePrivate(ctx, FileUtil.cur_level, level + "");

				// 如果是充电
				if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
					// First charging broadcast after discharge: records the start of the session.
					if (isJustCharge) {
						isJustCharge = false;

						// 记录开始充电时电量
						if (FileUtil.isExists(autoOpt.dataPath
								+ FileUtil.start_charge_level) == null) {
							// start_charge_level is written only when its file is absent, so a
							// later charging start keeps the first level until the unplug path
							// deletes the file.
							autoOpt.fu.writePrivate(ctx,
									FileUtil.start_charge_level, level + "");
						}

						// 充电,清空掉电数据
						autoOpt.fu.writePrivate(ctx,
								FileUtil.remain_time_info_30, "");

						// 记录日志
						FileUtil.writeLog(ctx, "--清空临时数据,充电过程", isDebug);

						// 准备充电,记录当前时间戳及电量
						startCharge = System.currentTimeMillis() + "-" + level;
						// Any other plug type, including 0, is recorded as USB.
						if (plugType == BatteryManager.BATTERY_PLUGGED_AC) {
							lastPlugType = BatteryManager.BATTERY_PLUGGED_AC;// 准备插
						} else {
							lastPlugType = BatteryManager.BATTERY_PLUGGED_USB;// 准备插
						}
					}

					// 充满电,记录充电起止时间戳及电量
					if (level == 100 && chargeCount == 0) {
						// chargeCount stops this block from repeating while the level stays at
						// 100; the stamps are filed by the current plugType.
						chargeCount++;

						String endCharge = System.currentTimeMillis() + "-"
								+ level;
						if (plugType == BatteryManager.BATTERY_PLUGGED_AC) {
							// 交流充电
							autoOpt.fu.writePrivate(ctx,
									FileUtil.ac_start_charge, startCharge);
							autoOpt.fu.writePrivate(ctx,
									FileUtil.ac_end_charge, endCharge);
						} else {
							// 数据充电
							autoOpt.fu.writePrivate(ctx,
									FileUtil.usb_start_charge, startCharge);
							autoOpt.fu.writePrivate(ctx,
									FileUtil.usb_end_charge, endCharge);
						}
					}

					// Arms the unplug path for the next non-charging broadcast.
					isJustPull = true;
				} else {

					// Any status other than CHARGING lands here, including FULL. The first such
					// broadcast after the service starts also runs this block, because isJustPull
					// begins true.
					if (isJustPull) {

						// 记录拔电时电量
						autoOpt.fu.writePrivate(ctx, FileUtil.pull_level_path, level
								+ "");

						isJustPull = false;
						// 如果刚刚拔电，就清空临时数据
						autoOpt.fu.writePrivate(ctx,
								FileUtil.remain_time_info_30, "");
						// 记录日志
						FileUtil.writeLog(ctx, "--清空临时数据,刚拔电", isDebug);
						// 记录充电次数
						if (FileUtil.isExists(autoOpt.dataPath
								+ FileUtil.start_charge_level) != null) {
							// 记录日志
							FileUtil.writeLog(ctx, "--充电次数开始记录", isDebug);
							String str_start_charge_level = autoOpt.fu
									.readPrivate(ctx, FileUtil.start_charge_level);
							if (str_start_charge_level == null
									|| "".equals(str_start_charge_level.trim())) {
								startChargeLevel = 0;
							} else {
								// 开始充电时的电量
								try {
									startChargeLevel = Integer
											.parseInt(str_start_charge_level
													.trim());
								} catch (Exception e) {
								}
							}
							// 记录日志
							FileUtil.writeLog(ctx, "--当前电量：" + level
									+ ",开始充电时电量：" + startChargeLevel, isDebug);
							// Percent added during the session: starting at 20 and unplugging at
							// 85 gives 65, counted in full_charge_count; 30 goes to
							// not_full_charge_count; below 5, including negative values, goes to
							// temp_charge_count.
							int dischargingCount = level - startChargeLevel;
							// 充入电量大于等于60
							if (dischargingCount >= 60) {
								String cStr_Full_Discharge = autoOpt.fu
										.readPrivate(ctx, FileUtil.full_charge_count);
								int full_Discharge = 0;
								// Counter pattern shared by the three branches: a missing value
								// becomes 1; otherwise the stored number plus one, where an
								// unparsable number counts from 0 and so also gives 1.
								if (cStr_Full_Discharge != null) {
									try {
										full_Discharge = Integer
												.parseInt(cStr_Full_Discharge
														.trim());
									} catch (Exception e) {

									}
									full_Discharge = full_Discharge + 1;
								} else {
									full_Discharge = 1;
								}
								// 写完全充电的次数
								autoOpt.fu.writePrivate(ctx,
										FileUtil.full_charge_count, full_Discharge + "");
								// 记录日志
								FileUtil.writeLog(ctx, "--记录完全充电次数："
										+ full_Discharge, isDebug);
							} else if (dischargingCount < 60
									&& dischargingCount >= 5) {
								String str_Not_Full_Discharge = autoOpt.fu
										.readPrivate(ctx,
												FileUtil.not_full_charge_count);
								int not_full_Discharge = 0;
								if (str_Not_Full_Discharge != null) {
									try {
										not_full_Discharge = Integer
												.parseInt(str_Not_Full_Discharge
														.trim());
									} catch (Exception e) {

									}
									not_full_Discharge = not_full_Discharge + 1;
								} else {
									not_full_Discharge = 1;
								}
								// 写不完全充电的次数
								autoOpt.fu.writePrivate(ctx,
										FileUtil.not_full_charge_count,
										not_full_Discharge + "");
								// 记录日志
								FileUtil.writeLog(ctx, "--记录不完全充电次数："
										+ not_full_Discharge, isDebug);
							} else {
								String str_Temp_Charge_count = autoOpt.fu
										.readPrivate(ctx, FileUtil.temp_charge_count);
								int temp_Charge_count = 0;
								if (str_Temp_Charge_count != null) {
									try {
										temp_Charge_count = Integer
												.parseInt(str_Temp_Charge_count
														.trim());
									} catch (Exception e) {

									}
									temp_Charge_count = temp_Charge_count + 1;
								} else {
									temp_Charge_count = 1;
								}
								// 写临时充电的次数
								autoOpt.fu.writePrivate(ctx,
										FileUtil.temp_charge_count, temp_Charge_count
												+ "");
								FileUtil.writeLog(ctx, "--记录临时充电次数："
										+ temp_Charge_count, isDebug);
							}
							// 记录日志
							FileUtil.writeLog(ctx, "--充电次数记录完成", isDebug);
						}

						// 未充满就拔电时记录充电起止数据
						if (level < 100 && level != startChargeLevel && !"".equals(startCharge)) {
							// Written when the session ended below 100 with some change and a
							// start stamp exists; a session that reached 100 was already recorded
							// above. The plug type comes from lastPlugType, saved at session
							// start, not from this broadcast.
							String endCharge = System.currentTimeMillis() + "-"
									+ level;
							if (lastPlugType == BatteryManager.BATTERY_PLUGGED_AC) {
								// 交流充电
								autoOpt.fu.writePrivate(ctx,
										FileUtil.ac_start_charge, startCharge);
								autoOpt.fu.writePrivate(ctx,
										FileUtil.ac_end_charge, endCharge);
							} else {
								// 数据充电
								autoOpt.fu.writePrivate(ctx,
										FileUtil.usb_start_charge, startCharge);
								autoOpt.fu.writePrivate(ctx,
										FileUtil.usb_end_charge, endCharge);
							}
						}

						// 删除标志文件
						FileUtil.delete(new File(autoOpt.dataPath
								+ FileUtil.start_charge_level));

					}

					// 掉电了
					if (down) {
						// 记录日志
						FileUtil.writeLog(ctx, "--掉电了，记录剩余待机数据,当前电量：" + level,
								isDebug);
						// remain_time_info_30 holds "millis=level" as the start point. Example:
						// start at 80 one hour ago and level now 70 gives a drop of 10, reaching
						// downLevel, so time_Difference is 3,600,000 / 10 = 360,000 ms per
						// percent.
						long currentTimeMillis = System.currentTimeMillis();
						try {
							// 读取剩余待机数据
							String remain_time_info_30 = autoOpt.fu
									.readPrivate(ctx, FileUtil.remain_time_info_30);

							// A missing or empty start point sends control to the else branch,
							// which stores the current time and level as the first point; the
							// value cleared on plug and unplug is caught here too.
							if (remain_time_info_30 != null
									&& remain_time_info_30.contains("=")) {
								remain_time_info_30 = remain_time_info_30
										.trim();
								String[] split = remain_time_info_30.split("-");
								// A rate above DR.maxConsRate goes to the max bucket and one below
								// DR.minConsRate to the min bucket; either case sets this to
								// false, so the average bucket skips the sample.
								boolean avgSuccess = true;
								String[] split1 = split[0].split("=");

								// 读取数据
								long startTime = Long
										.parseLong(split1[0]);
								// If the drop is still below downLevel, nothing is written and the
								// start point stays for later broadcasts; otherwise, after the
								// buckets, the start point is reset to now so each sample covers a
								// fresh span.
								int startLevel = Integer.parseInt(split1[1]);
								// 掉电量达到downLevel时计算
								if (startLevel - level >= downLevel) {
									// 记录日志
									FileUtil.writeLog(ctx, "--掉电量大于"
											+ downLevel + "，开始计算数据", isDebug);
									// 每1%电量的耗时
									long time_Difference = (currentTimeMillis - startTime)
											/ (startLevel - level);
									// 记录最大值
									if (time_Difference > DR.maxConsRate) {
										// 读取最大值
										String remain_time_info_Max = autoOpt.fu
												.readPrivate(ctx,
														FileUtil.max_remain_time_info);
										// Buckets hold "totalMillis-totalPercent", so their rate
										// is the ratio; this sample's time and drop are added to
										// both parts.
										long time_max = 0;
										int level_max = 0;
										if (remain_time_info_Max != null) {
											String[] split2 = remain_time_info_Max
													.trim().split("-");
											// 读取数据
											time_max = Long.parseLong(split2[0]);
											level_max = Integer
													.parseInt(split2[1]);

											// Once a bucket holds more than 30 days, it is
											// rescaled to 10 hours at roughly the same ratio:
											// 3,000,000,000 ms with 300 percent becomes 36,000,000
											// ms with 300 * 36,000,000 / 3,000,000,000 = 3.6,
											// truncated to 3, so older data weighs less.
											if (time_max > 1000L * 60 * 60 * 24
													* 30) {
												level_max = (int) (level_max * (1000L * 60 * 60 * 10) / time_max);
												time_max = 1000 * 60 * 60 * 10;
											}
											// 加本次数据
											time_max = time_max
													+ (currentTimeMillis - startTime);
											level_max = level_max
													+ (startLevel - level);
											// 记录日志
											FileUtil.writeLog(ctx, "--平均最大值为：time="
													+ time_max + "level="
													+ level_max, isDebug);
										} else {
											// 本次数据作为最大值
											time_max = time_max
													+ (currentTimeMillis - startTime);
											level_max = level_max
													+ (startLevel - level);
											// 记录日志
											FileUtil.writeLog(ctx, "--首次记录的最大值："
													+ "time=" + time_max
													+ "level=" + level_max,
													isDebug);
										}
										// 标记平均值无效
										avgSuccess = false;
										// 记录最大值
										autoOpt.fu.writePrivate(ctx,
												FileUtil.max_remain_time_info,
												time_max + "-" + level_max);
									}
									// 记录最小值
									if (time_Difference < DR.minConsRate) {

										String remain_time_info_Min = autoOpt.fu
												.readPrivate(ctx,
														FileUtil.min_remain_time_info);
										long time_min = 0;
										int level_min = 0;
										if (remain_time_info_Min != null) {
											String[] split2 = remain_time_info_Min
													.trim().split("-");
											// 读取数据
											time_min = Long.parseLong(split2[0]);
											level_min = Integer
													.parseInt(split2[1]);

											// Same 30-day rescale as the max bucket.
											if (time_min > 1000L * 60 * 60 * 24
													* 30) {
												level_min = (int) (level_min * (1000L * 60 * 60 * 10) / time_min);
												time_min = 1000 * 60 * 60 * 10;
											}

											// 加本次数据
											time_min = time_min
													+ (currentTimeMillis - startTime);
											level_min = level_min
													+ (startLevel - level);
											// 记录日志
											FileUtil.writeLog(ctx, "--平均最小值为：time="
													+ time_min + "level="
													+ level_min, isDebug);
										} else {
											// 本次数据作为最小值
											time_min = time_min
													+ (currentTimeMillis - startTime);
											level_min = level_min
													+ (startLevel - level);
											// 记录日志
											FileUtil.writeLog(ctx, "--首次记录的最小值："
													+ "time=" + time_min
													+ "level=" + level_min,
													isDebug);
										}
										// 标记平均值无效
										avgSuccess = false;
										// 记录最小值
										autoOpt.fu.writePrivate(ctx,
												FileUtil.min_remain_time_info,
												time_min + "-" + level_min);
									}
									// 平均值
									String remain_time_info_every = autoOpt.fu
											.readPrivate(ctx,
													FileUtil.every_remain_time_info);
									// The average bucket takes only samples that fell between the
									// two thresholds.
									if (avgSuccess) {
										long time_avg = 0;
										int level_avg = 0;
										if (remain_time_info_every != null) {
											// 获取数据
											String[] split3 = remain_time_info_every
													.trim().split("-");
											// 读取数据
											time_avg = Long.parseLong(split3[0]);
											level_avg = Integer
													.parseInt(split3[1]);

											// Same 30-day rescale as the other buckets.
											if (time_avg > 1000L * 60 * 60 * 24
													* 30) {
												level_avg = (int) (level_avg * (1000L * 60 * 60 * 10) / time_avg);
												time_avg = 1000 * 60 * 60 * 10;
											}
											// 加本次数据
											time_avg = time_avg
													+ (currentTimeMillis - startTime);
											level_avg = level_avg
													+ (startLevel - level);
											// 记录平均值
											autoOpt.fu
													.writePrivate(
															ctx,
															FileUtil.every_remain_time_info,
															time_avg + "-"
																	+ level_avg);
											// 记录日志
											FileUtil.writeLog(ctx, "--平均值："
													+ time_avg + "-"
													+ level_avg, isDebug);
										} else {// 首次

											time_avg = time_avg
													+ (currentTimeMillis - startTime);
											level_avg = level_avg
													+ (startLevel - level);

											autoOpt.fu
													.writePrivate(
															ctx,
															FileUtil.every_remain_time_info,
															time_avg + "-"
																	+ level_avg);
											// 记录日志
											FileUtil.writeLog(ctx, "--初始平均值："
													+ time_avg + "-"
													+ level_avg, isDebug);
										}
									}
									// 上面已经比较所记录的值，下面可以清空
									autoOpt.fu.writePrivate(ctx,
											FileUtil.remain_time_info_30, "");
									// 以当前时间和电量作为新的起点
									autoOpt.fu.writePrivate(ctx,
											FileUtil.remain_time_info_30,
											currentTimeMillis + "=" + level);
									// 记录日志
									FileUtil.writeLog(ctx, "--清空临时数据,数据够了",
											isDebug);
								}
							} else {
								// 记录的第一条数据
								autoOpt.fu.writePrivate(ctx,
										FileUtil.remain_time_info_30,
										System.currentTimeMillis() + "="
												+ level);
								// 记录日志
								FileUtil.writeLog(ctx, "--记录临时数据的第一条数据,level="
										+ level, isDebug);
							}
						} catch (Exception e) {
							// 记录日志
							FileUtil.writeLog(ctx, "新方法计算剩余时间异常信息："
									+ e.toString(), isDebug);
							e.printStackTrace();
						}

					}

					// Any non-charging broadcast re-arms the full-charge record and the block that
					// marks the start of charging.
					chargeCount = 0;
					isJustCharge = true;

				}

			} catch (Exception e) {
				// Any failure, including a malformed stored value, is logged and the rest of this
				// broadcast's work is skipped; fields already changed keep their new values.
				FileUtil.writeLog(ctx, "chargeReceiver()异常信息：" + e.toString(),
						isDebug);
				e.printStackTrace();
			}
		}
	};

	BroadcastReceiver screenReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context ctx, Intent intent) {

			try {

				// 息屏状态接收广播事件
				if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
					// 当系统灭屏，停止语音

					if (autoOpt != null) {
						// Screen off calls autoOpt.stopVoice; screen on only clears
						// autoOpt.ifScreenOff.
						autoOpt.stopVoice();
					}
				}
				// 亮屏状态接收广播事件
				else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
					// 当系统亮屏

					if (autoOpt != null) {
						autoOpt.ifScreenOff = false;
					}

				}
				// 开关更新广播事件
				else if (intent.getAction().equals("update_switch")) {
					// "0" and "1" turn each option off or on; a missing extra or any other value
					// leaves that switch unchanged, so a sender may update one switch alone.
					String switchVoice = intent.getStringExtra("switchVoice");
					if (switchVoice != null) {
						// 语音开关
						if (switchVoice.equals("0")) {
							autoOpt.switchVoice = false;
						} else if (switchVoice.equals("1")) {
							autoOpt.switchVoice = true;
						}
					}

					String switchUltralong = intent
							.getStringExtra("switchUltralong");
					if (switchUltralong != null) {
						// 超长待机开关
						if (switchUltralong.equals("0")) {
							autoOpt.switchUltralong = false;
						} else if (switchUltralong.equals("1")) {
							autoOpt.switchUltralong = true;
						}
					}
				}
			} catch (Exception e) {
				FileUtil.writeLog(ctx, "screenReceiver()异常信息："
						+ e.toString(), isDebug);
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onDestroy() {
		// Teardown ends by asking the platform to start this service again; a new instance would
		// begin with fresh fields, such as level 101 and both edge flags true, while stored files
		// carry over.
		autoOpt.destroy(ctx);
		unregisterReceiver(chargeReceiver);
		unregisterReceiver(screenReceiver);
		// 服务停止时,执行这个方法,准备重新启动
		startService(new Intent(this, BatteryService.class));
		super.onDestroy();
	}
}
