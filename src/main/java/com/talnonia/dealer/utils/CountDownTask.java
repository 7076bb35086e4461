/*
 * Runs as a TimerTask that never cancels itself, so after sending 0 it keeps sending -1, -2 and so
 * on until its owner cancels it or its Timer. Started with 60 at a one-second period, it sends 60,
 * 59 and so on, reaching 0 after 60 seconds.
 */
package com.talnonia.dealer.utils;

import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

/**
 * 每次执行时把剩余秒数发给handler并减一
 */
public class CountDownTask extends TimerTask {
    private Handler handler;
    /** 声明一个要发送的msg */
    private int msgWhat = 0;
    /** 声明一个剩余秒数 */
    private int remainSeconds = 30;

    public CountDownTask(Handler handler, int remainSeconds) {
        this.handler = handler;
        this.remainSeconds = remainSeconds;
    }

    @Override
    public void run() {
        Message msg = new Message();
        msg.what = msgWhat;
        msg.arg1 = remainSeconds;
        handler.sendMessage(msg);
        remainSeconds--;
    }
}
