package com.lantatix.savebattery;

/**
 * 情景模式设置
 * 
 */
public class Mode {
	/** wifi */
	boolean wifi;
	/** 网络 */
	boolean net;
	/** 飞行模式 */
	boolean airplane;
	/** 同步 */
	boolean syn;
	/** 蓝牙 */
	int blue;
	/** 亮度 */
	int brightness;
	/** 自动锁屏 */
	int timerout;

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Mode)) {
			return false;
		}
		try {
			// hashCode is not overridden, so Mode is unsafe to use as a hash key.
			if (((Mode) o).wifi != wifi) {
				return false;
			}
			if (((Mode) o).net != net) {
				return false;
			}
			if (((Mode) o).airplane != airplane) {
				return false;
			}
			if (((Mode) o).syn != syn) {
				return false;
			}
			if (((Mode) o).blue != blue) {
				return false;
			}
			if (((Mode) o).brightness != brightness) {
				return false;
			}
			if (((Mode) o).timerout != timerout) {
				return false;
			}
		} catch (Exception e) {
		}
		return true;
	}

}
