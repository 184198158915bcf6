/*
 * Keeps a sandbox-side model of activity tasks and decides how each sandboxed launch maps onto
 * real Android tasks. Each task is a TaskStackInfo in a SparseArray keyed by the system task id,
 * holding ActivityRecords in bottom-to-top order. startActivity2 and startActivities2 find the
 * caller's record by process and token, choose a target task from intent flags, launch mode and
 * document mode, and then do one of three things: deliver the launch to a live record's client,
 * start proxy intents from the host context, or return proxy intents for the caller to start.
 * addActivity and removeActivities track the activity lifecycle, while records marked finishing
 * are pruned on the main looper. Running-task and recent-task queries to the system are filtered
 * by uid and rewritten to show sandboxed components; most public methods hold the lock on the task
 * map.
 */
package com.melvabex.sandbox.s.task;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseArray;

import com.melvabex.sandbox.r.com.android.internal.R_ALT;
import com.melvabex.sandbox.s.arm64.AltARM64Helper;
import com.melvabex.sandbox.s.service.AltServiceManager;

import java.util.ArrayList;
import java.util.List;

import mod.loader.hook.ActivityRecord;
import mod.loader.armv8a.IntentRemapper;
import mod.loader.hook.RecentTaskHelper;
import mod.loader.hook.RecentTaskInfos;
import mod.loader.hook.ResourceContextCache;
import mod.loader.hook.RunningTaskInfoBase;
import mod.loader.hook.RunningTaskInfoTop;
import mod.loader.hook.SandboxConfig;
import mod.loader.hook.TaskInfoBaseComponent;
import mod.loader.hook.TaskInfoTopIntent;
import mod.loader.hook.TaskStackInfo;

/**
 * The private helpers below read and change tasks without locking, so they must only be called
 * while holding the monitor of the tasks map.
 */
public class AltTaskStack {
    private ActivityManager activityManager;
    private TaskHandler handler;
    private AltServiceManager service;
    /**
     * Maps the system task id to its sandbox task; iteration uses valueAt order, which is
     * ascending task id.
     */
    private SparseArray<TaskStackInfo> tasks;

    public AltTaskStack(AltServiceManager service) {
        this.service = service;
        this.activityManager = (ActivityManager) service.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        this.tasks = new SparseArray<>();
        // The handler is bound to the main looper, so pruneTasks runs there no matter which thread
        // requested cleanup.
        this.handler = new TaskHandler(Looper.getMainLooper());
    }

    /**
     * Translucency is judged from the target activity's theme and passed into buildActivityProxy.
     */
    private boolean isActivityTranslucent(ActivityInfo info) {
        return isWindowTranslucent(info.packageName, info.theme);
    }

    /**
     * Reads the Window styleable from the package's theme through ResourceContextCache. If any of
     * windowIsFloating, windowIsTranslucent or windowShowWallpaper is true, the window counts as
     * translucent. A missing styled result or a null TypedArray yields false.
     */
    private boolean isWindowTranslucent(String packageName, int theme) {
        ResourceContextCache.StyledAttributes styled = ResourceContextCache.getInstance().getAttributes(packageName, theme, R_ALT.styleable.Window.get());
        boolean translucent = false;
        if (styled != null) {
            TypedArray attrs = styled.attributes;
            if (attrs != null && (attrs.getBoolean(R_ALT.styleable.Window_windowIsFloating.get(), false)
                    || styled.attributes.getBoolean(R_ALT.styleable.Window_windowIsTranslucent.get(), false)
                    || styled.attributes.getBoolean(R_ALT.styleable.Window_windowShowWallpaper.get(), false))) {
                translucent = true;
            }
        }
        return translucent;
    }

