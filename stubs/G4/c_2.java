// Stand-in for Gson's internal ReflectionHelper (outside code): hands on to Gson's own.
package G4;

import com.google.gson.internal.reflect.ReflectionHelper;
import java.lang.reflect.Constructor;

public final class c_2 {
    public static String b(Constructor<?> c) {
        return ReflectionHelper.constructorToString(c);
    }
}
