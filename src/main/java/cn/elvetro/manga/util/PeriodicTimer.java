/*
 * Runs onTick at a fixed period on the handler's thread, by way of TickTask on a Timer thread and
 * TickHandler.
 */
package cn.elvetro.manga.util;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class PeriodicTimer {
    Timer timer;
    TimerTask timerTask;
    final Handler handler;

    
    public PeriodicTimer() {
        this.timer = null;
        this.timerTask = null;
        // The handler binds to the constructing thread's Looper, so construct this object on a
        // thread that has one.
        this.handler = new TickHandler(this);
    }

    protected void onTick() {
    }

    public final void start(int mseconds) {
        // A second start while running does nothing; mseconds is both the first delay and the
        // period.
        if (timer == null) {
            timer = new Timer();
            timerTask = new TickTask(this);
            timer.schedule(timerTask, mseconds, mseconds);
        }
    }
    
    public final void stop() {
        if (timer != null) {
            timerTask.cancel();
            timerTask = null;
            timer.cancel();
            timer = null;
        }
    }
}
