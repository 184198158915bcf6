/*
 * Stands in for the system backup service inside the sandbox. registerHandlers fills the inherited
 * methodHandlers map, keyed by exact method name, with small MethodHook handlers. Every handler
 * ignores the call's arguments and sets its result in beforeInvoke: null, a fixed constant, or a
 * transport name looked up through SandboxManager. Some names are registered only on newer Android
 * releases, so what the map holds depends on the running SDK level.
 */
package mod.loader.hook;

import android.content.Context;
import android.os.Build;
import android.os.IInterface;

import com.melvabex.sandbox.host.SandboxManager;

import java.lang.reflect.Method;

public class BackupManagerProxy extends BinderHookHandler {

	public BackupManagerProxy(Context context, IInterface base) {
		super(context, base, "backup");
	}

	@Override
	protected void registerHandlers() {
		// Each entry gets its own handler instance, though every NullResultHandler behaves the
		// same.
		methodHandlers.put("dataChanged", new NullResultHandler());
		methodHandlers.put("clearBackupData", new NullResultHandler());
		methodHandlers.put("agentConnected", new NullResultHandler());
		methodHandlers.put("agentDisconnected", new NullResultHandler());
		methodHandlers.put("restoreAtInstall", new NullResultHandler());
		methodHandlers.put("setBackupEnabled", new NullResultHandler());
		methodHandlers.put("setAutoRestore", new NullResultHandler());
		methodHandlers.put("setBackupProvisioned", new NullResultHandler());
		methodHandlers.put("backupNow", new NullResultHandler());
		methodHandlers.put("fullBackup", new NullResultHandler());
		methodHandlers.put("fullTransportBackup", new NullResultHandler());
		methodHandlers.put("fullRestore", new NullResultHandler());
		methodHandlers.put("acknowledgeFullBackupOrRestore", new NullResultHandler());
		methodHandlers.put("getCurrentTransport", new TransportNameHandler());
		// The empty String[] is created once here and returned to every caller; with length zero
		// nothing can be stored in it.
		methodHandlers.put("listAllTransports", new ConstantResultHandler(new String[0]));
		// Sets null, the same result NullResultHandler gives.
		methodHandlers.put("selectBackupTransport", new ConstantResultHandler(null));
		// The false and true literals are autoboxed to Boolean when passed as Object.
		methodHandlers.put("isBackupEnabled", new ConstantResultHandler(false));
		methodHandlers.put("setBackupPassword", new ConstantResultHandler(true));
		methodHandlers.put("hasBackupPassword", new ConstantResultHandler(false));
		methodHandlers.put("beginRestoreSession", new NullResultHandler());
		// selectBackupTransportAsync gets an entry only on API 26 (O) and later; on older devices
		// the name is absent from methodHandlers.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			methodHandlers.put("selectBackupTransportAsync", new ConstantResultHandler(null));
		}
		if (AndroidVersions.isSupported()) {
			methodHandlers.put("updateTransportAttributes", new NullResultHandler());
		}
		// Q is API 29, so this entry exists only from that level up.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			methodHandlers.put("updateTransportAttributesForUser", new NullResultHandler());
		}
		// The L suffix makes this a boxed Long rather than an Integer.
		methodHandlers.put("getAvailableRestoreToken", new ConstantResultHandler(0L));
		// R is API 30; the per-user variant is registered only from there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			methodHandlers.put("getAvailableRestoreTokenForUser", new ConstantResultHandler(0L));
		}
	}

	@Override
	protected boolean shouldRegisterHandlers() {
		// No runtime check here gates handler registration.
		return true;
	}

	private class ConstantResultHandler extends MethodHook {
		/**
		 * Set once in the constructor and handed out on every call without copying, so a mutable
		 * value would be shared by all calls.
		 */
		private Object value;

		public ConstantResultHandler(Object value) {
			this.value = value;
		}

		@Override
		protected boolean beforeInvoke(Object obj, Method method, Object[] objArr, Context context) {
			setResult(this.value);
			return true;
		}
	}

	private class NullResultHandler extends MethodHook {
		@Override
		protected boolean beforeInvoke(Object obj, Method method, Object[] objArr, Context context) {
			setResult(null);
			return true;
		}
	}

	private class TransportNameHandler extends MethodHook {
		@Override
		protected boolean beforeInvoke(Object obj, Method method, Object[] objArr, Context context) {
			// Looked up on every call rather than cached, so the name follows SandboxManager's
			// state at call time.
			setResult(SandboxManager.getInstance().getPackageForPid(1, "backup_transport"));
			return true;
		}
	}
}
