package app.support;

import connection.ConnectionResult;

/** A connection to one API; remembers the last result it was handed. */
public class ApiConnection {
    public ConnectionResult last;

    public void handleConnectionResult(ConnectionResult result) {
        last = result;
    }
}
