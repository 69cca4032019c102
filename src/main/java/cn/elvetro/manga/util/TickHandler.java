/*
 * Delivers timer ticks to PeriodicTimer.onTick on the handler's thread.
 */
package cn.elvetro.manga.util;

import android.os.Handler;
import android.os.Message;

final class TickHandler extends Handler {
    final PeriodicTimer owner;

    TickHandler(PeriodicTimer owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message message) {
        // Messages still queued after stop find timer null and are dropped.
        if (owner.timer != null) {
            switch (message.what) {
            case 1:
                owner.onTick();
                break;
            }
        }
        
        super.handleMessage(message);
    }
}
