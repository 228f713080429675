package api;

/** Settings handed to an API client. */
public class ApiSettings {
}
