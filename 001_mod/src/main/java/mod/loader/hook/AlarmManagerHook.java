package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

/**
 * Hooks the alarm manager ("alarm"). The calling package argument of each listed method is replaced with
 * the host package the system knows.
 */
public class AlarmManagerHook extends BinderHookHandler {

    public AlarmManagerHook(Context context, IInterface base) {
        super(context, base, "alarm");
    }

    @Override
    protected void registerHandlers() {
        methodHandlers.put("set", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("removeAll", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("canScheduleExactAlarms", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("hasScheduleExactAlarm", new MethodHook.IndexedMethodHook(0));
    }
}
