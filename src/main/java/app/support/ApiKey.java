package app.support;

/** Identifies one API in the manager's connection map (identity equality). */
public final class ApiKey {
}
