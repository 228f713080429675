// Stand-in for the monitoring SDK's ObjectWriter (outside code).
package io.sentry;

import java.io.IOException;

public interface p1_2 {
    p1_2 m() throws IOException;

    p1_2 k() throws IOException;

    p1_2 H(String name) throws IOException;

    p1_2 f(String value) throws IOException;

    p1_2 p(boolean value) throws IOException;

    p1_2 E(Boolean value) throws IOException;

    p1_2 e(double value) throws IOException;

    p1_2 b(long value) throws IOException;

    p1_2 x(Number value) throws IOException;

    p1_2 C(ILogger logger, Object value) throws IOException;

    p1_2 z() throws IOException;

    void c(boolean lenient);

    void t(String indent);

    String j();
}
