// Stand-in for the monitoring SDK's SdkVersion (outside code): a = name.
package io.sentry.protocol;

public class SdkVersion {
    public String a;

    public SdkVersion(String name) { a = name; }
}
