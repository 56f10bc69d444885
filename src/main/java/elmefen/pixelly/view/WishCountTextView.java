/*
 * Shows a countdown as day:hour:minute:second text that ticks once per second. setTimes splits a
 * millisecond span into the four fields and calls start, which runs the first tick at once. Each
 * tick decrements the fields, updates the text and reposts itself after 1000 ms while running.
 * Reaching zero stops the ticks and calls the stop listener, and getCurTime turns the remaining
 * fields back into milliseconds.
 */
package elmefen.pixelly.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class WishCountTextView extends TextView implements Runnable {

	/**
	 * 用于控制是否执行线程
	 */
	private boolean isRun = false;

	public interface OnTimerStopLisener {
		void stopLisener();
	}

	public OnTimerStopLisener lisener;

	public void setOnTimerStopLisener(OnTimerStopLisener lisener) {
		this.lisener = lisener;
	}

	/**
	 * 天：时：分：秒 格式
	 */
	private int day = 0;

	private int hour = 0;

	private int minute = 0;

	private int second = 0;

	private long curTime;

	public WishCountTextView(Context context) {
		super(context);
	}

	public WishCountTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WishCountTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTimes(long time) {
		if (time <= 0) {
			if (lisener != null) {
				lisener.stopLisener();
			}
			time = 0;
		}
		// Example: 90061000 ms splits into 1 day, 1 hour, 1 minute and 1 second; days are not
		// capped.
		this.second = (int)(time / 1000) % 60;
		this.minute = (int)((time / 1000 / 60) % 60);
		this.hour = (int)((time / 1000 / 60 / 60) % 24);
		this.day = (int)((time / 1000 / 60 / 60 / 24));

		this.start();

	}

	/**
	 * 最简单的开始方法,让其执行即可
	 */
	public void start() {
		this.isRun = true;
		// Drops any tick already queued, so repeated start calls do not run two chains of
		// one-second callbacks.
		removeCallbacks(this);
		run();
	}

	@Override
	public void run() {
		if (isRun) {
			// The decrement happens before the first display, so setTimes(5000) first shows
			// 0:0:0:4.
			countdown();
			this.setText(showTime());
			if (isRun) {
				this.postDelayed(this, 1000);
			}
		} else {
			removeCallbacks(this);
			if (lisener != null) {
				lisener.stopLisener();
			}
		}
	}

	/**
	 * 计时
	 */
	private void countdown() {

		// Borrows down the chain: second is set to 60 so the decrement below leaves 59; when all
		// fields are zero it only clears isRun.
		if (second == 0) {
			if (minute == 0) {
				if (hour == 0) {
					if (day == 0) {
						this.isRun = false;
						return;
					} else {
						--day;
						hour = 23;
					}
				} else {
					--hour;
				}
				minute = 59;
			} else {
				--minute;
			}
			second = 60;
		}

		--second;

	}

	public String showTime() {
		StringBuilder builder = new StringBuilder();
		builder.append(day).append(":").append(hour).append(":")
				.append(minute).append(":").append(second);
		if (day < 0 || hour < 0 || minute < 0 || second < 0) {
			if (isRun && lisener != null) {
				lisener.stopLisener();
			}
			stop();
		}
		// isRun is still true on the tick that reaches zero, so the listener fires there and stop
		// ends the reposting.
		if(day == 0 && hour == 0 && minute == 0 && second == 0){
			if (isRun && lisener != null) {
				lisener.stopLisener();
			}
			stop();
		}
		return builder.toString();
	}
	
	/**
	 * Expects hours:minutes:seconds, and hours may exceed 23, e.g. 25:1:1 gives 90061000 ms.
	 */
	public long formatTurnSecond(String times){
		int firstIndex = times.indexOf(":");
		int secondIndex = times.indexOf(":", firstIndex + 1);
		long hourT = Integer.parseInt(times.substring(0, firstIndex));
		long minuteT = Integer.parseInt(times.substring(firstIndex + 1,secondIndex));
		long secondT = Integer.parseInt(times.substring(secondIndex + 1));
		long tempt = (hourT * 60 * 60 + minuteT * 60 + secondT) * 1000;
		return tempt;
	}
	
	public long getCurTime() {
		//换算时间
		int totalHour = hour + day * 24;
		curTime = formatTurnSecond(totalHour + ":" + minute + ":" + second);
		return curTime;
	}

	public boolean isRun() {
		return isRun;
	}

	public void stop() {
		this.isRun = false;
	}
}
