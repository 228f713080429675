// Stand-in for Play services' OnCompleteListener (outside code).
package Y3;

import com.google.android.gms.tasks.Task;

public interface c_2 {
    void onComplete(Task<?> task);
}
