package api;

/** Marker for the result of an API call. */
public interface Result {
}
