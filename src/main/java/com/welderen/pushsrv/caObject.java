/*
 * Timed wait on this object's own monitor; waitFor must be called while holding that monitor.
 */
package com.welderen.pushsrv;

public class caObject{
    public boolean waitFor(long timeout){
        if(timeout != -1) {
            long tkStart = System.currentTimeMillis();
            try {
                super.wait(timeout);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // True if woken before the timeout; for example, 500 ms notified after 200 ms returns
            // true. A timeout of -1 waits without limit.
            return((System.currentTimeMillis() - tkStart) < timeout);
        }else{
            try {
                super.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return(true);
        }
    }

}
