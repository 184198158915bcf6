/*
 * Intercepts the calls a guest app makes to the platform notification service and rewrites them so
 * they run under the host package. Posting and cancelling translate the guest's id and tag into
 * the host-side ones kept in sandbox notification records. Channel and group calls prefix ids and
 * names with the guest's label on the way in and strip it on the way out, which keeps each guest's
 * channels apart in the host's namespace. The static label, set when the proxy is built, is shared
 * by every hook. The enqueue hooks carry a per-thread id pair from beforeInvoke to afterInvoke,
 * and registerHandlers picks which hooks exist for the running API level.
 */
package mod.loader.hook;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.IInterface;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.melvabex.sandbox.ArgLogger;
import com.melvabex.sandbox.host.SandboxManager;
import com.melvabex.sandbox.c.client.AltClient;
import com.melvabex.sandbox.p.PluginHelper;
import com.melvabex.sandbox.r.android.content.ParceledListSliceJellyBeanMR2;
import com.melvabex.sandbox.s.service.AltNotificationRecord;
import com.melvabex.sandbox.s.service.AltPackage;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class NotificationProxy extends BinderHookHandler {
    /**
     * Binds to the "notification" service and replaces the shared static label with the display
     * label of the guest's initial package. If the lookup throws, label keeps whatever value it
     * already held, which is "sandbox" the first time.
     */
    protected NotificationProxy(Context context, IInterface original) {
        super(context, original, "notification");
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(AltClient.getInitPackage(), 0);
            String apkPath = ai.sourceDir;
            label = ai.loadLabel(context.getPackageManager()).toString();
        } catch (Exception e) {
        }
    }

    /**
     * Handles the untagged enqueue call, where the package is args[0], the guest id is args[1] and
     * the notification is args[2].
     */
    private static class EnqueueHook extends MethodHook {
        // {guest id, host id} of the call in progress on the current thread
        private final ThreadLocal<int[]> callIds = new ThreadLocal<>();

        /**
         * Restores the guest's id in the int[] argument after the real call. Example: the guest
         * posted id 5 and the sandbox record gave host id 1005; if ids[0] comes back as 1005, it
         * is set to 5, so the guest only ever sees its own id. The saved pair is removed first, so
         * a stale pair cannot leak into a later call on the same thread.
         */
        @Override
        protected Object afterInvoke(Object self, Method method, Object[] args, Object result, Context context) {
            int[] saved = callIds.get();
            callIds.remove();
            if (args != null && saved != null) {
                // The search starts at index 0, but a match at index 0 is ignored because the
                // guard requires arrayIdx > 0.
                int arrayIdx = BinderHookHandler.indexOfInstance(args, int[].class, 0);
                if (arrayIdx > 0) {
                    int[] ids = (int[]) args[arrayIdx];
                    if (ids != null && ids.length > 0 && ids[0] == saved[1]) {
                        ids[0] = saved[0];
                    }
                }
            }
            return super.afterInvoke(self, method, args, result, context);
        }

        @Override
        protected boolean beforeInvoke(Object self, Method method, Object[] args, Context context) {
            ArgLogger.dumpArgs(method, args);
            // Clears any pair left by an earlier call on this thread, so afterInvoke sees nothing
            // unless this call reaches the callIds.set step.
            callIds.remove();
            if (args == null || !(args[0] instanceof String) || !(args[1] instanceof Integer) || !(args[2] instanceof Notification)) {
                return super.beforeInvoke(self, method, args, context);
            }
            String pkg = (String) args[0];
            int originalId = (Integer) args[1];
            int hostId = originalId;
            Notification notif = (Notification) args[2];
            // From here on the service sees the host package, while pkg keeps the guest package
            // for the sandbox lookups.
            args[0] = context.getPackageName();
            if (null != notif) {
                // With postViaHost the notification only gets the lite processing. Otherwise the
                // full processing also receives the guest id and a null tag.
                if (SandboxConfig.postViaHost) {
                    args[2] = BitmapUtils.processNotificationLite(context, pkg, (Notification) args[2], false);
                } else {
                    args[2] = BitmapUtils.processNotificationAndPublic(context, pkg, originalId, null, notif, false);
                }
            }
            AltPackage vpInfo = VirtualPackageManager.getInstance().getAltPackage(pkg);
            // A null package info or flags 0 posts normally. Flags 1 strips alerts before posting.
            // Any other flags value drops the notification: the call answers {originalId} and
            // returns true without reaching super.beforeInvoke or the sandbox post.
            if (null != vpInfo && vpInfo.flags != 0) {
                if (vpInfo.flags != 1) {
                    setResult(new int[]{originalId});
                    return true;
                }
                args[2] = BitmapUtils.stripAlerts((Notification) args[2]);
                // The sandbox is handed the notification only when postViaHost is set; otherwise
                // it gets null. The returned record's id becomes the host id that the real service
                // receives in args[1].
                AltNotificationRecord r = SandboxManager.getInstance().postNotification(pkg, originalId, null, SandboxConfig.postViaHost ? (Notification) args[2] : null, null, null);
                if (null != r) {
                    hostId = r.id;
                    args[1] = hostId;
                }
            } else {
                AltNotificationRecord r = SandboxManager.getInstance().postNotification(pkg, originalId, null, SandboxConfig.postViaHost ? (Notification) args[2] : null, null, null);
                if (null != r) {
                    hostId = r.id;
                    args[1] = hostId;
                }
            }
            // With postViaHost the sandbox post is the only one. The call answers {originalId} and
            // returns true, so no id pair is saved for afterInvoke.
            if (SandboxConfig.postViaHost) {
                setResult(new int[]{originalId});
                return true;
            }
            // Saves {guest id, host id} for afterInvoke. If no record came back, both values equal
            // originalId and afterInvoke leaves the array as it is.
            callIds.set(new int[]{originalId, hostId});
            return super.beforeInvoke(self, method, args, context);
        }
    }

    /**
     * Translates an untagged cancel. The guest id in args[1] is swapped for the host id from the
     * sandbox record found for this package, this id and a null tag. When no record exists, the
     * guest id is passed through unchanged.
     */
    private static class CancelHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object self, Method method, Object[] args, Context context) {
            ArgLogger.dumpArgs(method, args);
            if (args == null || args.length <= 1 || !(args[0] instanceof String) || !(args[1] instanceof Integer)) {
                return super.beforeInvoke(self, method, args, context);
            }
            String pkg = (String) args[0];
            int id = (Integer) args[1];
            args[0] = context.getPackageName();
            AltNotificationRecord record = SandboxManager.getInstance().getNotificationRecord(pkg, id, null);
            if (null != record) {
                args[1] = record.id;
            }
            return super.beforeInvoke(self, method, args, context);
        }
    }

    /**
     * Never reaches the real service. The sandbox's clearPackageData cancels the guest's
     * notifications in its stead, and the call returns null.
     */
    private static class CancelAllHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object self, Method method, Object[] args, Context context) {
            ArgLogger.dumpArgs(method, args);
            if (args == null || args.length <= 0 || !(args[0] instanceof String)) {
                return super.beforeInvoke(self, method, args, context);
            }
            String pkg = (String) args[0];
            SandboxManager.getInstance().clearPackageData(pkg);
            setResult(null);
            return true;
        }
    }

    /**
     * Rewrites the package argument of a toast call and can suppress the toast for the current
     * guest.
     */
    public static class ToastHook extends MethodHook {
        /**
         * Index of the package argument. A negative value counts from the end: -1 with three
         * arguments gives index 2.
         */
        private int packageArgIndex;

        public ToastHook(int idx) {
            packageArgIndex = idx;
        }

        @Override
        protected Object afterInvoke(Object self, Method method, Object[] args, Object result, Context context) {
            return super.afterInvoke(self, method, args, result, context);
        }

        @Override
        protected boolean beforeInvoke(Object self, Method method, Object[] args, Context context) {
            ArgLogger.dumpArgs(method, args);
            if (args != null) {
                int idx = packageArgIndex;
                // negative index counts from the end
                if (idx < 0) {
                    idx += args.length;
                }
                // The slot is overwritten only when it holds a String or null, so an index that
                // points at another type leaves args as they are.
                if (idx >= 0 && idx < args.length && (args[idx] == null || (args[idx] instanceof String))) {
                    args[idx] = context.getPackageName();
                }
            }
            // When toasts are disabled for this guest, the call is answered locally. The result is
            // Boolean.TRUE on versions where the toast call returns a boolean, and null otherwise.
            if (!PluginHelper.isToastEnabled(AltClient.getVuid(), AltClient.getInitPackage())) {
                setResult(AndroidVersions.toastReturnsBoolean() ? Boolean.TRUE : null);
                return true;
            }
            return super.beforeInvoke(self, method, args, context);
        }
    }

    /**
     * Same id round-trip as EnqueueHook, but the notification's position is found by type, and the
     * tag and id are read from the two slots just before it.
     */
    private static class EnqueueWithTagHook extends MethodHook {
        // {guest id, host id} of the call in progress on the current thread
        private final ThreadLocal<int[]> callIds = new ThreadLocal<>();

        @Override
        protected Object afterInvoke(Object self, Method method, Object[] args, Object result, Context context) {
            int[] saved = callIds.get();
            callIds.remove();
            if (args != null && saved != null) {
                int arrayIdx = BinderHookHandler.indexOfInstance(args, int[].class, 0);
                if (arrayIdx > 0) {
                    int[] ids = (int[]) args[arrayIdx];
                    if (ids != null && ids.length > 0 && ids[0] == saved[1]) {
                        ids[0] = saved[0];
                    }
                }
            }
            return super.afterInvoke(self, method, args, result, context);
        }

        @Override
        protected boolean beforeInvoke(Object self, Method method, Object[] args, Context context) {
            ArgLogger.dumpArgs(method, args);
            callIds.remove();
            if (args == null) {
                return super.beforeInvoke(self, method, args, context);
            } else {
                // Example: if the notification sits at index 4, the tag is read from index 2 and
                // the guest id from index 3. When no Notification is found past index 0, no ids
                // are translated, but both package slots are still rewritten below.
                int notifIdx = BinderHookHandler.indexOfInstance(args, Notification.class, 0);
                if (notifIdx > 0) {
                    // tag and id precede the notification argument
                    String tag = (String) args[notifIdx - 2];
                    int originalId = (Integer) args[notifIdx - 1];
                    int hostId = originalId;
                    Notification notif = (Notification) args[notifIdx];
                    String pkg = (String) args[0];
                    if (null != notif) {
                        if (SandboxConfig.postViaHost) {
                            args[notifIdx] = BitmapUtils.processNotificationLite(context, pkg, notif, false);
                        } else {
                            args[notifIdx] = BitmapUtils.processNotificationAndPublic(context, pkg, originalId, tag, notif, false);
                        }
                    }
                    AltPackage vpInfo = VirtualPackageManager.getInstance().getAltPackage(pkg);
                    // Same flags rule as EnqueueHook: null or 0 posts, 1 strips alerts and posts,
                    // anything else drops the call with {originalId}.
                    if (null != vpInfo && vpInfo.flags != 0) {
                        if (vpInfo.flags != 1) {
                            setResult(new int[]{originalId});
                            return true;
                        }
                        args[notifIdx] = BitmapUtils.stripAlerts((Notification) args[notifIdx]);
                        AltNotificationRecord r = SandboxManager.getInstance().postNotification(pkg, originalId, tag, SandboxConfig.postViaHost ? (Notification) args[notifIdx] : null, null, null);
                        if (null != r) {
                            // The host tag and id from the record replace the guest's pair in the
                            // slots the real service reads.
                            args[notifIdx - 2] = r.tag;
                            args[notifIdx - 1] = r.id;
                            hostId = r.id;
                        }
                    } else {
                        AltNotificationRecord r = SandboxManager.getInstance().postNotification(pkg, originalId, tag, SandboxConfig.postViaHost ? (Notification) args[notifIdx] : null, null, null);
                        if (null != r) {
                            args[notifIdx - 2] = r.tag;
                            args[notifIdx - 1] = r.id;
                            hostId = r.id;
                        }
                    }
                    if (SandboxConfig.postViaHost) {
                        setResult(new int[]{originalId});
                        return true;
                    }
                    callIds.set(new int[]{originalId, hostId});
                }
                // Both leading slots are set to the host package. This runs on the pass-through
                // path too, as long as the call is not answered early.
                args[1] = context.getPackageName();
                args[0] = context.getPackageName();
                return super.beforeInvoke(self, method, args, context);
            }
        }
    }

    /**
     * Translates a tagged cancel whose arguments are package, tag (which may be null) and id.
     * Calls that have any other shape pass through unchanged.
     */
    private static class CancelWithTagHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object self, Method method, Object[] args, Context context) {
            ArgLogger.dumpArgs(method, args);
            if (args == null || args.length <= 2 || !(args[0] instanceof String)) {
                return super.beforeInvoke(self, method, args, context);
            } else if ((null != args[1] && !(args[1] instanceof String)) || !(args[2] instanceof Integer)) {
                return super.beforeInvoke(self, method, args, context);
            } else {
                String pkg = (String) args[0];
                String tag = (String) args[1];
                int id = (Integer) args[2];
                args[0] = context.getPackageName();
                // The record lookup is keyed by guest package, guest id and guest tag. Its host
                // tag and id replace the guest values only when a record exists.
                AltNotificationRecord r = SandboxManager.getInstance().getNotificationRecord(pkg, id, tag);
                if (null != r) {
                    args[1] = r.tag;
                    args[2] = r.id;
                    // On devices whose manufacturer matches this check, the sandbox is also told
                    // about a package event for the current guest uid whenever a matching record
                    // was cancelled.
                    if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                        SandboxManager.getInstance().handlePackageEvent(AltClient.getVuid(), pkg, null, 0);
                    }
                }
                return super.beforeInvoke(self, method, args, context);
            }
        }
    }

    /**
     * Replaces args[0] only when it names a package the virtual package manager has cached. Any
     * other package string is passed through unchanged.
     */
    private static class DelegateHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object self, Method method, Object[] args, Context context) {
            ArgLogger.dumpArgs(method, args);
            if (args != null && args.length > 0 && args[0] instanceof String && VirtualPackageManager.getInstance().hasCachedPackage((String) args[0])) {
                args[0] = context.getPackageName();
            }
            return super.beforeInvoke(self, method, args, context);
        }
    }

    /**
     * Same rule as DelegateHook: a cached guest package in args[0] becomes the host package before
     * the active-notification query.
     */
    private static class ActiveNotificationsHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object self, Method method, Object[] args, Context context) {
            ArgLogger.dumpArgs(method, args);
            if (args != null && args.length > 0 && args[0] instanceof String && VirtualPackageManager.getInstance().hasCachedPackage((String) args[0])) {
                args[0] = context.getPackageName();
            }
            return super.beforeInvoke(self, method, args, context);
        }
    }

    /**
     * Prefixes the channels in a create call. The package slot and the list slot are given by the
     * constructor; registration uses 0 and 1.
     */
    private static class CreateChannelsHook extends MethodHook {
        private int packageArgIndex;
        private int listArgIndex;

        CreateChannelsHook(int pkgIdx, int listIdx) {
            packageArgIndex = pkgIdx;
            listArgIndex = listIdx;
        }

        @RequiresApi(api = 26)
        @Override
        protected boolean beforeInvoke(Object self, Method method, Object[] args, Context context) {
            if (args == null || args.length <= 1) {
                return super.beforeInvoke(self, method, args, context);
            }

            // Only a String in the package slot is replaced, so a null or non-String there reaches
            // the service as it is.
            if (args[packageArgIndex] instanceof String) {
                args[packageArgIndex] = context.getPackageName();
            }

            try {
                // The list arrives wrapped. It is unwrapped, the channels are prefixed in place,
                // and the list is rewrapped in a new instance. An empty or null list leaves the
                // argument unchanged.
                List<NotificationChannel> channels = ParceledListSliceJellyBeanMR2.getList.invoke(args[listArgIndex]);
                if (channels != null && channels.size() > 0) {
                    // Passes false as the create flag of prefixChannels, so the group rule that
                    // depends on the initial package applies to channels created here.
                    prefixChannelList(context, false, label, channelIdField(), channels);
                    args[listArgIndex] = ParceledListSliceJellyBeanMR2.ctor.newInstance(channels);
                }
            } catch (NoSuchFieldException | IllegalAccessException e) {
                e.printStackTrace();
            }
            return super.beforeInvoke(self, method, args, context);
        }
    }

    /**
     * Replaces the package in args[0] and prefixes the groups carried in args[1] before the
     * service stores them.
     */
    private static class CreateGroupsHook extends MethodHook {
        @RequiresApi(api = 26)
        @Override
        protected boolean beforeInvoke(Object self, Method method, Object[] args, Context context) {
            if (args == null || args.length <= 1) {
                return super.beforeInvoke(self, method, args, context);
            }

            if (args[0] instanceof String) {
                args[0] = context.getPackageName();
            }
            rewriteGroupsParam(context, args, 1);
            return super.beforeInvoke(self, method, args, context);
        }
    }

    /**
     * Groups come back from the service with the host prefix. afterInvoke strips it, while
     * beforeInvoke only swaps the package.
     */
    private static class GetGroupsHook extends MethodHook {
        @RequiresApi(api = 26)
        @Override
        protected Object afterInvoke(Object self, Method method, Object[] args, Object result, Context context) {
            try {
                List<NotificationChannelGroup> groups = ParceledListSliceJellyBeanMR2.getList.invoke(result);
                if (groups != null && groups.size() > 0) {
                    Field groupIdField = groupIdField();
                    Field channelIdField = channelIdField();

                    for (int i = 0; i < groups.size(); i++) {
                        NotificationChannelGroup group = groups.get(i);
                        // Groups whose id lacks the label are kept in the returned list unchanged.
                        // Only prefixed groups are stripped, including their name and the channels
                        // they hold.
                        if (!TextUtils.isEmpty(group.getId())) {
                            if (group.getId().startsWith(label)) {
                                unprefixGroup(group, groupIdField, channelIdField);
                            }
                        }
                    }
                    // A non-empty list is rewrapped and returned directly, bypassing
                    // super.afterInvoke. An empty or null list, or a reflection failure, falls
                    // through to the default path with the original result.
                    return ParceledListSliceJellyBeanMR2.ctor.newInstance(groups);
                }
            } catch (NoSuchFieldException | IllegalAccessException e) {
            }
            return super.afterInvoke(self, method, args, result, context);
        }

        @Override
        protected boolean beforeInvoke(Object self, Method method, Object[] args, Context context) {
            if (args == null || args.length <= 0 || !(args[0] instanceof String)) {
                return super.beforeInvoke(self, method, args, context);
            }

            args[0] = context.getPackageName();
            return super.beforeInvoke(self, method, args, context);
        }
    }

    private static class GetChannelsHook extends MethodHook {
        @RequiresApi(api = 26)
        @Override
        protected Object afterInvoke(Object self, Method method, Object[] args, Object result, Context context) {
            // Unlike the group query, channels without the prefix are dropped. Example with label
            // "Notes": "Notesalerts" is returned as "alerts", and a channel "misc" is left out. If
            // nothing matches, an empty list is returned rather than the original.
            try {
                List<NotificationChannel> channels = ParceledListSliceJellyBeanMR2.getList.invoke(result);
                if (channels != null && channels.size() > 0) {
                    // only channels created by this guest carry the label prefix
                    List<NotificationChannel> filtered = new ArrayList<>();
                    Field channelIdField = channelIdField();

                    for (NotificationChannel channel : channels) {
                        if (channel.getId().startsWith(label)) {
                            NotificationChannel c = channel;
                            unprefixChannel(label, channelIdField, c);
                            filtered.add(c);
                        }
                    }
                    return ParceledListSliceJellyBeanMR2.ctor.newInstance(filtered);
                }
            } catch (NoSuchFieldException | IllegalAccessException e) {
            }
            return super.afterInvoke(self, method, args, result, context);
        }

        @Override
        protected boolean beforeInvoke(Object self, Method method, Object[] args, Context context) {
            if (args == null || args.length <= 0 || !(args[0] instanceof String)) {
                return super.beforeInvoke(self, method, args, context);
            }

            args[0] = context.getPackageName();
            // From Q on, args[1] is also replaced with the host package when the call has more
            // than one argument.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && args.length > 1) {
                args[1] = context.getPackageName();
            }
            return super.beforeInvoke(self, method, args, context);
        }
    }

    /**
     * Looks up one channel. Its id is prefixed before the call and stripped from the returned
     * channel afterwards.
     */
    private static class GetChannelHook extends MethodHook {
        @RequiresApi(api = 26)
        @Override
        protected Object afterInvoke(Object self, Method method, Object[] args, Object result, Context context) {
            // The channel is edited in place, so result still refers to the same object after
            // stripping. A null result passes through.
            if (null != result) {
                try {
                    Field channelIdField = channelIdField();
                    NotificationChannel channel = (NotificationChannel) result;
                    unprefixChannel(label, channelIdField, channel);
                    result = channel;
                } catch (NoSuchFieldException | IllegalAccessException e) {
                }
            }
            return super.afterInvoke(self, method, args, result, context);
        }

        @Override
        protected boolean beforeInvoke(Object self, Method method, Object[] args, Context context) {
            if (args == null || args.length <= 0) {
                return super.beforeInvoke(self, method, args, context);
            }

            // The channel id is taken to be the last argument. From Q on, a String in the
            // second-to-last slot is also treated as a package and replaced.
            int channelIdIndex = args.length - 1;
            if (args[0] instanceof String) {
                args[0] = context.getPackageName();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                int pkgIndex = args.length - 2;
                if (args[pkgIndex] instanceof String) {
                    args[pkgIndex] = context.getPackageName();
                }
            }
            String channelId = (String) args[channelIdIndex];
            // Prefixes only when the id is not already prefixed. Example with label "Notes":
            // "alerts" becomes "Notesalerts", and "Notesalerts" stays as it is.
            if (!TextUtils.isEmpty(channelId) && !channelId.startsWith(label)) {
                args[channelIdIndex] = label + args[channelIdIndex];
            }

            return super.beforeInvoke(self, method, args, context);
        }
    }

    /**
     * Replaces the package and prefixes the group id in args[1], matching the id that
     * CreateGroupsHook stored.
     */
    private static class DeleteGroupHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object self, Method method, Object[] args, Context context) {
            if (args != null && args.length > 0 && args[0] instanceof String) {
                args[0] = context.getPackageName();
            }
            String groupId = (String) args[1];
            if (!TextUtils.isEmpty(groupId) && !groupId.startsWith(label)) {
                args[1] = label + groupId;
            }
            return super.beforeInvoke(self, method, args, context);
        }
    }

    /**
     * Replaces the package and prefixes the channel id in args[1], matching the id that
     * CreateChannelsHook stored.
     */
    private static class DeleteChannelHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object self, Method method, Object[] args, Context context) {
            if (args != null && args.length > 0 && args[0] instanceof String) {
                args[0] = context.getPackageName();
            }
            String channelId = (String) args[1];
            if (!TextUtils.isEmpty(channelId) && !channelId.startsWith(label)) {
                args[1] = label + channelId;
            }
            return super.beforeInvoke(self, method, args, context);
        }
    }

    /**
     * The tagged cancel from R on, which has five or more arguments. The package sits in args[0],
     * a second package in args[1], the tag in args[2] and the guest id in args[3]. A call with any
     * other shape passes through.
     */
    private static class CancelWithTagExtendedHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object self, Method method, Object[] args, Context context) {
            ArgLogger.dumpArgs(method, args);
            if (args == null || args.length <= 4 || !(args[0] instanceof String)) {
                return super.beforeInvoke(self, method, args, context);
            } else if ((null != args[1] && !(args[1] instanceof String)) || (null != args[2] && !(args[2] instanceof String)) || !(args[3] instanceof Integer)) {
                return super.beforeInvoke(self, method, args, context);
            } else {
                String pkg = (String) args[0];
                String pkg2 = (String) args[1];
                String tag = (String) args[2];
                int origId = (Integer) args[3];
                // Both package slots become the host package whether or not a record is found.
                // Only the tag and id depend on the record.
                args[0] = context.getPackageName();
                args[1] = context.getPackageName();
                AltNotificationRecord r = SandboxManager.getInstance().getNotificationRecord(pkg, origId, tag);
                if (null != r) {
                    args[2] = r.tag;
                    args[3] = r.id;
                    if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                        SandboxManager.getInstance().handlePackageEvent(AltClient.getVuid(), pkg, null, 0);
                    }
                }
                return super.beforeInvoke(self, method, args, context);
            }
        }
    }

    // prefix added to channel and group ids and names of the guest app; set to its label
    public static String label = "sandbox";

    /**
     * Each call looks up the field again and clears its final flag afresh. Nothing is cached.
     */
    private static Field groupIdField() throws IllegalAccessException, NoSuchFieldException {
        return openGroupIdField();
    }

    private static Field channelIdField() throws IllegalAccessException, NoSuchFieldException {
        return openChannelIdField();
    }

    /**
     * Forwards to rewriteGroupsInArgs, which wraps the list again and writes it back into args.
     */
    private static void rewriteGroupsParam(Context context, Object[] args, int listArgIndex) {
        rewriteGroupsInArgs(context, args, listArgIndex);
    }

    /**
     * Forwards to prefixChannels. The preserveGroup parameter arrives there as isCreate.
     */
    private static void prefixChannelList(Context context, boolean preserveGroup, String prefix, Field channelIdField, List<NotificationChannel> channels) throws IllegalAccessException {
        prefixChannels(context, preserveGroup, prefix, channelIdField, channels);
    }

    private static void unprefixChannel(String prefix, Field channelIdField, NotificationChannel channel) {
        stripChannelPrefix(prefix, channelIdField, channel);
    }

    private static void unprefixGroup(NotificationChannelGroup group, Field groupIdField, Field channelIdField) throws IllegalAccessException {
        stripGroupPrefix(group, groupIdField, channelIdField);
    }

    /**
     * Prefixes each group's id and name, and each channel inside the group with the create flag
     * set. The group's channel list is then written back through the reflected mChannels field,
     * and the list is rewrapped into args. A missing field aborts silently and leaves args
     * unchanged. An access failure is printed, but groups already edited stay edited.
     */
    @RequiresApi(api = 26)
    private static void rewriteGroupsInArgs(Context context, Object[] args, int listArgIndex) {
        List<NotificationChannelGroup> groups;
        try {
            groups = ParceledListSliceJellyBeanMR2.getList.invoke(args[listArgIndex]);
            if (groups != null && groups.size() > 0) {
                Field groupIdField = groupIdField();
                Field channelIdField = channelIdField();

                for (int i = 0; i < groups.size(); i++) {
                    NotificationChannelGroup group = groups.get(i);
                    if (!TextUtils.isEmpty(group.getId())) {
                        if (!group.getId().startsWith(label)) {
                            groupIdField.set(group, label + group.getId());
                        }
                    }
                    if (!TextUtils.isEmpty(group.getName()) && !group.getName().toString().startsWith(label)) {
                        // The name is set through a reflected field, and label plus the name is
                        // stored as a String.
                        com.melvabex.sandbox.r.android.app.NotificationChannelGroup.mName.set(group, label + group.getName());
                    }
                    if (group.getChannels() != null && group.getChannels().size() > 0) {
                        prefixChannels(context, true, label, channelIdField, group.getChannels());
                        com.melvabex.sandbox.r.android.app.NotificationChannelGroup.mChannels.set(group, group.getChannels());
                    }
                }
                args[listArgIndex] = ParceledListSliceJellyBeanMR2.ctor.newInstance(groups);
            }
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    // makes the final mId field writable by clearing its FINAL access flag
    @RequiresApi(api = 26)
    private static Field openGroupIdField() throws NoSuchFieldException, IllegalAccessException {
        Field groupId = NotificationChannelGroup.class.getDeclaredField("mId");
        Field accessFlags = Field.class.getDeclaredField("accessFlags");
        accessFlags.setAccessible(true);
        // Masking with -17 clears only bit 0x10, which is the Modifier.FINAL bit, and keeps every
        // other modifier.
        accessFlags.setInt(groupId, groupId.getModifiers() & -17);
        groupId.setAccessible(true);
        return groupId;
    }

    // makes the final mId field writable by clearing its FINAL access flag
    @RequiresApi(api = 26)
    private static Field openChannelIdField() throws NoSuchFieldException, IllegalAccessException {
        Field channelId = NotificationChannel.class.getDeclaredField("mId");
        Field accessFlags = Field.class.getDeclaredField("accessFlags");
        accessFlags.setAccessible(true);
        accessFlags.setInt(channelId, channelId.getModifiers() & -17);
        channelId.setAccessible(true);
        return channelId;
    }

    /**
     * Prefixes the name, group and id of each channel in place and redirects any sound URI for the
     * current guest uid. The startsWith checks make a second pass harmless: an already prefixed
     * value is left alone.
     */
    @RequiresApi(api = 26)
    private static void prefixChannels(Context context, boolean isCreate, String prefix, Field channelIdField, List<NotificationChannel> channels) throws IllegalAccessException {
        for (NotificationChannel channel : channels) {
            if (!TextUtils.isEmpty(channel.getName()) && !channel.getName().toString().startsWith(prefix)) {
                channel.setName(prefix + channel.getName());
            }
            if (!TextUtils.isEmpty(channel.getGroup()) && !channel.getGroup().startsWith(prefix)) {
                // This branch applies only for one specific initial package and only when isCreate
                // is false. There the group is prefixed only if checkAppInstalled accepts the
                // prefixed group name for the current vpid; otherwise the group is cleared to
                // null.
                if (!isCreate && TextUtils.equals(AltClient.getInitPackage(), "com.truecaller")) {
                    if (SandboxManager.getInstance().checkAppInstalled(AltClient.getVpid(), prefix + channel.getGroup())) {
                        channel.setGroup(prefix + channel.getGroup());
                    } else {
                        channel.setGroup(null);
                    }
                } else {
                    channel.setGroup(prefix + channel.getGroup());
                }
            }
            if (!TextUtils.isEmpty(channel.getId()) && !channel.getId().startsWith(prefix)) {
                // The id has no public setter, so it is written through the field that was made
                // writable.
                channelIdField.set(channel, prefix + channel.getId());
            }
            if (channel.getSound() != null) {
                // The channel's audio attributes are passed back with the new URI so they stay as
                // they were.
                Uri redirected = ChooserHelper.redirectUri(AltClient.getVuid(), context, channel.getSound());
                channel.setSound(redirected, channel.getAudioAttributes());
            }
        }
    }

    @RequiresApi(api = 26)
    private static void stripChannelPrefix(String prefix, Field channelIdField, NotificationChannel channel) {
        try {
            if (!TextUtils.isEmpty(channel.getGroup()) && channel.getGroup().startsWith(prefix)) {
                channel.setGroup(channel.getGroup().substring(prefix.length()));
            }
            if (!TextUtils.isEmpty(channel.getName()) && channel.getName().toString().startsWith(prefix)) {
                channel.setName(channel.getName().toString().substring(prefix.length()));
            }
            if (!TextUtils.isEmpty(channel.getId()) && channel.getId().startsWith(prefix)) {
                channelIdField.set(channel, channel.getId().substring(prefix.length()));
            }
        } catch (IllegalAccessException e) {
        }
    }

    @RequiresApi(api = 26)
    private static void stripGroupPrefix(NotificationChannelGroup group, Field groupIdField, Field channelIdField) throws IllegalAccessException {
        if (!TextUtils.isEmpty(group.getId()) && group.getId().startsWith(label)) {
            groupIdField.set(group, group.getId().substring(label.length()));
        }
        if (!TextUtils.isEmpty(group.getName()) && group.getName().toString().startsWith(label)) {
            com.melvabex.sandbox.r.android.app.NotificationChannelGroup.mName.set(group, group.getName().toString().substring(label.length()));
        }
        if (group.getChannels() != null && group.getChannels().size() > 0) {
            for (NotificationChannel channel : group.getChannels()) {
                stripChannelPrefix(label, channelIdField, channel);
            }
            com.melvabex.sandbox.r.android.app.NotificationChannelGroup.mChannels.set(group, group.getChannels());
        }
    }

    /**
     * Keys are the binder method names. A later put with the same key replaces the earlier one, so
     * from R on cancelNotificationWithTag is handled by CancelWithTagExtendedHook. The channel and
     * group hooks are registered only above N_MR1, that is from API 26, which is the level their
     * RequiresApi annotations ask for.
     */
    @Override
    protected void registerHandlers() {
        methodHandlers.put("enqueueNotification", new EnqueueHook());
        methodHandlers.put("cancelNotification", new CancelHook());
        methodHandlers.put("cancelAllNotifications", new CancelAllHook());
        methodHandlers.put("enqueueToast", new ToastHook(0));
        methodHandlers.put("cancelToast", MethodHook.defaultHook());
        methodHandlers.put("enqueueNotificationWithTag", new EnqueueWithTagHook());
        methodHandlers.put("enqueueNotificationWithTagPriority", new EnqueueWithTagHook());
        methodHandlers.put("cancelNotificationWithTag", new CancelWithTagHook());
        methodHandlers.put("areNotificationsEnabledForPackage", MethodHook.defaultHook());
        methodHandlers.put("areNotificationsEnabled", MethodHook.defaultHook());
        methodHandlers.put("getPackageImportance", MethodHook.defaultHook());
        if (AndroidVersions.supportsEdgeNotification()) {
            methodHandlers.put("removeEdgeNotification", MethodHook.defaultHook());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            methodHandlers.put("getNotificationDelegate", new DelegateHook());
        }
        methodHandlers.put("getAppActiveNotifications", new ActiveNotificationsHook());
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            methodHandlers.put("createNotificationChannels", new CreateChannelsHook(0, 1));
            methodHandlers.put("createNotificationChannelGroups", new CreateGroupsHook());
            methodHandlers.put("getNotificationChannelGroups", new GetGroupsHook());
            methodHandlers.put("getNotificationChannels", new GetChannelsHook());
            methodHandlers.put("getNotificationChannel", new GetChannelHook());
            methodHandlers.put("deleteNotificationChannelGroup", new DeleteGroupHook());
            methodHandlers.put("deleteNotificationChannel", new DeleteChannelHook());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            methodHandlers.put("cancelNotificationWithTag", new CancelWithTagExtendedHook());
            methodHandlers.put("areBubblesAllowed", MethodHook.defaultHook());
            methodHandlers.put("setBubblesAllowed", MethodHook.defaultHook());
            methodHandlers.put("getBubblePreferenceForPackage", MethodHook.defaultHook());
        }
    }

    @Override
    protected boolean shouldRegisterHandlers() {
        return true;
    }
}
