package buffers;

import app.support.ThreadLocalProvider;

public final class BufferPool {
    /** One 16 KiB heap buffer per thread. */
    public static final ThreadLocalProvider LOCAL_BUFFER = new ThreadLocalProvider(1);
}
