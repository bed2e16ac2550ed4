package com.soulmael.Utils.swing;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Stand-in for the toolkit's timer: onAction() runs every period until stop(). Its thread is not
 * a daemon, so it keeps a process without a window alive.
 */
public abstract class STimer
{
    public STimer(int periodMs)
    {
        this.periodMs = periodMs;
    }

    public abstract void onAction();

    public synchronized void start()
    {
        if (task != null) return;
        task = new TimerTask() { public void run() { onAction(); } };
        timer.scheduleAtFixedRate(task, periodMs, periodMs);
    }

    public synchronized void stop()
    {
        if (task != null) task.cancel();
        task = null;
    }

    public synchronized boolean isRunning()
    {
        return task != null;
    }

    private final Timer timer = new Timer("STimer");
    private final int periodMs;
    private TimerTask task;
}
