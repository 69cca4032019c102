/*
 * Runs on the Timer's thread and only posts a message with what = 1, so onTick runs on the
 * handler's thread.
 */
package cn.elvetro.manga.util;

import android.os.Message;

import java.util.TimerTask;

final class TickTask extends TimerTask {
    final PeriodicTimer owner;

    TickTask(PeriodicTimer owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Message message = new Message();
        message.what = 1;
        owner.handler.sendMessage(message);
    }
}
