package api;

/** A connected API client, the host of a result dispatcher. */
public class ApiClient {
}
