// Stand-in for androidx.activity's ActivityResultCallback (outside code).
package androidx.activity.result;

public interface b_2 {
    void c(Object result);
}
