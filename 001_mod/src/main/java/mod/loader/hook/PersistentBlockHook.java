/*
 * Answers the seven listed persistent data block calls from PersistentBlockManager's single
 * instance instead of the system service. registerHandlers binds each method name to a hook whose
 * beforeInvoke performs the operation on the manager, stores any value with setResult and returns
 * true. The write and set-OEM-unlock hooks instead return false without setting a result when
 * their argument is missing or of the wrong type.
 */
package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

import java.lang.reflect.Method;

public class PersistentBlockHook extends BinderHookHandler {


    protected PersistentBlockHook(Context context, IInterface iInterface) {
        super(context, iInterface, "persistent_data_block");
    }


    @Override
    protected void registerHandlers() {
        methodHandlers.put("write", new WriteBlockHook());
        methodHandlers.put("read", new ReadBlockHook());
        methodHandlers.put("wipe", new WipeBlockHook());
        methodHandlers.put("getDataBlockSize", new GetDataBlockSizeHook());
        methodHandlers.put("getMaximumDataBlockSize", new GetMaxDataBlockSizeHook());
        methodHandlers.put("setOemUnlockEnabled", new SetOemUnlockHook());
        methodHandlers.put("getOemUnlockEnabled", new GetOemUnlockHook());
    }

    @Override
    protected boolean shouldRegisterHandlers() {
        return true;
    }

    private class WriteBlockHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object obj, Method method, Object[] args, Context context) {
            if (args == null || args.length <= 0) {
                return false;
            }
            // args[0] is passed as the bytes to store, and whatever write returns becomes the
            // call's result.
            setResult(PersistentBlockManager.getInstance().write((byte[]) args[0]));
            return true;
        }
    }

    private class ReadBlockHook  extends MethodHook{
        @Override
        protected boolean beforeInvoke(Object obj, Method method, Object[] args, Context context) {
            // Ignores the call's arguments, since the manager's read takes none.
            setResult(PersistentBlockManager.getInstance().read());
            return true;
        }
    }

    private class WipeBlockHook  extends MethodHook{
        @Override
        protected boolean beforeInvoke(Object obj, Method method, Object[] args, Context context) {
            PersistentBlockManager.getInstance().wipe();
            // wipe returns nothing, so the result is set to null explicitly.
            setResult(null);
            return true;
        }
    }

    private class GetDataBlockSizeHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object obj, Method method, Object[] args, Context context) {
            // Both size hooks report the manager's values directly, so the sizes seen by the app
            // come only from the manager.
            setResult(PersistentBlockManager.getInstance().getDataBlockSize());
            return true;
        }
    }

    private class GetMaxDataBlockSizeHook  extends MethodHook{
        @Override
        protected boolean beforeInvoke(Object obj, Method method, Object[] args, Context context) {
            setResult(PersistentBlockManager.getInstance().getMaximumDataBlockSize());
            return true;
        }
    }

    private class SetOemUnlockHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object obj, Method method, Object[] args, Context context) {
            // Rejects a missing or non-Boolean first argument; a Boolean is unboxed into the
            // manager's setter.
            if (args == null || args.length <= 0 || !(args[0] instanceof Boolean)) {
                return false;
            }
            PersistentBlockManager.getInstance().setOemUnlockEnabled((Boolean) args[0]);
            setResult(null);
            return true;
        }
    }

    private class GetOemUnlockHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object obj, Method method, Object[] args, Context context) {
            // The reported flag is whatever the manager last stored, as set through
            // SetOemUnlockHook.
            setResult(PersistentBlockManager.getInstance().getOemUnlockEnabled());
            return true;
        }
    }
}
