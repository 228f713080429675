// Stand-in for AppMetrica's ActivationBarrierCallback (outside code).
package io.appmetrica.analytics.coreapi.internal.servicecomponents;

public interface ActivationBarrierCallback {
    void onWaitFinished();
}
