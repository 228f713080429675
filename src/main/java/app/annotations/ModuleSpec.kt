package app.annotations

/** Marks a native module with the name the JS side reaches it by (the React Native module annotation). */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ModuleSpec(val name: String, val needsEagerInit: Boolean = false, val isCxxModule: Boolean = false)
