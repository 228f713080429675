package connection;

/** The outcome of connecting to an API. */
public class ConnectionResult {
}