    /**
     * Compares action, data, MIME type, effective package, component and category set. The
     * effective package falls back to the component's package when setPackage was not used. If
     * either intent is null, the method returns true. Extras and flags are not compared.
     */
    private boolean intentsMatch(Intent a, Intent b) {
        if (a != null && b != null) {
            if (!equalsNullSafe(a.getAction(), b.getAction())) {
                return false;
            }
            if (!equalsNullSafe(a.getData(), b.getData())) {
                return false;
            }
            if (!equalsNullSafe(a.getType(), b.getType())) {
                return false;
            }
            String pkgA = a.getPackage();
            if (pkgA == null && a.getComponent() != null) {
                pkgA = a.getComponent().getPackageName();
            }
            String pkgB = b.getPackage();
            if (pkgB == null && b.getComponent() != null) {
                pkgB = b.getComponent().getPackageName();
            }
            if (!equalsNullSafe(pkgA, pkgB)) {
                return false;
            }
            if (!equalsNullSafe(a.getComponent(), b.getComponent())) {
                return false;
            }
            if (!equalsNullSafe(a.getCategories(), b.getCategories())) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the component belongs to the host app's own package. System task info names these
     * host components, and the callers below swap them for sandboxed ones.
     */
    private boolean isOwnPackage(ComponentName component) {
        if (component == null) {
            return false;
        }
        return TextUtils.equals(component.getPackageName(), this.service.getContext().getPackageName());
    }

    /**
     * Builds the proxy intent the host actually launches for one sandboxed activity. It returns
     * null when checkPermissionForPackage gives a negative index, which blocks the launch. A
     * caller record overrides the passed uid and supplies its task id; without one, callerTaskId
     * is 0. The clear target travels inside the proxy as its ordinal. The shouldKeepTask parameter
     * is not read here.
     */
    private Intent buildActivityIntent(int uid, ActivityRecord callerRecord, String callerPkg, String callerCls, Intent newIntent, ActivityInfo newActivityInfo, String affinity, Intent baseIntent, ClearTarget clear, boolean shouldKeepTask, boolean skipIntentDecoding) {
        int callerTaskId;
        if (callerRecord != null) {
            uid = callerRecord.process.uid;
            callerTaskId = callerRecord.task.taskId;
        } else {
            callerTaskId = 0;
        }
        // A non-negative result is an index that buildActivityProxy receives next; a negative
        // result makes the method return null.
        int indexOfNewActivity = this.service.checkPermissionForPackage(uid, newActivityInfo.packageName, newActivityInfo.processName, true, IntentRemapper.describeActivity(newActivityInfo, newIntent));
        if (indexOfNewActivity >= 0) {
            String callerPkg2;
            // When skipIntentDecoding is true, an explicit callerPkg takes priority and the caller
            // record's component is the fallback. When it is false, only the record is used. For
            // example, with callerPkg "a.b", a non-null record and skipIntentDecoding false, the
            // package comes from the record.
            if (skipIntentDecoding) {
                if (callerPkg != null) {
                    callerPkg2 = callerPkg;
                } else if (callerRecord == null) {
                    callerPkg2 = null;
                } else {
                    callerPkg2 = callerRecord.component.getPackageName();
                }
            } else if (callerRecord == null) {
                callerPkg2 = null;
            } else {
                callerPkg2 = callerRecord.component.getPackageName();
            }
            String callerCls2;
            if (skipIntentDecoding) {
                if (callerCls != null) {
                    callerCls2 = callerCls;
                } else if (callerRecord == null) {
                    callerCls2 = null;
                } else {
                    callerCls2 = callerRecord.component.getClassName();
                }
            } else if (callerRecord == null) {
                callerCls2 = null;
            } else {
                callerCls2 = callerRecord.component.getClassName();
            }
            Intent proxyIntent = IntentRemapper.buildActivityProxy(uid, indexOfNewActivity, newIntent, callerPkg2, callerCls2, newActivityInfo, affinity, baseIntent, isActivityTranslucent(newActivityInfo), clear.ordinal(), newActivityInfo.screenOrientation, callerTaskId);
            // Only the FORWARD_RESULT and RESET_TASK_IF_NEEDED bits of the original intent are
            // carried over to the proxy; see copyRelevantFlags.
            copyRelevantFlags(proxyIntent, newIntent);
            return proxyIntent;
        }
        return null;
    }

    /**
     * Batch version of buildActivityIntent. Intents that fail the permission check are skipped, so
     * the returned array can be shorter than newIntents. Every proxy uses newIntents[0] as its
     * base intent and clear ordinal 0 (NOTHING), and the caller record decides uid and
     * callerTaskId as in the single case.
     */
    private Intent[] buildActivityIntents(int uid, ActivityRecord callerRecord, Intent[] newIntents, ActivityInfo[] newActivityInfo, TaskStackInfo callerTask, String affinity) {
        int callerTaskId = 0;
        if (callerRecord != null) {
            uid = callerRecord.process.uid;
            callerTaskId = callerRecord.task.taskId;
        }
        // The batch is treated as the root of a new task when there is no target task or that task
        // has no live top record.
        boolean isRoot = callerTask == null || getTopRecord(callerTask) == null;
        List<Intent> proxyIntents = new ArrayList<>();
        for (int i = 0; i < newIntents.length; i++) {
            int indexOfNewActivity = this.service.checkPermissionForPackage(uid, newActivityInfo[i].packageName, newActivityInfo[i].processName, true, IntentRemapper.describeActivity(newActivityInfo[i], newIntents[i]));
            if (indexOfNewActivity >= 0) {
                Intent intent = newIntents[i];
                String callerPkg = callerRecord == null ? null : callerRecord.component.getPackageName();
                String callerCls = null;
                if (callerRecord != null) {
                    callerCls = callerRecord.component.getClassName();
                }
                Intent proxyIntent = IntentRemapper.buildActivityProxy(uid, indexOfNewActivity, intent, callerPkg, callerCls, newActivityInfo[i], affinity, newIntents[0], isActivityTranslucent(newActivityInfo[i]), 0, newActivityInfo[i].screenOrientation, callerTaskId);
                copyRelevantFlags(proxyIntent, newIntents[i]);
                if (proxyIntent != null && isRoot) {
                    // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_MULTIPLE_TASK
                    proxyIntent.addFlags(402653184);
                }
                proxyIntents.add(proxyIntent);
            }
        }
        return proxyIntents.toArray(new Intent[0]);
    }

    /**
     * Null equals only null; otherwise the check falls to a.equals(b), so argument order matters
     * for asymmetric equals implementations.
     */
    private static boolean equalsNullSafe(Object a, Object b) {
        if (a == null) {
            return b == null;
        }
        return a.equals(b);
    }

    /**
     * Clears the given bits. For example, maskFlags(0x10008000, 0x8000) gives 0x10000000.
     */
    public static int maskFlags(int flags, int clearFlag) {
        return (~clearFlag) & flags;
    }

    public static void removeIntentFlags(Intent intent, int flags) {
        intent.setFlags(maskFlags(intent.getFlags(), flags));
    }

    /**
     * Handles FLAG_ACTIVITY_RESET_TASK_IF_NEEDED. Across every other task of the same uid, it
     * marks finishing each record that has bit 0x40 set in its flags and whose affinity equals the
     * target affinity. It returns whether anything was marked, so the caller knows to schedule
     * pruning. keepTask may be null, in which case every task of the uid is scanned.
     */
    private boolean finishMatchingActivities(int uid, TaskStackInfo keepTask, String affinity) {
        boolean changed = false;
        for (int t = 0; t < this.tasks.size(); t++) {
            TaskStackInfo task = this.tasks.valueAt(t);
            if (task != keepTask && task.uid == uid) {
                for (ActivityRecord activity : task.activities) {
                    if ((activity.flags & 0x40) != 0 && TextUtils.equals(activity.affinity, affinity)) {
                        changed = true;
                        activity.finishing = true;
                    }
                }
            }
        }
        return changed;
    }

    /**
     * Passes the intent to the already-running top record through its process client, tagged with
     * the caller's package, or with the host package when there is no caller record. A remote
     * failure is ignored, and the launch still counts as forwarded.
     */
    private void deliverNewIntent(ActivityRecord caller, ActivityRecord topActivity, Intent intent) {
        String pkg;
        if (caller == null) {
            pkg = this.service.getContext().getPackageName();
        } else {
            pkg = caller.component.getPackageName();
        }
        try {
            topActivity.process.client.attachService(pkg, topActivity.token, intent);
        } catch (RemoteException e) {
        }
    }

    /**
     * Returns false when the task has no live top or the remote call fails.
     * startActivitiesInternal then falls back to starting the proxies from the host context.
     */
    private boolean deliverNewIntents(TaskStackInfo task, Intent[] intents, Bundle bundle) {
        ActivityRecord topActivity = getTopRecord(task);
        if (topActivity == null) {
            return false;
        }
        try {
            return topActivity.process.client.startActivities(topActivity.token, intents, bundle);
        } catch (RemoteException e) {
            return false;
        }
    }

    /**
     * Asks the task's current live top record to start the raw newIntent in its own process.
     * buildActivityIntent is called only to run its permission check; its proxy is not used. A
     * dead process marks the record finishing and its process marked. Any other remote failure
     * marks it finishing and requests a detach. Either way the next loop picks the next live
     * record down, until one succeeds or none is left.
     */
    private boolean startActivityInRecords(TaskStackInfo task, String callerPkg, String callerCls, Intent newIntent, ActivityInfo newActivityInfo, String affinity, Bundle bundle) {
        // Retries on the next live top activity when delivery fails
        while (true) {
            ActivityRecord topActivity = getTopRecord(task);
            if (topActivity == null) {
                return false;
            }
            if (buildActivityIntent(topActivity.process.uid, topActivity, callerPkg, callerCls, newIntent, newActivityInfo, affinity, task.baseIntent, ClearTarget.NOTHING, true, false) != null) {
                try {
                    return topActivity.process.client.startActivity(topActivity.token, newIntent, bundle);
                } catch (DeadObjectException e) {
                    topActivity.finishing = true;
                    topActivity.process.marked = true;
                } catch (RemoteException e2) {
                    topActivity.finishing = true;
                    try {
                        topActivity.process.client.detachClient(topActivity.token);
                    } catch (RemoteException e3) {
                    }
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Used when no existing task fits. The proxy carries the new intent as its own base and gets
     * FLAG_ACTIVITY_MULTIPLE_TASK, FLAG_ACTIVITY_NEW_TASK and FLAG_ACTIVITY_NEW_DOCUMENT. It is
     * started from the host context, which NEW_TASK permits from a non-activity context. Nothing
     * happens if the permission check returns null.
     */
    private void startNewActivity(int uid, ActivityRecord caller, String callerPkg, String callerCls, Intent newIntent, ActivityInfo newActivityInfo, String affinity, Bundle bundle) {
        Intent proxyIntent = buildActivityIntent(uid, caller, callerPkg, callerCls, newIntent, newActivityInfo, affinity, newIntent, ClearTarget.NOTHING, true, false);
        if (proxyIntent != null) {
            proxyIntent.addFlags(134217728);
            proxyIntent.addFlags(268435456);
            proxyIntent.addFlags(524288);
            this.service.getContext().startActivity(proxyIntent, bundle);
        }
    }

    public static void addIntentFlags(Intent intent, int flags) {
        intent.setFlags(intent.getFlags() | flags);
    }

    /**
     * Marks records of a task finishing according to clearTarget. TASK marks all of them, and
     * ACTIVITY marks every record with the same component. TOP finds the highest record with the
     * component and marks it and everything above; when containsTarget is true, the match itself
     * is kept. For example, in [A, B, C] with component B and containsTarget true, only C is
     * marked. It returns whether any record was marked.
     */
    private boolean finishByTarget(TaskStackInfo task, ClearTarget clearTarget, ComponentName component, boolean containsTarget) {
        boolean changed = false;
        if (clearTarget == ClearTarget.TASK) {
            for (ActivityRecord activity : task.activities) {
                activity.finishing = true;
                changed = true;
            }
        } else if (clearTarget == ClearTarget.ACTIVITY) {
            for (ActivityRecord activity2 : task.activities) {
                if (activity2.component.equals(component)) {
                    activity2.finishing = true;
                    changed = true;
                }
            }
        } else if (clearTarget == ClearTarget.TOP) {
            int clearIndex = -1;
            int i = task.activities.size() - 1;
            while (true) {
                if (i >= 0) {
                    if (task.activities.get(i).component.equals(component)) {
                        clearIndex = i;
                        break;
                    }
                    i--;
                } else {
                    break;
                }
            }
            if (clearIndex >= 0) {
                if (containsTarget) {
                    clearIndex++;
                }
                for (int i2 = clearIndex; i2 < task.activities.size(); i2++) {
                    task.activities.get(i2).finishing = true;
                    changed = true;
                }
            }
        }
        return changed;
    }

    /**
     * 0x2200000 is FLAG_ACTIVITY_FORWARD_RESULT | FLAG_ACTIVITY_RESET_TASK_IF_NEEDED. Only these
     * bits are copied, and existing target flags are kept.
     */
    public static void copyRelevantFlags(Intent target, Intent source) {
        addIntentFlags(target, source.getFlags() & 0x2200000);
    }

    /**
     * Finds a record by binder token identity, limited to tasks owned by the process's uid. It
     * returns null for a null process or token.
     */
    private ActivityRecord findRecordByToken(AltServiceManager.ProcessRecord process, IBinder token) {
        if (process != null && token != null) {
            for (int h = 0; h < this.tasks.size(); h++) {
                TaskStackInfo task = this.tasks.valueAt(h);
                if (task.uid == process.uid) {
                    for (int i = 0; i < task.activities.size(); i++) {
                        ActivityRecord activity = task.activities.get(i);
                        if (activity.token == token) {
                            return activity;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the first task in ascending task-id order with this uid and affinity. A null
     * affinity would throw here, and getTaskAffinity is the source of these affinities.
     */
    private TaskStackInfo findTaskByAffinity(int uid, String affinity) {
        for (int i = 0; i < this.tasks.size(); i++) {
            TaskStackInfo task = this.tasks.valueAt(i);
            if (uid == task.uid && affinity.equals(task.affinity)) {
                return task;
            }
        }
        return null;
    }

    /**
     * Matches on the base intent's component only. The intent's component must be non-null; both
     * start paths set it before reaching here.
     */
    private TaskStackInfo findTaskByIntent(int uid, Intent intent) {
        for (int i = 0; i < this.tasks.size(); i++) {
            TaskStackInfo task = this.tasks.valueAt(i);
            if (uid == task.uid && task.baseIntent != null && intent.getComponent().equals(task.baseIntent.getComponent())) {
                return task;
            }
        }
        return null;
    }

    /**
     * launchMode 3 is singleInstance. Each such activity gets a synthetic affinity from its
     * package and class name, so findTaskByAffinity only ever finds its own task. Otherwise the
     * order is: the activity's taskAffinity, then the application's, then the package name.
     */
    public static String getTaskAffinity(ActivityInfo targetInfo) {
        if (targetInfo.launchMode == 3) {
            return "SINGLE_INSTANCE_" + targetInfo.packageName + "/" + targetInfo.name;
        }
        String affinity = targetInfo.taskAffinity;
        if (affinity == null && targetInfo.applicationInfo.taskAffinity == null) {
            return targetInfo.packageName;
        }
        if (affinity == null) {
            return targetInfo.applicationInfo.taskAffinity;
        }
        return affinity;
    }

    /**
     * Recovers the original intent of a task that addActivity is seeing for the first time. Flags
     * 3 are RECENT_WITH_EXCLUDED | RECENT_IGNORE_UNAVAILABLE, so excluded tasks are searched too.
     * The proxy base intent is decoded back to the sandboxed one; it returns null if the task is
     * not listed or the intent does not decode.
     */
    private Intent getRecentBaseIntent(int taskId) {
        List<ActivityManager.RecentTaskInfo> recents = this.activityManager.getRecentTasks(Integer.MAX_VALUE, 3);
        for (int i = 0; i < recents.size(); i++) {
            ActivityManager.RecentTaskInfo info = recents.get(i);
            if (info.id == taskId && info.baseIntent != null) {
                IntentRemapper.DecodedIntent decoded = IntentRemapper.decodeActivityIntent(info.baseIntent);
                if (decoded != null) {
                    return decoded.intent;
                }
            }
        }
        return null;
    }

    /**
     * The top is the highest record that is neither finishing nor in a marked process. A task
     * where every record is finishing therefore reads as empty, and so does a null task.
     */
    private ActivityRecord getTopRecord(TaskStackInfo task) {
        if (task == null) {
            return null;
        }
        for (int i = task.activities.size() - 1; i >= 0; i--) {
            ActivityRecord record = task.activities.get(i);
            if (!record.finishing && !record.process.marked) {
                return record;
            }
        }
        return null;
    }

    /**
     * Applied when a new record is added, with its clear ordinal carried in from the proxy launch.
     * Unlike finishByTarget's TOP with containsTarget, TOP here marks the matching record too.
     * releaseActivity is the incoming record, which has not been added yet, so it is never marked
     * itself. Pruning is scheduled only if something was marked.
     */
    private void applyClearTarget(TaskStackInfo callerTask, ActivityRecord releaseActivity, ClearTarget clear) {
        boolean hasCleared = false;
        if (callerTask != null) {
            if (clear == ClearTarget.TASK) {
                for (int i = 0; i < callerTask.activities.size(); i++) {
                    callerTask.activities.get(i).finishing = true;
                    hasCleared = true;
                }
            } else if (clear == ClearTarget.ACTIVITY) {
                for (int i2 = 0; i2 < callerTask.activities.size(); i2++) {
                    ActivityRecord activity = callerTask.activities.get(i2);
                    if (activity.component.equals(releaseActivity.component)) {
                        activity.finishing = true;
                        hasCleared = true;
                    }
                }
            } else if (clear == ClearTarget.TOP) {
                int idx = -1;
                int i3 = callerTask.activities.size() - 1;
                while (true) {
                    if (i3 < 0) {
                        break;
                    } else if (callerTask.activities.get(i3).component.equals(releaseActivity.component)) {
                        idx = i3;
                        break;
                    } else {
                        i3--;
                    }
                }
                if (idx >= 0) {
                    for (int i4 = idx; i4 < callerTask.activities.size(); i4++) {
                        callerTask.activities.get(i4).finishing = true;
                        hasCleared = true;
                    }
                }
            }
        }
        if (hasCleared) {
            // Marked records stay in the list until the handler's pruneTasks run detaches or drops
            // them.
            scheduleTaskCleanup();
        }
    }

    /**
     * Multi-intent launch. The target task is chosen from the first intent and its ActivityInfo
     * only, and no clear handling is applied. It returns the proxies only when the target is the
     * caller's own task, leaving the caller to start them. In the other cases it starts them
     * itself and returns null.
     */
    private Intent[] startActivitiesInternal(int uid, TaskStackInfo callerTask, ActivityRecord topRecord, Intent[] newIntentArr, ActivityInfo[] newActivityInfoArr, Bundle bundle) {
        TargetTask target = TargetTask.CURRENT;
        Intent newIntent = newIntentArr[0];
        ActivityInfo newActivityInfo = newActivityInfoArr[0];
        if (newIntent.getComponent() == null) {
            newIntent.setComponent(new ComponentName(newActivityInfo.packageName, newActivityInfo.name));
        }
        // A caller in a singleInstance task (launch mode 3) cannot hold other activities, so the
        // launch is forced to FLAG_ACTIVITY_NEW_TASK.
        if (callerTask != null && callerTask.launchMode == 3) {
            newIntent.addFlags(268435456);
        }
        // With CLEAR_TOP present, REORDER_TO_FRONT is dropped. CLEAR_TASK is dropped unless
        // NEW_TASK is also set.
        if (hasIntentFlag(newIntent, 67108864)) {
            removeIntentFlags(newIntent, 131072);
        }
        if (hasIntentFlag(newIntent, 32768) && !hasIntentFlag(newIntent, 268435456)) {
            removeIntentFlags(newIntent, 32768);
        }
        // documentLaunchMode 1 (intoExisting) looks for a task by base component; 2 (always)
        // selects MULTIPLE, which never reuses a task.
        if (newActivityInfo.documentLaunchMode == 1) {
            target = TargetTask.DOCUMENT;
        } else if (newActivityInfo.documentLaunchMode == 2) {
            target = TargetTask.MULTIPLE;
        }
        // NEW_TASK or singleTask (launchMode 2) overrides the document choice. The result is
        // AFFINITY, or MULTIPLE when FLAG_ACTIVITY_MULTIPLE_TASK is also set.
        if (hasIntentFlag(newIntent, 268435456)) {
            target = hasIntentFlag(newIntent, 134217728) ? TargetTask.MULTIPLE : TargetTask.AFFINITY;
        } else if (newActivityInfo.launchMode == 2) {
            target = hasIntentFlag(newIntent, 134217728) ? TargetTask.MULTIPLE : TargetTask.AFFINITY;
        }
        // With no caller task there is nothing current to join, so the lookup goes by affinity.
        if (callerTask == null && target == TargetTask.CURRENT) {
            target = TargetTask.AFFINITY;
        }
        String affinity = getTaskAffinity(newActivityInfo);
        TaskStackInfo targetTask = null;
        if (target == TargetTask.AFFINITY) {
            targetTask = findTaskByAffinity(uid, affinity);
        } else if (target == TargetTask.DOCUMENT) {
            targetTask = findTaskByIntent(uid, newIntent);
        } else if (target == TargetTask.CURRENT) {
            targetTask = callerTask;
        }
        // When no target task was found, the new affinity is used; otherwise the proxies inherit
        // the existing task's affinity.
        Intent[] proxyIntents = buildActivityIntents(uid, topRecord, newIntentArr, newActivityInfoArr, targetTask, targetTask == null ? affinity : targetTask.affinity);
        if (targetTask == null) {
            this.service.getContext().startActivities(proxyIntents, bundle);
        } else if (targetTask != callerTask) {
            if (!deliverNewIntents(targetTask, proxyIntents, bundle)) {
                this.service.getContext().startActivities(proxyIntents, bundle);
            }
        } else {
            return proxyIntents;
        }
        return null;
    }

    /**
     * Single-activity launch. It returns null when the launch was handled here: started from the
     * host context, delivered to a live record, or the task was only brought to front. Otherwise
     * it returns a proxy intent for the caller to start itself. Clear targets and reorder
     * decisions are worked out from flags and launch modes, then applied to the chosen task.
     */
    private Intent startActivityInternal(int uid, TaskStackInfo callerTask, ActivityRecord topRecord, String callerPkg, String callerCls, Intent newIntent, ActivityInfo newActivityInfo, Bundle bundle, int requestCode) {
        TargetTask target = TargetTask.CURRENT;
        ClearTarget clear = ClearTarget.NOTHING;
        // requestCode >= 0 marks a launch for result. Unless NEW_TASK or CLEAR_TOP is set, such a
        // launch stays in the caller's task, and the usual top-reuse delivery is skipped.
        boolean shouldInsertTask = requestCode >= 0 && !hasIntentFlag(newIntent, 268435456) && !hasIntentFlag(newIntent, 67108864);
        // 33554432 is FLAG_ACTIVITY_FORWARD_RESULT.
        boolean shouldKeepTask = hasIntentFlag(newIntent, 33554432);
        if (newIntent.getComponent() == null) {
            newIntent.setComponent(new ComponentName(newActivityInfo.packageName, newActivityInfo.name));
        }
        if (callerTask != null && callerTask.launchMode == 3) {
            newIntent.addFlags(268435456);
        }
        // CLEAR_TOP drops REORDER_TO_FRONT and clears from the matching record upward. CLEAR_TASK
        // only takes effect together with NEW_TASK and is stripped otherwise.
        if (hasIntentFlag(newIntent, 67108864)) {
            removeIntentFlags(newIntent, 131072);
            clear = ClearTarget.TOP;
        }
        if (hasIntentFlag(newIntent, 32768)) {
            if (hasIntentFlag(newIntent, 268435456)) {
                clear = ClearTarget.TASK;
            } else {
                removeIntentFlags(newIntent, 32768);
            }
        }
        int sdkVersion = Build.VERSION.SDK_INT;
        if (newActivityInfo.documentLaunchMode == 1) {
            clear = ClearTarget.TASK;
            target = TargetTask.DOCUMENT;
        } else if (newActivityInfo.documentLaunchMode == 2) {
            target = TargetTask.MULTIPLE;
        }
        boolean launchInNewTask = false;
        if (hasIntentFlag(newIntent, 268435456)) {
            target = hasIntentFlag(newIntent, 134217728) ? TargetTask.MULTIPLE : TargetTask.AFFINITY;
            launchInNewTask = true;
        }
        // SINGLE_TOP, singleTop (1), singleTask (2) and singleInstance (3) all allow reuse of a
        // top record with the same component. singleTask and singleInstance also clear down to it
        // and behave as new-task launches.
        boolean reorderTop = hasIntentFlag(newIntent, 536870912);
        if (newActivityInfo.launchMode == 1) {
            reorderTop = true;
        } else if (newActivityInfo.launchMode == 2) {
            clear = ClearTarget.TOP;
            target = hasIntentFlag(newIntent, 134217728) ? TargetTask.MULTIPLE : TargetTask.AFFINITY;
            reorderTop = true;
            launchInNewTask = true;
        } else if (newActivityInfo.launchMode == 3) {
            clear = ClearTarget.TOP;
            target = TargetTask.AFFINITY;
            reorderTop = true;
            launchInNewTask = true;
        }
        // REORDER_TO_FRONT becomes an ACTIVITY clear only when no stronger clear was chosen above.
        if (clear == ClearTarget.NOTHING && hasIntentFlag(newIntent, 131072)) {
            clear = ClearTarget.ACTIVITY;
        }
        boolean resetTask = hasIntentFlag(newIntent, 2097152);
        if (callerTask == null && target == TargetTask.CURRENT) {
            target = TargetTask.AFFINITY;
        }
        String affinity = getTaskAffinity(newActivityInfo);
        TaskStackInfo targetTask = null;
        if (target == TargetTask.AFFINITY) {
            targetTask = findTaskByAffinity(uid, affinity);
        } else if (target == TargetTask.DOCUMENT) {
            targetTask = findTaskByIntent(uid, newIntent);
        } else if (target == TargetTask.CURRENT) {
            targetTask = callerTask;
        }
        boolean forwarded;
        boolean tasksChanged = false;
        // FLAG_ACTIVITY_RESET_TASK_IF_NEEDED finishes matching-affinity records in the uid's other
        // tasks, even when the target task is null.
        if (resetTask) {
            tasksChanged = finishMatchingActivities(uid, targetTask, affinity);
        }
        // Every path that leaves targetTask null sets forwarded, so the later code that reads
        // targetTask.affinity only runs with a task.
        if (targetTask == null) {
            startNewActivity(uid, topRecord, callerPkg, callerCls, newIntent, newActivityInfo, affinity, bundle);
            forwarded = true;
        } else if (targetTask != callerTask) {
            // Target is another existing task. It is brought to front, optionally cleared above
            // the matching component, and its top reused when that top has the same component.
            this.activityManager.moveTaskToFront(targetTask.taskId, 0);
            forwarded = false;
            if (reorderTop) {
                if (clear == ClearTarget.TOP) {
                    tasksChanged |= finishByTarget(targetTask, clear, newIntent.getComponent(), reorderTop);
                }
                ActivityRecord topRecord2 = getTopRecord(targetTask);
                if (topRecord2 != null && newIntent.getComponent().equals(topRecord2.component)) {
                    deliverNewIntent(topRecord, topRecord2, newIntent);
                    forwarded = true;
                }
            }
            if (!forwarded) {
                // A matching base intent means the task is only brought to front
                if ((clear == ClearTarget.TOP || targetTask.baseIntent == null || !intentsMatch(targetTask.baseIntent, newIntent))
                        && !startActivityInRecords(targetTask, callerPkg, callerCls, newIntent, newActivityInfo, targetTask.affinity, bundle)) {
                    tasksChanged = true;
                } else {
                    forwarded = true;
                }
            }
        } else {
            // On 64-bit ARM builds (SandboxConfig.isArm64) from Android Q onward, the move is done
            // through AltARM64Helper instead of ActivityManager.
            if (SandboxConfig.isArm64 && sdkVersion >= Build.VERSION_CODES.Q) {
                AltARM64Helper.moveTaskToFront(this.service.getContext(), targetTask.taskId, 0);
            } else {
                this.activityManager.moveTaskToFront(targetTask.taskId, 0);
            }
            // The launch only brings the caller's own task forward when it is a new-task launch,
            // not for-result, not CLEAR_TOP, matching the base intent, and the task still has a
            // live top.
            forwarded = launchInNewTask && !shouldInsertTask && clear != ClearTarget.TOP && targetTask.baseIntent != null && intentsMatch(targetTask.baseIntent, newIntent) && getTopRecord(targetTask) != null;
            if (reorderTop) {
                if (clear == ClearTarget.TOP) {
                    tasksChanged |= finishByTarget(targetTask, clear, newIntent.getComponent(), reorderTop);
                }
                if (!shouldInsertTask) {
                    ActivityRecord topRecord3 = getTopRecord(targetTask);
                    if (topRecord3 != null && newIntent.getComponent().equals(topRecord3.component)) {
                        deliverNewIntent(topRecord, topRecord3, newIntent);
                        // After delivering to the existing top, a NEW_TASK plus CLEAR_TASK launch
                        // still continues to build a proxy; any other combination ends here.
                        forwarded = !(hasIntentFlag(newIntent, 268435456) && hasIntentFlag(newIntent, 32768));
                    }
                }
            }
        }
        if (tasksChanged) {
            scheduleTaskCleanup();
        }
        if (forwarded) {
            return null;
        }
        boolean finishRoot = false;
        // When the target has no live top, the proxy uses the new intent as its base and gets
        // NEW_TASK|MULTIPLE_TASK, as a task root.
        if (getTopRecord(targetTask) == null) {
            finishRoot = true;
        }
        // The for-result flag fills buildActivityIntent's shouldKeepTask slot, which it does not
        // read. The FORWARD_RESULT flag fills skipIntentDecoding, which lets the supplied caller
        // package and class win over the caller record's.
        Intent proxyIntent = buildActivityIntent(uid, topRecord, callerPkg, callerCls, newIntent, newActivityInfo, targetTask.affinity, finishRoot ? newIntent : targetTask.baseIntent, clear, shouldInsertTask, shouldKeepTask);
        if (proxyIntent != null && finishRoot) {
            // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_MULTIPLE_TASK
            proxyIntent.addFlags(402653184);
        }
        return proxyIntent;
    }

    /**
     * CURRENT joins the caller's task and AFFINITY and DOCUMENT look up an existing task. MULTIPLE
     * never looks one up, so it always leads to a fresh task.
     */
    private enum TargetTask {
        CURRENT,
        AFFINITY,
        DOCUMENT,
        MULTIPLE
    }

    /**
     * The ordinal travels through proxy intents and comes back as an int to addActivity, which
     * indexes values() with it. Reordering these constants would change the meaning of ordinals
     * already issued.
     */
    private enum ClearTarget {
        NOTHING,
        TASK,
        ACTIVITY,
        TOP
    }

    private class TaskHandler extends Handler {
        public TaskHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Message 0 is the only one handled; scheduleTaskCleanup posts it, and it prunes under
            // the same lock the public methods use.
            switch (msg.what) {
                case 0:
                    synchronized (AltTaskStack.this.tasks) {
                        AltTaskStack.this.pruneTasks();
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Records in marked processes are removed outright. Finishing records in live processes only
     * get a detach request; they leave the list later through removeActivities. Emptied tasks are
     * dropped and the bridge is told, passing the last removed component seen in this pass, which
     * may be null or come from an earlier task.
     */
    private void pruneTasks() {
        ComponentName deadComp = null;
        for (int h = 0; h < this.tasks.size(); h++) {
            TaskStackInfo task = this.tasks.valueAt(h);
            for (int i = 0; i < task.activities.size(); i++) {
                ActivityRecord activity = task.activities.get(i);
                if (activity.process.marked) {
                    deadComp = activity.component;
                    // Decrementing i after remove keeps the scan from skipping the element that
                    // shifted into this slot; h is adjusted the same way after removeAt below.
                    task.activities.remove(i);
                    i--;
                } else if (activity.finishing) {
                    try {
                        activity.process.client.detachClient(activity.token);
                    } catch (RemoteException e) {
                    }
                }
            }
            if (task.activities.size() == 0) {
                this.tasks.removeAt(h);
                h--;
                if (AltServiceManager.getBridge() != null) {
                    AltServiceManager.getBridge().onTaskRemoved(deadComp);
                }
            }
        }
        dumpTasks();
    }

    public static boolean hasFlag(int flags, int testFlag) {
        return (flags & testFlag) != 0;
    }

    public static boolean hasIntentFlag(Intent intent, int flag) {
        return hasFlag(intent.getFlags(), flag);
    }

    /**
     * Records a newly created activity. The first record with an unseen taskId creates the task
     * with this process's uid, and if no base intent is given it is recovered from recents. Any
     * clear carried by the launch is applied before the new record is appended, so it cannot mark
     * itself.
     */
    public void addActivity(AltServiceManager.ProcessRecord process, IBinder token, ComponentName component, int flags, int launchMode, String affinity, String taskAffinity, int taskId, Intent baseIntent, int clear, int requestCode, int flags2) {
        synchronized (this.tasks) {
            TaskStackInfo taskInfo = this.tasks.get(taskId);
            if (taskInfo == null) {
                taskInfo = new TaskStackInfo(process.uid, taskId, taskAffinity, launchMode, baseIntent == null ? getRecentBaseIntent(taskId) : baseIntent, flags2);
                this.tasks.put(taskId, taskInfo);
            }
            ActivityRecord record = new ActivityRecord(taskInfo, process, component, token, affinity, flags, requestCode);
            if (clear != 0) {
                // A clear value outside 0 to 3 would throw ArrayIndexOutOfBoundsException here.
                applyClearTarget(taskInfo, record, ClearTarget.values()[clear]);
            }
            taskInfo.activities.add(record);
            dumpTasks();
        }
    }

    /**
     * With remove true, the matching record is deleted; otherwise it is only marked finishing and
     * stays for getTopRecord to skip. Every task found empty during the scan is dropped and
     * reported to the bridge, not just the one holding the token.
     */
    public void removeActivities(IBinder token, boolean remove) {
        synchronized (this.tasks) {
            ComponentName deadComp = null;
            for (int h = 0; h < this.tasks.size(); h++) {
                TaskStackInfo task = this.tasks.valueAt(h);
                for (int i = 0; i < task.activities.size(); i++) {
                    ActivityRecord record = task.activities.get(i);
                    if (record.token == token) {
                        deadComp = record.component;
                        if (remove) {
                            task.activities.remove(i);
                            i--;
                        } else {
                            record.finishing = true;
                        }
                    }
                }
                if (task.activities.size() == 0) {
                    this.tasks.removeAt(h);
                    h--;
                    if (AltServiceManager.getBridge() != null) {
                        AltServiceManager.getBridge().onTaskRemoved(deadComp);
                    }
                }
            }
            dumpTasks();
        }
    }

    /**
     * Removing a pending message first coalesces bursts of requests into one prune.
     */
    public void scheduleTaskCleanup() {
        this.handler.removeMessages(0);
        this.handler.sendEmptyMessage(0);
    }

    /**
     * A token not found under this process gives a null caller record and task, which pushes the
     * launch to an affinity lookup.
     */
    public Intent[] startActivities2(int uid, AltServiceManager.ProcessRecord process, IBinder token, Intent[] newIntents, ActivityInfo[] newActivityInfo, Bundle bundle) {
        Intent[] forwardIntents;
        synchronized (this.tasks) {
            ActivityRecord record = findRecordByToken(process, token);
            forwardIntents = startActivitiesInternal(uid, record == null ? null : record.task, record, newIntents, newActivityInfo, bundle);
        }
        return forwardIntents;
    }

    public Intent startActivity2(int uid, AltServiceManager.ProcessRecord process, IBinder token, String callerPkg, String callerCls, Intent newIntent, ActivityInfo newActivityInfo, Bundle bundle, int requestCode) {
        Intent forwardIntent;
        synchronized (this.tasks) {
            ActivityRecord record = findRecordByToken(process, token);
            forwardIntent = startActivityInternal(uid, record == null ? null : record.task, record, callerPkg, callerCls, newIntent, newActivityInfo, bundle, requestCode);
        }
        return forwardIntent;
    }

    /**
     * Builds a text description of every task through describeTo. It takes no lock itself; its
     * in-file callers already hold one.
     */
    public String dumpTasks() {
        StringBuffer sb = new StringBuffer();
        for (int h = 0; h < this.tasks.size(); h++) {
            this.tasks.valueAt(h).describeTo(sb);
        }
        this.tasks.size();
        return sb.toString();
    }

    /**
     * Finds the token's record in the given task, searching from the top. It then reads the
     * resultCode of the record targetDelta positions away. For example, delta -1 on index 2 reads
     * index 1. When mustExist is true, both records must share a package. Any miss, out-of-range
     * index or package mismatch gives -1.
     */
    public int getResultCode(int callingTask, IBinder activityToken, int targetDelta, boolean mustExist) {
        synchronized (this.tasks) {
            TaskStackInfo task = this.tasks.get(callingTask);
            if (task != null) {
                int activityIdx = -1;
                int i = task.activities.size() - 1;
                while (true) {
                    if (i <= -1) {
                        break;
                    } else if (task.activities.get(i).token == activityToken) {
                        activityIdx = i;
                        break;
                    } else {
                        i--;
                    }
                }
                if (activityIdx > -1) {
                    ActivityRecord record0 = task.activities.get(activityIdx);
                    int targetIdx = activityIdx + targetDelta;
                    if (targetIdx > -1 && targetIdx < task.activities.size()) {
                        ActivityRecord record = task.activities.get(targetIdx);
                        if (!mustExist || TextUtils.equals(record0.component.getPackageName(), record.component.getPackageName())) {
                            return task.activities.get(targetIdx).resultCode;
                        }
                        return -1;
                    }
                }
            }
            return -1;
        }
    }

    /**
     * Looks only at the single foreground system task. It returns null when that task is tracked
     * for another uid or its top is not a host component. Otherwise the topmost tracked record's
     * component is reported, finishing records included.
     */
    public ComponentName getTopComponent(int uid) {
        List<ActivityManager.RunningTaskInfo> tasks2 = this.activityManager.getRunningTasks(1);
        synchronized (this.tasks) {
            if (tasks2 != null && tasks2.size() >= 1) {
                ActivityManager.RunningTaskInfo task2 = tasks2.get(0);
                TaskStackInfo task = this.tasks.get(task2.id);
                if (task != null && uid != task.uid) {
                    return null;
                }
                if (isOwnPackage(task2.topActivity)) {
                    if (task != null && ((task.baseIntent != null && task.baseIntent.getComponent() != null) || task.activities.size() != 0)) {
                        return task.activities.get(task.activities.size() - 1).component;
                    }
                    return null;
                }
            }
            return null;
        }
    }

    /**
     * Filters and rewrites the system recents list for one sandbox uid. Entries tracked for other
     * uids are removed. Host-package entries that cannot be mapped back to a sandboxed component
     * are also removed. For the entries kept, host components and the proxy base intent are
     * replaced with the sandboxed ones, and the list is finally trimmed to maxTasks.
     */
    public List<ActivityManager.RecentTaskInfo> getRecentTasks(int uid, int maxTasks, int flags) {
        List<ActivityManager.RecentTaskInfo> recents = this.activityManager.getRecentTasks(Integer.MAX_VALUE, flags);
        synchronized (this.tasks) {
            for (int i = 0; i < recents.size(); i++) {
                ActivityManager.RecentTaskInfo info = recents.get(i);
                dropTask:
                {
                    // A RecentTaskInfo id of -1 means the task is not running and so cannot be
                    // looked up in tasks. Such an entry is dropped when it refers to the host
                    // package or carries a decodable proxy base intent.
                    if (info.id == -1) {
                        if (isOwnPackage(info.origActivity)) {
                            RecentTaskHelper.setOrigActivity(info, null);
                        }
                        // Tasks outside the sandbox are kept unchanged
                        if (!isOwnPackage(info.baseActivity) && !isOwnPackage(info.topActivity) && IntentRemapper.decodeActivityIntent(info.baseIntent) == null) {
                            continue;
                        }
                    } else {
                        TaskStackInfo task = this.tasks.get(info.id);
                        if (task == null || uid == task.uid) {
                            if (isOwnPackage(info.origActivity)) {
                                RecentTaskHelper.setOrigActivity(info, null);
                            }
                            if (isOwnPackage(info.baseActivity)) {
                                // A host base activity can only be replaced with a tracked base
                                // component; without one the entry is dropped.
                                if (task == null || task.baseIntent == null || task.baseIntent.getComponent() == null) {
                                    break dropTask;
                                }
                                TaskInfoBaseComponent.setBaseActivity(info, task.baseIntent.getComponent());
                            }
                            if (isOwnPackage(info.topActivity)) {
                                // The top prefers the highest tracked record, whether or not it is
                                // finishing, and falls back to the base component.
                                if (task == null || ((task.baseIntent == null || task.baseIntent.getComponent() == null) && task.activities.size() == 0)) {
                                    break dropTask;
                                }
                                if (task.activities.size() != 0) {
                                    TaskInfoTopIntent.setTopActivity(info, task.activities.get(task.activities.size() - 1).component);
                                } else {
                                    TaskInfoTopIntent.setTopActivity(info, task.baseIntent.getComponent());
                                }
                            }
                            IntentRemapper.DecodedIntent decoded = IntentRemapper.decodeActivityIntent(info.baseIntent);
                            if (decoded != null) {
                                RecentTaskInfos.setBaseIntent(info, decoded.intent);
                            }
                            continue;
                        }
                    }
                }
                // Reached only by break dropTask or by falling out of the block. The index is
                // decremented so the next element is not skipped.
                recents.remove(i);
                i--;
            }
        }
        // Removing at maxTasks and decrementing keeps hitting the same index until the size equals
        // maxTasks. For example, with size 5 and maxTasks 2, three removals happen at index 2.
        if (recents.size() > maxTasks) {
            for (int i2 = maxTasks; i2 < recents.size(); i2++) {
                recents.remove(i2);
                i2--;
            }
        }
        return recents;
    }

    /**
     * Maps an activity token to its task id under the lock, then returns the matching entry from
     * the uid-filtered running task list. An unknown token or a task id that is not positive gives
     * null.
     */
    public ActivityManager.RunningTaskInfo findRunningTask(int uid, IBinder activityToken) {
        int taskId = -1;
        synchronized (this.tasks) {
            for (int t = 0; t < this.tasks.size(); t++) {
                TaskStackInfo task = this.tasks.valueAt(t);
                int i = 0;
                while (true) {
                    if (i >= task.activities.size()) {
                        break;
                    }
                    ActivityRecord record = task.activities.get(i);
                    if (record.token == activityToken) {
                        taskId = record.task.taskId;
                        // This break leaves only the inner loop; the outer loop keeps scanning the
                        // remaining tasks.
                        break;
                    }
                    i++;
                }
            }
        }
        if (taskId > 0) {
            for (ActivityManager.RunningTaskInfo task2 : getRunningTasks(uid, Integer.MAX_VALUE)) {
                if (task2.id == taskId) {
                    return task2;
                }
            }
        }
        return null;
    }

    /**
     * Same filtering as getRecentTasks for running tasks. Entries of other uids are removed. Host
     * base and top activities are swapped for tracked components, or the entry is removed if none
     * is tracked. Entries whose top is not a host component are kept once their base is handled.
     */
    public List<ActivityManager.RunningTaskInfo> getRunningTasks(int uid, int maxTasks) {
        List<ActivityManager.RunningTaskInfo> runningTasks = this.activityManager.getRunningTasks(Integer.MAX_VALUE);
        synchronized (this.tasks) {
            for (int i = 0; i < runningTasks.size(); i++) {
                ActivityManager.RunningTaskInfo info = runningTasks.get(i);
                TaskStackInfo task = this.tasks.get(info.id);
                dropTask:
                {
                    if (task == null || uid == task.uid) {
                        if (isOwnPackage(info.baseActivity)) {
                            if (task == null || task.baseIntent == null || task.baseIntent.getComponent() == null) {
                                break dropTask;
                            }
                            RunningTaskInfoBase.setBaseActivity(info, task.baseIntent.getComponent());
                        }
                        if (!isOwnPackage(info.topActivity)) {
                            continue;
                        }
                        if (task != null && ((task.baseIntent != null && task.baseIntent.getComponent() != null) || task.activities.size() != 0)) {
                            if (task.activities.size() != 0) {
                                RunningTaskInfoTop.setTopActivity(info, task.activities.get(task.activities.size() - 1).component);
                                continue;
                            }
                            RunningTaskInfoTop.setTopActivity(info, task.baseIntent.getComponent());
                            continue;
                        }
                    }
                }
                runningTasks.remove(i);
                i--;
            }
        }
        if (runningTasks.size() > maxTasks) {
            for (int i2 = maxTasks; i2 < runningTasks.size(); i2++) {
                runningTasks.remove(i2);
                i2--;
            }
        }
        return runningTasks;
    }

    /**
     * Resolves the caller's record, then searches all tasks for the first record with the same
     * class name; the match can be in a different task. It returns that task's base intent
     * package, which is null when the base intent was addressed by component only.
     */
    public String getTaskPackage(AltServiceManager.ProcessRecord process, IBinder token) {
        synchronized (this.tasks) {
            ActivityRecord record = findRecordByToken(process, token);
            if (record != null && record.component != null) {
                for (int s = 0; s < this.tasks.size(); s++) {
                    TaskStackInfo task = this.tasks.valueAt(s);
                    for (int a = 0; a < task.activities.size(); a++) {
                        ComponentName component = task.activities.get(a).component;
                        if (component != null && TextUtils.equals(component.getClassName(), record.component.getClassName())) {
                            return task.baseIntent == null ? null : task.baseIntent.getPackage();
                        }
                    }
                }
            }
            return null;
        }
    }

    /**
     * True when any record of this uid and pid is neither finishing nor in a marked process.
     */
    public boolean hasLiveProcess(int uid, int pid) {
        synchronized (this.tasks) {
            for (int s = 0; s < this.tasks.size(); s++) {
                TaskStackInfo task = this.tasks.valueAt(s);
                for (int a = 0; a < task.activities.size(); a++) {
                    ActivityRecord activity = task.activities.get(a);
                    if (!(activity.process == null || activity.process.uid != uid || activity.process.pid != pid || activity.process.marked || activity.finishing)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Decides whether a task can go away. For a non-recent task, any live record in it gives
     * false. Live records are then counted in the task keyed by this task's flags value, or, when
     * there is none, in every other task whose base intent belongs to pkg. The result is true only
     * when no live record was counted. pid and token are not read.
     */
    public boolean canRemoveTask(int pid, IBinder token, int taskId, boolean isRecent, String pkg) {
        synchronized (this.tasks) {
            int liveRecords = 0;
            TaskStackInfo task = this.tasks.get(taskId);
            if (task != null) {
                if (!isRecent) {
                    // Starts from the record count and subtracts null, finishing or marked
                    // records. For example, with two records of which one is finishing, the count
                    // is 1 and the method returns false.
                    liveRecords = task.activities.size();
                    for (int a = 0; a < task.activities.size(); a++) {
                        ActivityRecord record = task.activities.get(a);
                        if (record == null || record.finishing || record.process.marked) {
                            liveRecords--;
                        }
                    }
                    if (liveRecords != 0) {
                        return false;
                    }
                }
                TaskStackInfo parent = this.tasks.get(task.flags);
                if (parent != null) {
                    liveRecords += parent.activities.size();
                    for (int a2 = 0; a2 < parent.activities.size(); a2++) {
                        ActivityRecord record2 = parent.activities.get(a2);
                        if (record2 == null || record2.finishing || record2.process.marked) {
                            liveRecords--;
                        }
                    }
                } else {
                    int a3 = 0;
                    while (a3 < this.tasks.size()) {
                        if (taskId == this.tasks.keyAt(a3)) {
                            a3++;
                        } else {
                            TaskStackInfo remainingTask = this.tasks.valueAt(a3);
                            if (remainingTask.baseIntent != null && (TextUtils.equals(remainingTask.baseIntent.getPackage(), pkg) || (remainingTask.baseIntent.getComponent() != null && TextUtils.equals(remainingTask.baseIntent.getComponent().getPackageName(), pkg)))) {
                                liveRecords += remainingTask.activities.size();
                                for (int a4 = 0; a4 < remainingTask.activities.size(); a4++) {
                                    ActivityRecord record22 = remainingTask.activities.get(a4);
                                    if (record22 == null || record22.finishing || record22.process.marked) {
                                        liveRecords--;
                                    }
                                }
                            }
                            a3++;
                        }
                    }
                }
            }
            if (liveRecords == 0) {
                return true;
            }
            return false;
        }
    }
}
