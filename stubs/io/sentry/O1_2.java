// Stand-in for the monitoring SDK's SendFireAndForget (outside code; it sends nothing).
package io.sentry;

import java.io.File;

public final class O1_2 {
    public final q1_2 sender;
    public final File file;

    public O1_2(ILogger logger, String path, q1_2 sender, File file) {
        this.sender = sender;
        this.file = file;
    }
}
