/*
 * Receives a connection result that is posted for delivery.
 */
package callbacks;

import connection.ConnectionResult;

public interface ConnectionResultCallback {
    void postResult(ConnectionResult result);
}
