package logging

/** React Native's log warnings ("method: message"), written through [FormattedLog]. */
object LogUtil {
    @JvmStatic fun warn(tag: String, method: String, message: String) = FormattedLog.write(tag, "%s: %s", method, message)
}
