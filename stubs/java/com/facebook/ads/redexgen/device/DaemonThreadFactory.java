// Stand-in for the Audience Network SDK's thread factory that makes daemon threads.
package com.facebook.ads.redexgen.device;

import java.util.concurrent.ThreadFactory;

public final class DaemonThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        return thread;
    }
}
