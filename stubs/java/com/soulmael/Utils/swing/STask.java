package com.soulmael.Utils.swing;

/**
 * Stand-in for the toolkit's background task: method() runs on its own thread. The stand-in shows
 * no wait dialog.
 */
public abstract class STask
{
    public abstract void method();

    public void start()
    {
        thread = new Thread(this::method, "STask");
        thread.start();
    }

    public boolean isRunning()
    {
        return thread != null && thread.isAlive();
    }

    public void setDisabledWaitDialog()
    {
    }

    private Thread thread;
}
