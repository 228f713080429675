// Stand-in for the monitoring SDK's Session (outside code): a = started.
package io.sentry;

import java.util.Date;

public class Session {
    public Date a;

    public Session(Date started) { a = started; }
}
