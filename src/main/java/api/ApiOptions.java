package api;

/** Options handed to an API client. */
public class ApiOptions {
}
