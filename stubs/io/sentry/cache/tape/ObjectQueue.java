// Stand-in for the monitoring SDK's tape ObjectQueue (outside code).
package io.sentry.cache.tape;

public abstract class ObjectQueue {
    public abstract int size();
}
