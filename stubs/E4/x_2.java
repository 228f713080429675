// Stand-in for Gson's internal UnsafeAllocator (outside code): hands the allocation on to Gson's own.
package E4;

import com.google.gson.internal.UnsafeAllocator;
import java.lang.reflect.Modifier;

public abstract class x_2 {
    public static final x_2 a = new x_2() { };

    public <T> T a(Class<T> c) throws Exception {
        int m = c.getModifiers();
        if (Modifier.isInterface(m)) {
            throw new UnsupportedOperationException("Interfaces can't be instantiated! Register an InstanceCreator or a TypeAdapter for this type. Interface name: " + c.getName());
        }
        if (Modifier.isAbstract(m)) {
            throw new UnsupportedOperationException("Abstract classes can't be instantiated! Register an InstanceCreator or a TypeAdapter for this type. Class name: " + c.getName());
        }
        return UnsafeAllocator.INSTANCE.newInstance(c);
    }
}
