/*
 * Holds two volatile fields shared by a future built from several inputs: a count set by the
 * constructor and a set of throwables that starts out null. A single class-wide xq1 helper is
 * chosen once, during class initialization. It is a ts1 built from field updaters over those
 * fields when the updaters can be created. Otherwise it is a us1, and the failure is logged at
 * SEVERE.
 */
package ads.internal;

import ads.internal.gs1;
import ads.internal.ts1;
import ads.internal.us1;
import ads.internal.xq1;

import java.util.Set;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AggregateFutureState extends gs1 {
    public static final xq1 atomicHelper;
    public static final Logger logger = Logger.getLogger(AggregateFutureState.class.getName());
    public volatile Set<Throwable> seenExceptions = null;
    public volatile int remaining;

    public AggregateFutureState(int i) {
        this.remaining = i;
    }

    static

    {
        Throwable th;
        xq1 helper;

        try {
            // Field updaters require a volatile field of the named type, and both fields above are
            // volatile. Any RuntimeException or Error thrown while building them is caught, and
            // us1 is used instead.
            helper = new ts1(AtomicReferenceFieldUpdater.newUpdater(AggregateFutureState.class, Set.class, ""), AtomicIntegerFieldUpdater.newUpdater(AggregateFutureState.class, ""));
            th = null;
        } catch (RuntimeException | Error thrown) {
            helper = new us1();
            th = thrown;
        }
        // The helper is assigned on both paths before anything is logged, so class initialization
        // completes even when the updaters cannot be built.
        atomicHelper = helper;
        if (th != null) {
            logger.logp(Level.SEVERE, "com.google.common.util.concurrent.AggregateFutureState", "<clinit>", "SafeAtomicHelper is broken!", th);
        }
    }
}
