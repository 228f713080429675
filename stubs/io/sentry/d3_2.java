// Stand-in for the monitoring SDK's SentryTracer (outside code): records how it was asked to finish.
package io.sentry;

import java.util.ArrayList;
import java.util.List;

public class d3_2 {
    /** The performance collector told of each finished span. */
    public interface Collector {
        void b(g3_2 span);
    }

    /** FinishStatus: a = finishing, b = status. */
    public static class FinishStatus {
        public boolean a;
        public Object b;
    }

    /** TransactionOptions: g = idle timeout, f = wait for children. */
    public static class Options {
        public Long g;
        public boolean f;
    }

    public Collector q;
    public final FinishStatus f = new FinishStatus();
    public final Options r = new Options();
    public final List<g3_2> c = new ArrayList<>();
    public int finishScheduled;
    public Object finishedWith;
    public boolean finished;

    /** scheduleFinish. */
    public void r() { finishScheduled++; }

    /** finish(status, date). */
    public void v(Object status, Object date) {
        finished = true;
        finishedWith = status;
    }
}
