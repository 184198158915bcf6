/*
 * Intercepts a sandboxed app's calls to the system location service and rewrites their arguments
 * before they go on. registerHandlers maps each binder method name to a hook, and later puts for
 * the same name replace earlier ones, so newer API levels end with the most specific hook. A
 * listener passed to requestLocationUpdates is wrapped in a ListenerProxy kept in
 * locationListeners; removeUpdates and locationCallbackFinished look the same listener up and pass
 * its proxy instead. Package-name arguments are swapped for the sandbox context's package or the
 * hosted package.
 */
package mod.loader.hook;

import android.content.Context;
import android.location.ILocationListener;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.IInterface;
import android.os.IRemoteCallback;
import android.os.RemoteException;

import com.melvabex.sandbox.c.client.AltClient;
import com.melvabex.sandbox.r.android.location.GeocoderParamsS;
import com.melvabex.sandbox.r.android.location.LocationRequestL;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LocationServiceHook extends BinderHookHandler {
    /**
     * Maps each app listener to the proxy registered for it; all three hooks that read or change
     * it lock on the map itself.
     */
    private Map<ILocationListener, ListenerProxy> locationListeners = new HashMap<>();

    protected LocationServiceHook(Context context, IInterface iInterface) {
        super(context, iInterface, "location");
    }


    @Override
    protected void registerHandlers() {
        int sdkInt = Build.VERSION.SDK_INT;
        methodHandlers.put("requestLocationUpdates", new RequestUpdatesHook());
        methodHandlers.put("removeUpdates", new RemoveUpdatesHook());
        // These default entries can be overwritten below: from API 30 getLastLocation,
        // requestGeofence and several GNSS names get indexed hooks, and when isAtLeastS holds some
        // of them are replaced again.
        methodHandlers.put("requestGeofence", MethodHook.defaultHook());
        methodHandlers.put("removeGeofence", MethodHook.defaultHook());
        methodHandlers.put("getLastLocation", MethodHook.defaultHook());
        methodHandlers.put("addGpsStatusListener", MethodHook.defaultHook());
        methodHandlers.put("addGpsMeasurementsListener", MethodHook.defaultHook());
        methodHandlers.put("addGpsNavigationMessageListener", MethodHook.defaultHook());
        methodHandlers.put("addTestProvider", MethodHook.defaultHook());
        methodHandlers.put("removeTestProvider", MethodHook.defaultHook());
        methodHandlers.put("setTestProviderLocation", MethodHook.defaultHook());
        methodHandlers.put("clearTestProviderLocation", MethodHook.defaultHook());
        methodHandlers.put("setTestProviderEnabled", MethodHook.defaultHook());
        methodHandlers.put("clearTestProviderEnabled", MethodHook.defaultHook());
        methodHandlers.put("setTestProviderStatus", MethodHook.defaultHook());
        methodHandlers.put("clearTestProviderStatus", MethodHook.defaultHook());
        methodHandlers.put("registerGnssStatusCallback", MethodHook.defaultHook());
        methodHandlers.put("addGnssMeasurementsListener", MethodHook.defaultHook());
        methodHandlers.put("addGnssNavigationMessageListener", MethodHook.defaultHook());
        if (AndroidVersions.isAtLeastO()) {
            methodHandlers.put("addGnssBatchingCallback", MethodHook.defaultHook());
            methodHandlers.put("flushGnssBatch", MethodHook.defaultHook());
            methodHandlers.put("getGnssBatchSize", MethodHook.defaultHook());
            methodHandlers.put("startGnssBatch", MethodHook.defaultHook());
        }
        // From API 30 each put here replaces the entry of the same name made above, since the map
        // keeps only the last value per key.
        if (sdkInt >= 30) {
            methodHandlers.put("getLastLocation", new LastLocationHook(1));
            methodHandlers.put("getCurrentLocation", new LastLocationHook(4));
            methodHandlers.put("requestGeofence", new GeofenceHook(-2));
            methodHandlers.put("registerGnssStatusCallback", new GnssStatusHook(-2));
            methodHandlers.put("addGnssMeasurementsListener", new GnssMeasurementsHook(-2));
            methodHandlers.put("addGnssAntennaInfoListener", new MethodHook.IndexedMethodHook(-2));
            methodHandlers.put("addGnssNavigationMessageListener", new GnssNavigationHook(-2));
            methodHandlers.put("addGnssBatchingCallback", new GnssBatchingHook(-2));
            methodHandlers.put("startGnssBatch", new StartGnssBatchHook(-2));
            methodHandlers.put("addTestProvider", new MethodHook.IndexedMethodHook(-2));
            methodHandlers.put("removeTestProvider", new MethodHook.IndexedMethodHook(-2));
            methodHandlers.put("setTestProviderLocation", new MethodHook.IndexedMethodHook(-2));
            methodHandlers.put("setTestProviderEnabled", new MethodHook.IndexedMethodHook(-2));
        }
        // Registered on every API level, unlike the version-gated entries around it.
        methodHandlers.put("locationCallbackFinished", new LocationCallbackHook());
        if (sdkInt >= 29) {
            // Both controller-package calls are answered locally by ControllerPackageHook and
            // never reach the system service.
            methodHandlers.put("setExtraLocationControllerPackageEnabled", new ControllerPackageHook());
            methodHandlers.put("setExtraLocationControllerPackage", new ControllerPackageHook());
        }
        if (AndroidVersions.isAtLeastS()) {
            // When isAtLeastS holds, this replaces whichever getLastLocation hook was put earlier,
            // including the API 30 one.
            methodHandlers.put("getLastLocation", new AddSubscriptionHook(2));
            methodHandlers.put("registerLocationListener", new AddSubscriptionHook(3));
            methodHandlers.put("getFromLocation", new GeocoderLocaleHook());
            methodHandlers.put("registerGnssStatusCallback", new AddSubscriptionHook(1));
            methodHandlers.put("registerGnssNmeaCallback", new AddSubscriptionHook(1));
            methodHandlers.put("registerLocationPendingIntent", new AddSubscriptionHook(3));
        }
    }

    @Override
    protected boolean shouldRegisterHandlers() {
        return true;
    }

    /**
     * Static accessor the inner hooks use to reach the map; callers both lock on and modify the
     * map it returns.
     */
    static Map getListeners(LocationServiceHook hook) {
        return hook.locationListeners;
    }


    /**
     * Sets a null result and returns true without calling super.beforeInvoke, unlike the
     * argument-rewriting hooks in this class.
     */
    private class ControllerPackageHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object obj, Method method, Object[] args, Context context) {
            setResult(null);
            return true;
        }
    }

    private class GeocoderLocaleHook extends MethodHook {
        @Override
        protected Object afterInvoke(Object obj, Method method, Object[] args, Object obj2, Context context) {
            return super.afterInvoke(obj, method, args, obj2, context);
        }

        @Override
        protected boolean beforeInvoke(Object obj, Method method, Object[] args, Context context) {
            // Proceeds only when a fourth argument exists and is an instance of the reflected
            // GeocoderParamsS class; otherwise args pass through unchanged.
            if (!(args == null || args.length < 4 || args[3] == null || !GeocoderParamsS.Class.isInstance(args[3]))) {
                // Rebuild the geocoder params with the sandbox context, keeping the caller's locale
                try {
                    Object userInfo = args[3];
                    Locale locale = GeocoderParamsS.getLocale.invoke(userInfo);
                    // If reading the locale or building the new object throws, the empty catch
                    // leaves the original params object in args[3].
                    args[3] = GeocoderParamsS.Class.getConstructor( new Class[]{Context.class, Locale.class}).newInstance(new Object[]{context, locale});
                } catch (Exception ex) {
                }
            }
            return super.beforeInvoke(obj, method, args, context);
        }
    }

    // Forwards callbacks to the app's listener, reporting passive fixes as gps
    private static class ListenerProxy extends ILocationListener.Stub {
        /**
         * The app's own listener; each of the three callbacks is forwarded to it.
         */
        private ILocationListener listener;
        private String provider;

        public ListenerProxy(ILocationListener listener) {
            this.listener = listener;
            this.provider = null;
        }


        @Override
        public void onLocationChanged(List<Location> locations, IRemoteCallback onCompleteCallback) throws RemoteException {
            // Edits the Location objects in place and forwards the same list; null entries are
            // skipped by the check but remain in the list.
            for (Location location : locations) {
                if (location != null && "passive".equals(location.getProvider())) {
                    location.setProvider("gps");
                }
            }
            listener.onLocationChanged(locations, onCompleteCallback);
        }

        @Override
        public void onProviderEnabledChanged(String provider, boolean enabled) throws RemoteException {
            listener.onProviderEnabledChanged(provider, enabled);
        }

        @Override
        public void onFlushComplete(int requestCode) throws RemoteException {
            listener.onFlushComplete(requestCode);
        }
    }


    /**
     * Adds nothing to IndexedMethodHook: beforeInvoke only calls super, so the index given at
     * registration decides the behavior.
     */
    private class StartGnssBatchHook extends MethodHook.IndexedMethodHook {
        StartGnssBatchHook(int index) {
            super(index);
        }


        @Override
        protected boolean beforeInvoke(Object obj, Method method, Object[] args, Context context) {
            return super.beforeInvoke(obj, method, args, context);
        }
    }


    /**
     * Reverses a RequestUpdatesHook registration: the proxy leaves the map and takes the app
     * listener's place in args[0], so the service is handed the same binder it was registered
     * with.
     */
    private class RemoveUpdatesHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object obj, Method method, Object[] args, Context context) {
            if (!(args == null || args.length <= 0)) {
                if (args[0] instanceof ILocationListener) {
                    // remove rather than get means a second removeUpdates for the same listener
                    // finds no entry and sends the app's listener unchanged.
                    synchronized (LocationServiceHook.getListeners(LocationServiceHook.this)) {
                        ListenerProxy proxy = (ListenerProxy) LocationServiceHook.getListeners(LocationServiceHook.this).remove(args[0]);
                        if (proxy != null) {
                            args[0] = proxy;
                        }
                    }
                }
                // args is non-empty here, so the last index is valid; a String in that slot is
                // taken as the caller package and becomes the sandbox context's package name.
                Object lastArg = args[args.length - 1];
                if (lastArg instanceof String) {
                    args[args.length - 1] = context.getPackageName();
                }
            }
            return super.beforeInvoke(obj, method, args, context);
        }
    }


    /**
     * Prepares a location request: it clears the request's work source and app-ops hiding through
     * reflection, fixes the package argument by API level, and puts the listener's proxy in
     * args[1].
     */
    private class RequestUpdatesHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object obj, Method method, Object[] args, Context context) {
            if (!(args == null || args.length <= 0)) {
                Object arg0 = args[0];
                // Runs only when the reflected LocationRequestL class resolved and the first
                // argument is an instance of it.
                if (arg0 != null && !(LocationRequestL.Class == null || !LocationRequestL.Class.isAssignableFrom(arg0.getClass()))) {
                    // The work source is cleared and mHideFromAppOps forced to false on the
                    // request object itself, before the call is passed on.
                    LocationRequestL.mWorkSource.set(args[0], null);
                    LocationRequestL.mHideFromAppOps.set(args[0], Boolean.FALSE);
                }
                int sdkInt = Build.VERSION.SDK_INT;
                // Up to API 29 the package is the last argument and becomes the sandbox context's
                // package; from 30 the fourth argument, when a String, becomes the hosted package.
                // Example: on API 30 with args (request, listener, null, "pkg"), args[3] is
                // replaced, while on API 29 the same "pkg" would become context.getPackageName().
                if (sdkInt <= 29 && (args[args.length - 1] instanceof String)) {
                    args[args.length - 1] = context.getPackageName();
                } else if (sdkInt >= 30 && args.length >= 4) {
                    Object lastArg = args[3];
                    if (!(lastArg == null || !(lastArg instanceof String))) {
                        args[3] = AltClient.getHostedPackage();
                    }
                }
                // A null or non-listener second argument is left as it is and no proxy is made.
                Object locationListener = args[1];
                if (!(locationListener == null || !(locationListener instanceof ILocationListener))) {
                    // Reuse one proxy per app listener so removeUpdates can find it again
                    synchronized (LocationServiceHook.getListeners(LocationServiceHook.this)) {
                        ListenerProxy proxy = (ListenerProxy) LocationServiceHook.getListeners(LocationServiceHook.this).get(args[1]);
                        // Example: two requestLocationUpdates calls with listener L both send the
                        // same proxy P, and the map keeps L mapped to P until removeUpdates
                        // removes it.
                        if (proxy == null) {
                            proxy = new ListenerProxy((ILocationListener) args[1]);
                            LocationServiceHook.getListeners(LocationServiceHook.this).put((ILocationListener) args[1], proxy);
                        }
                        args[1] = proxy;
                    }
                }
            }
            return super.beforeInvoke(obj, method, args, context);
        }
    }

    /**
     * Adds nothing to IndexedMethodHook: beforeInvoke only calls super with the registered index.
     */
    private class GnssBatchingHook extends MethodHook.IndexedMethodHook {
        GnssBatchingHook(int index) {
            super(index);
        }


        @Override
        protected boolean beforeInvoke(Object obj, Method method, Object[] args, Context context) {
            return super.beforeInvoke(obj, method, args, context);
        }
    }


    /**
     * Used for getLastLocation and getCurrentLocation from API 30 with different indexes;
     * beforeInvoke only defers to IndexedMethodHook.
     */
    private class LastLocationHook extends MethodHook.IndexedMethodHook {
        LastLocationHook(int index) {
            super(index);
        }


        @Override
        protected boolean beforeInvoke(Object obj, Method method, Object[] args, Context context) {
            return super.beforeInvoke(obj, method, args, context);
        }
    }


    /**
     * Adds nothing to IndexedMethodHook: beforeInvoke only calls super with the registered index.
     */
    private class GnssStatusHook extends MethodHook.IndexedMethodHook {
        GnssStatusHook(int index) {
            super(index);
        }


        @Override
        protected boolean beforeInvoke(Object obj, Method method, Object[] args, Context context) {
            return super.beforeInvoke(obj, method, args, context);
        }
    }


    /**
     * Swaps a known app listener for its proxy without removing the map entry, so the registration
     * stays valid; listeners never registered through RequestUpdatesHook pass through unchanged.
     */
    private class LocationCallbackHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object obj, Method method, Object[] args, Context context) {
            if (!(args == null || args.length <= 0 || args[0] == null)) {
                if (args[0] instanceof ILocationListener) {
                    synchronized (LocationServiceHook.getListeners(LocationServiceHook.this)) {
                        ListenerProxy proxy = (ListenerProxy) LocationServiceHook.getListeners(LocationServiceHook.this).get(args[0]);
                        if (proxy != null) {
                            args[0] = proxy;
                        }
                    }
                }
            }
            return super.beforeInvoke(obj, method, args, context);
        }
    }


    /**
     * Adds nothing to IndexedMethodHook: beforeInvoke only calls super with the registered index.
     */
    private class GnssMeasurementsHook extends MethodHook.IndexedMethodHook {
        GnssMeasurementsHook(int index) {
            super(index);
        }


        @Override
        protected boolean beforeInvoke(Object obj, Method method, Object[] args, Context context) {
            return super.beforeInvoke(obj, method, args, context);
        }
    }

    /**
     * Adds nothing to IndexedMethodHook: beforeInvoke only calls super with the registered index.
     */
    private class GnssNavigationHook extends MethodHook.IndexedMethodHook {
        GnssNavigationHook(int index) {
            super(index);
        }


        @Override
        protected boolean beforeInvoke(Object obj, Method method, Object[] args, Context context) {
            return super.beforeInvoke(obj, method, args, context);
        }
    }


    /**
     * Adds nothing to IndexedMethodHook: beforeInvoke only calls super with the registered index.
     */
    private class GeofenceHook extends MethodHook.IndexedMethodHook {
        GeofenceHook(int index) {
            super(index);
        }


        @Override
        protected boolean beforeInvoke(Object obj, Method method, Object[] args, Context context) {
            return super.beforeInvoke(obj, method, args, context);
        }
    }

}
