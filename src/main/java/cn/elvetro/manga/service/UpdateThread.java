package cn.elvetro.manga.service;

import android.os.ConditionVariable;
import android.os.SystemClock;

/**
 * 自动检查线程
 */
final class UpdateThread extends Thread {
	final UpdateService service;
	
    private ConditionVariable wakeup;
    
    private volatile boolean stopped = false;
    
    UpdateThread(UpdateService service) {
    	this.service = service;
    }
    
    /**
     * Sets stopped and then opens wakeup, so a blocked run() returns and leaves the loop.
     */
    public final void quit() {
        stopped = true;
        service.checkInterval = 0;
        if (wakeup != null) {
            wakeup.open();
        }
    }
	
    public final void wakeUp() {
    	long currentTime = SystemClock.elapsedRealtime();
    	// Ignored while less than checkInterval has passed since the last complete check.
    	// lastCheckTime starts at 0, so the first wake-up passes.
    	if (currentTime - service.lastCheckTime < service.checkInterval) {
    		//距上次检查完成还不到检查间隔，略过
    		return;
    	}
    	
        if (wakeup != null) {
            wakeup.open();
        }
    }
    
	@Override
	public final void run() {
		super.run();
		do {
			service.doCheck();
			// close() before block() makes the thread wait unless something opens it again; the
			// wait lasts up to checkInterval ms. After quit() the condition stays open, since
			// block(0) would wait forever.
			if (!stopped) wakeup.close();
			if (stopped) wakeup.open();
			wakeup.block(service.checkInterval);
        } while(!stopped);
	}
	
	@Override
	public synchronized final void start() {
        // Created before the thread starts, so run() never sees a null wakeup.
        wakeup = new ConditionVariable();
        super.start();
	}
}
