/*
 * Keeps one lazily created instance whose state code, counters and timing fields start at fixed
 * values; creating and returning that instance is all the code does.
 */
package app.desktop;

import java.util.Enumeration;
import java.util.Vector;

/**
* Singleton holding the state of a bandwidth throttle; no scheduling is implemented.
*/
public class BandwidthThrottle {

    private static final int MAX_TASKS=12;
    private static final long CHECK_INTERVAL=300000L;
    private int threads=1;

    /**
     * The state codes are 0, 1 and 2, and a new instance starts in the idle state.
     */
    private static final int STATE_IDLE=0;
    private static final int STATE_ACTIVE=1;
    private static final int STATE_PAUSED=2;
    private int state=STATE_IDLE;

    private static BandwidthThrottle instance;
    private Enumeration pending;
    private long next;
    private long last=0;
    private long sent;
    private long elapsed;
    private int sentCount=0;
    private int failCount=0;
    private int min=750;
    private Vector tasks[];
    public boolean enabled=true;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized BandwidthThrottle getInstance() {
        if (instance==null) {
            instance=new BandwidthThrottle();
        }
        return instance;
    }

    private BandwidthThrottle() {
        super();
    }
}
