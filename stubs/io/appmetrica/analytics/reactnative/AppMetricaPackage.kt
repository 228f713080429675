// Stand-in for the AppMetrica analytics package (outside code; nothing is reported).
package io.appmetrica.analytics.reactnative

class AppMetricaPackage : com.facebook.react.ReactPackage
