// Stand-in for the host platform's Sequence: unique request numbers.
package kd.ebg.egf.common.utils;

import java.util.concurrent.atomic.AtomicLong;

public class Sequence {

    private static final AtomicLong LAST = new AtomicLong();

    public static String genSequence() {
        return String.valueOf(LAST.accumulateAndGet(System.currentTimeMillis(), (last, now) -> Math.max(last + 1, now)));
    }
}
