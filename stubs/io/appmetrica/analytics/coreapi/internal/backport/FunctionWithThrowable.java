// Stand-in for AppMetrica's FunctionWithThrowable (outside code).
package io.appmetrica.analytics.coreapi.internal.backport;

public interface FunctionWithThrowable<I, O> {
    O apply(I input) throws Throwable;
}
