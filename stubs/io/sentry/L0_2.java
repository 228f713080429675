// Stand-in for the monitoring SDK's JsonSerializable (outside code).
package io.sentry;

import java.io.IOException;

public interface L0_2 {
    void serialize(p1_2 writer, ILogger logger) throws IOException;
}
