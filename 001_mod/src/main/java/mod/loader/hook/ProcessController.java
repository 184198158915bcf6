package mod.loader.hook;

import android.content.Context;
import android.util.SparseArray;

/** Remembers the last process of each slot's components, so a stopped one can be told apart. */
public class ProcessController {
    private final Context context;
    private final SparseArray<String> componentByPid = new SparseArray<>();

    public ProcessController(Context context) {
        this.context = context;
    }

    public void trackProcess(int userId, int pid, String component) {
        synchronized (componentByPid) {
            componentByPid.put(pid, userId + "/" + component);
        }
    }
}
