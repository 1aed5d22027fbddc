/*
 * Displays a countdown in hours, minutes and seconds. setTimes loads a duration in milliseconds
 * into the hour, minute and second fields, and start schedules a timer that ticks each second.
 * Each tick is posted to a Handler, so the countdown step and the text updates run on that
 * handler's thread. timeEnd fires when the fields reach zero, and one tick later the view hides
 * itself and stops. Detaching from the window cancels the timer.
 */
package com.user.dogoingforcar.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.user.dogoingforcar.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class TimeTextView extends LinearLayout {
	public long mday;
	public long msecond;
	public long mmin;
	public long mhour;
	TextView Vseconds;
	TextView Vmin;
	TextView Vhour;
	/**
	 * Created with no Looper argument, so it posts to the looper of the thread that builds the
	 * view.
	 */
	private Handler mHandler = new Handler() {
	};

	private ClockListener mClockListener;

	private boolean run = false;
	Timer timer = new Timer();
	TimerTask task = new TimerTask() {

		@Override
		public void run() {

			mHandler.post(new Runnable() {

				@Override
				public void run() {

					// Ticks keep arriving while run is false and are ignored until start sets it
					// again.
					if (!run) {
						return;
					}

					ComputeTime();
					// A negative day count means the countdown went past 00:00:00. For example,
					// 00:00:00 wraps to 23:59:59 with mday at -1, so the view hides and ticking
					// stops.
					if (mday < 0) {
						TimeTextView.this.setVisibility(View.GONE);
						setRun(false);
					}
					 Vhour.setText(mhour  < 10 ? "0" +mhour : mhour + "");
					 Vseconds.setText(msecond < 10 ? "0" + msecond : msecond + "");
					 Vmin.setText(mmin < 10 ? "0" + mmin : mmin + "");

					 // Fires on the tick that reaches 00:00:00, when a listener is set.
					 if (mhour == 0 && msecond == 0   && mmin == 0 && mClockListener != null) {
						 mClockListener.timeEnd();
					 }
				}
			});
		}
	};

	public TimeTextView(Context context) {
		super(context);
		iniUI(context);
	}

	public TimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		iniUI(context);
	}

	public TimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		iniUI(context);
	}

	public void iniUI(Context context) {
		View myView = LayoutInflater.from(context).inflate(R.layout.layout_time, null);
		Vhour = (TextView) myView.findViewById(R.id.tv_hours);
		Vmin = (TextView) myView.findViewById(R.id.tv_minutes);
		Vseconds = (TextView) myView.findViewById(R.id.tv_seconds);
		addView(myView);
	}

	public boolean isRun() {
		return run;
	}

	public void setRun(boolean run) {
		this.run = run;
	}

	public void start() {
		if (!isRun()) {
			setRun(true);
			try {
				// First tick after one second, then every second. Started before, the task is already
				// scheduled and this throws; its ticks go on again now that run is true.
				timer.schedule(task, 1000, 1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			
		}
	}

	/**
	 * Only loads the fields and shows the view; it neither starts nor stops the countdown. mday is
	 * reset to 0, so only the hours, minutes and seconds count down.
	 */
	public void setTimes(long duration) {
		Log.d("dogoing", duration + "");
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		// Shifting by 8 * 3600 * 1000 = 28,800,000 ms makes the formatter's zone, eight hours ahead
		// of UTC, format the duration itself, e.g. 3,725,000 ms as 01:02:05; whole days wrap away.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		date.setTime(duration - 8 * 3600 * 1000);
		String str = sdf.format(date);
		Log.d("dogoing", str + "----精确时间");
		String[] timeAry = str.split(":");
		mhour = Integer.parseInt(timeAry[0]);
		mmin = Integer.parseInt(timeAry[1]);
		msecond = Integer.parseInt(timeAry[2]);
		mday = 0;
		setVisibility(View.VISIBLE);
		Log.d("dogoing", duration + "-->" + mday + "--->" + mhour + "--->" + mmin + "--->" + msecond + "哈哈哈哈哈哈");

	}

	/**
	 * Steps back one second with borrowing, so 01:00:00 becomes 00:59:59. Borrowing past the hours
	 * lowers mday.
	 */
	private void ComputeTime() {
		msecond--;
		
		if (msecond < 0) {
			mmin--;
			msecond = 59;
			if (mmin < 0) {
				mmin = 59;
				mhour--;
				if (mhour < 0) {
					mhour = 23;
					mday--;
				}
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancel stops this timer for good, so a later start throws when scheduling. That
		// exception is caught and printed.
		timer.cancel();
	}

	public void setClockListener(ClockListener clockListener) {
		mClockListener = clockListener;
	}

	public  interface ClockListener  {
		public void timeEnd();
	}
}
