/*
 * Hours-minutes-seconds countdown that decrements once per second after start() and shows each
 * field as two digits. A java.util.Timer fires on its own thread, and tickTask posts the work to
 * handler, so tick and showTimes run on the thread that built the view. Detaching cancels the
 * timer and records the time; reattaching while running subtracts the time away and restarts the
 * timer.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnolor.cj_yun.R;

import java.util.Timer;
import java.util.TimerTask;

public class TimeTextView extends LinearLayout {
    TextView hoursView;
    TextView minutesView;
    TextView secondsView;

    private long hours;
    private long minutes;
    private long seconds;
    private boolean running = false;
    private long detachedAt;

    public TimeTextView(Context context) {
        super(context);
        initView(context);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        View myView = LayoutInflater.from(context).inflate(R.layout.timetextview_ll, null);
        hoursView = (TextView) myView.findViewById(R.id.tv_hours);
        minutesView = (TextView) myView.findViewById(R.id.tv_minutes);
        secondsView = (TextView) myView.findViewById(R.id.tv_seconds);
        addView(myView);
    }

    public boolean isRunning() {
        return running;
    }


    public void setRunning(boolean running) {
        this.running = running;
    }
    Timer timer;
    /**
     * The no-argument constructor binds this handler to the looper of the thread that constructs
     * the view.
     */
    private Handler handler = new Handler() {
    };
    public void start() {
        // Calling this again while running does not schedule a second timer.
        if (!isRunning()) {
            setRunning(true);
            startTimer();
        }
    }

    private void startTimer() {
        timer = new Timer();
        // The first tick comes one second after scheduling, then one every second; wrapping
        // tickTask in a new task lets the timer restart after each cancel.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                tickTask.run();
            }
        }, 1000, 1000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This runs only for a started countdown whose timer a detach cancelled. For example,
        // 0:01:30 is 90,000 ms, and 40,000 ms away leaves 50,000, shown as 00:00:50.
        if (isRunning() && timer == null) {
            // The countdown went on while detached, so the time away is taken off before it ticks
            // again.
            setTimes(((hours * 60 + minutes) * 60 + seconds) * 1000 - (SystemClock.elapsedRealtime() - detachedAt));
            // Refreshes the digits at once instead of waiting for the next tick.
            showTimes();
            startTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
            detachedAt = SystemClock.elapsedRealtime();
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Splits milliseconds into fields without touching the text views, so the display catches up
     * on the next tick or reattach. For example, 3,725,000 ms gives 1 h, 2 min and 5 s, and zero
     * or a negative value gives all zeros.
     */
    public void setTimes(long times) {
        if (times > 0) {
            this.hours = times / (1000 * 60 * 60);
            this.minutes = (times % (1000 * 60 * 60)) / (1000 * 60);
            this.seconds = (times - hours * (1000 * 60 * 60) - minutes * (1000 * 60)) / 1000;
        } else {
            this.hours = 0;
            this.minutes = 0;
            this.seconds = 0;
        }
    }

    TimerTask tickTask = new TimerTask() {

        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    running = true;
                    tick();
                    showTimes();
                }
            });
        }
    };

    private void showTimes() {
        // Values under 10 get a leading zero; 100 or more hours print all digits.
        hoursView.setText(hours < 10 ? "0" + hours : hours + "");
        secondsView.setText(seconds < 10 ? "0" + seconds : seconds + "");
        minutesView.setText(minutes < 10 ? "0" + minutes : minutes+"");
    }

    private void tick() {
        // At 00:00:00 the values stop changing, though the timer keeps firing.
        if (hours == 0 && minutes == 0 && seconds == 0) {
            return;
        }
        seconds--;
        // Borrowing: from 1:00:00, seconds drops to -1, then both fields wrap to give 0:59:59.
        if (seconds < 0) {
            minutes--;
            seconds = 59;

            if (minutes < 0) {
                minutes = 59;
                hours--;

                if (hours < 0) {
                    hours = 0;
                }
            }
        }
    }

}
