package client;

/** Builds the clients of one API; kind 2 is telemetry. */
public final class ClientFactory {
    public final int kind;

    public ClientFactory(int kind) {
        this.kind = kind;
    }
}
