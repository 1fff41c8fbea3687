/*
 * Counts down once per second on a background thread, passing each value to the listener. The
 * single shared instance keeps nowNumber between calls: setValue picks where the next countdown
 * begins, getValue reports the current value, and setCountdownRegisterListener has to precede
 * countdown.
 */
package com.garravio.brinotra.user.util;

import android.content.Context;

/**
 * 获取验证码倒计时工具类
 * 
 */
public class CountdownRegisterUtil {

	private static CountdownRegisterUtil instance = null;
	private Context mContext;
	private CountdownRegisterListener countdownListener;
	int nowNumber = 60;
	
	public interface CountdownRegisterListener {
		void countdownStart(int number);
		void countdownStop(int number);
	}
	
	private CountdownRegisterUtil(Context context) {
		this.mContext = context;
	}

	public static CountdownRegisterUtil getInstance(Context context) {
		if (instance == null) {
			instance = new CountdownRegisterUtil(context);
		}
		return instance;
	}

	public void setCountdownRegisterListener(CountdownRegisterListener countdownListener) {
		this.countdownListener = countdownListener;
	}

	public void setValue(int value) {
		this.nowNumber = value;
	}
	
	public int getValue() {
		return this.nowNumber;
	}
	
	public void countdown() {
		// 创建一个线程进行倒计时
		new Thread(new Runnable() {
			public void run() {
				boolean countdownBln = true;
				do {
					//通知监听器更新倒计时
					countdownListener.countdownStart(nowNumber);
					
					// An interrupted sleep skips the decrement, so the same number is reported
					// again on the next pass.
					try {
						Thread.sleep(1000);
						nowNumber--;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Reaching zero restores 60 for the next run before countdownStop is told, so
					// the stop callback always receives 60.
					if (nowNumber == 0) {
						nowNumber = 60;
						countdownBln = false;
						countdownListener.countdownStop(nowNumber);
					}
				} while (countdownBln);
			}
		}).start();
	}
}
