/*
 * Rewrites notifications posted by a sandboxed package so the host can display them: icons are
 * replaced or redrawn, sound and action URIs are resolved through ChooserHelper, and content and
 * click PendingIntents are swapped for proxies from SandboxManager. When VirtualPackageConfig
 * enables the package, each custom RemoteViews is inflated, measured and drawn to a bitmap on the
 * main thread. That bitmap goes into a host layout, and each clickable child is re-created as an
 * image slot placed at its measured offset. Otherwise, for an initial application targeting below
 * API 21, layouts are nested in a host background container. The static itemSlots array is filled
 * on first use and then shared by every later call. Helpers also convert drawables to bitmaps,
 * strip alert settings and save images as PNG files.
 */
package mod.loader.hook;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RemoteViews;

import com.melvabex.sandbox.host.SandboxManager;
import com.melvabex.sandbox.c.client.AltClient;
import com.melvabex.sandbox.r.FieldDef;
import com.melvabex.sandbox.r.android.app.NotificationM;
import com.melvabex.sandbox.r.android.app.NotificationN;
import com.melvabex.sandbox.r.android.widget.RemoteViewsQ;
import com.melvabex.sandbox.r.android.widget.RemoteViewsS;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class BitmapUtils {

    /**
     * Package-visible entry points called from the runnable that buildViewOnMainThread posts; each
     * only delegates to its private builder.
     */
    static RemoteViews makeBigView(Context context, RemoteViews remoteViews, String packageName) {
        return buildBigView(context, remoteViews, packageName);
    }
    static RemoteViews makeView(Context context, RemoteViews remoteViews, String packageName) {
        return buildView(context, remoteViews, packageName);
    }

    /**
     * Produces the large rendering: the original views are inflated against the application
     * context, measured at the notification width with a free height, and drawn to their drawing
     * cache. The resulting bitmap fills iv_content of a host layout, which is the variant with
     * button slots when any click intent was found. bindItemViews then overlays the clickable
     * children, and applyBackground runs last.
     */
    private static RemoteViews buildBigView(Context context, final RemoteViews remoteViews, String packageName) {
        SparseArray<PendingIntent> list = collectClickIntents(remoteViews);
        int itemCount = list.size();
        boolean hasButtons = itemCount > 0;
        // Minimum height of the big rendering; a shorter measured view is measured again at
        // exactly this height.
        int notifyViewHeight = ProcessNameUtils.dpToPx(context, 65);
        // 创建一个view
        View view = remoteViews.apply(context.getApplicationContext(), null);
        // 测量宽和高
        view.setDrawingCacheEnabled(true);
        // Width is exact, so text wraps as it would in the shade, while the UNSPECIFIED height
        // lets the content report its natural height.
        view.measure(View.MeasureSpec.makeMeasureSpec(getNotificationWidth(context), View.MeasureSpec.EXACTLY)
                , View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.UNSPECIFIED));
        // If dpToPx(65) is 195 px and the content measures 150 px, the view is measured again at
        // exactly 195 px; at 300 px the first measure stands.
        if (view.getMeasuredHeight() < notifyViewHeight) {
            view.measure(View.MeasureSpec.makeMeasureSpec(getNotificationWidth(context), View.MeasureSpec.EXACTLY)
                    , View.MeasureSpec.makeMeasureSpec(notifyViewHeight, View.MeasureSpec.EXACTLY));
        }
        // Layout must run before the drawing cache is built and before computeOffset reads child
        // positions, which stay zero on an unlaid view.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // 生成bitmap并且设置到ImageView上
        view.buildDrawingCache();
        // The cached bitmap belongs to the inflated view, which is referenced only within this
        // method and is passed to bindItemViews below.
        Bitmap bitmap = view.getDrawingCache();
        // 新建一个RemoteViews
        RemoteViews newRemoteViews = new RemoteViews(context.getPackageName(),
                hasButtons ? R.layout.sandbox_notification_big_m : R.layout.sandbox_notification_big);
        // The whole original layout becomes a single image, so its own click actions no longer
        // work; bindItemViews restores them per slot.
        newRemoteViews.setImageViewBitmap(ResourceIds.iv_content, bitmap);
        // 将原始RemoteViews的按钮添加到新建的RemoteViews
        bindItemViews(context, newRemoteViews, list, view);
        // Runs after the slots are bound, so the background is set on the final host layout.
        applyBackground(newRemoteViews, packageName);
        return newRemoteViews;
    }

    /**
     * Carries the built views from the main-thread runnable back to the waiting thread; the field
     * is written before the condition is opened.
     */
    static class ResultHolder {
        RemoteViews views;
    }

    /**
     * Chooses the small or big builder and makes sure it runs on the main thread. A caller on
     * another thread posts the work to the main looper and waits for it to finish, while a caller
     * already on the main thread builds directly.
     */
    private static RemoteViews buildViewOnMainThread(final Context context, final RemoteViews remoteViews,
            final boolean small, final String packageName) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            final ResultHolder holder = new ResultHolder();
            final ConditionVariable conditionVariable = new ConditionVariable();
            Handler uiHandler = new Handler(Looper.getMainLooper());
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (small) {
                        holder.views = makeView(context, remoteViews, packageName);
                    } else {
                        holder.views = makeBigView(context, remoteViews, packageName);
                    }
                    conditionVariable.open();
                }
            });
            // Blocks until the runnable opens the condition, so holder.views is only read after it
            // has been assigned.
            conditionVariable.block();
            return holder.views;
        }
        return small ? buildView(context, remoteViews, packageName) : buildBigView(context, remoteViews, packageName);

    }

    /**
     * Small variant of buildBigView: the height is fixed at exactly 64 dp rather than measured,
     * and the host layouts without the "big" suffix are used.
     */
    private static RemoteViews buildView(Context context, final RemoteViews remoteViews, String packageName) {
        SparseArray<PendingIntent> list = collectClickIntents(remoteViews);
        final int itemCount = list.size();
        final boolean hasButtons = itemCount > 0;
        // 创建一个view
        View view = remoteViews.apply(context.getApplicationContext(), null);
        // 测量宽和高
        view.setDrawingCacheEnabled(true);
        // A fixed exact height means content taller than 64 dp is cut off in the bitmap instead of
        // growing it.
        view.measure(View.MeasureSpec.makeMeasureSpec(getNotificationWidth(context), View.MeasureSpec.EXACTLY)
                , View.MeasureSpec.makeMeasureSpec(ProcessNameUtils.dpToPx(context, 64), View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // 生成bitmap并且设置到ImageView上
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        // 新建一个RemoteViews
        RemoteViews newRemoteViews = new RemoteViews(context.getPackageName(),
                hasButtons ? R.layout.sandbox_notification_m : R.layout.sandbox_notification);
        newRemoteViews.setImageViewBitmap(ResourceIds.iv_content, bitmap);
        // 将原始RemoteViews的按钮添加到新建的RemoteViews
        bindItemViews(context, newRemoteViews, list, view);
        applyBackground(newRemoteViews, packageName);
        return newRemoteViews;
    }

    /**
     * The top byte of a resource id is its package id, and framework ids have 0x01. A layout id of
     * 0x01090000 shifts to 1 and is returned as is, while 0x7f0b0012 shifts to 127 and continues.
     * Views from a package other than the hosted one are then nested inside the sandbox_notif_bg
     * container.
     */
    private static RemoteViews wrapRemoteViews(RemoteViews remoteViews, String packageName) {
        if (remoteViews.getLayoutId() >> 24 <= 1) {
            return remoteViews;
        }
        if (!shouldModify(packageName)) {
            return remoteViews;
        }


        if (!AltClient.getHostedPackage().equals(remoteViews.getPackage())) {
            // Skips views that already use the container layout, so they are not nested twice.
            if (remoteViews.getLayoutId() != R.layout.sandbox_notif_bg) {
                RemoteViews containerView = new RemoteViews(AltClient.getHostedPackage()
                        , R.layout.sandbox_notif_bg);
                containerView.addView(ResourceIds.sandbox_notif_bg, remoteViews);
                remoteViews = containerView;
            }
        }
        return remoteViews;
    }

    /**
     * Sets the fl_root background to a dark color when the initial application targets below
     * LOLLIPOP and to white otherwise. It returns early when shouldModify is false or when the
     * layout id counts as custom under isCustomLayout.
     */
    private static void applyBackground(RemoteViews remoteViews, String packageName) {
        if (!shouldModify(packageName) || isCustomLayout(remoteViews.getLayoutId())) {
            return;
        }
        if (SandboxManager.getInstance().getInitialApplication().getApplicationInfo().targetSdkVersion
                < Build.VERSION_CODES.LOLLIPOP) {
            remoteViews.setInt(ResourceIds.fl_root, "setBackgroundColor", Color.parseColor("#1a1a1a"));
        } else {
            remoteViews.setInt(ResourceIds.fl_root, "setBackgroundColor", Color.parseColor("#ffffff"));
        }

    }

    /**
     * False on a device whose Build.DISPLAY matches isFlymeOs, or for any package in
     * PackageConstants.qqPackages. On those, both wrapping and background changes are skipped.
     */
    private static boolean shouldModify(String packageName) {
        return !isFlymeOs() && !PackageConstants.qqPackages.contains(packageName);
    }

    /**
     * Id 0 is treated as not custom. Otherwise a package byte above 1 counts as custom: 0x7f0b0012
     * gives 127 and is custom, while 0x01090000 gives 1 and is not.
     */
    private static boolean isCustomLayout(int layoutId) {
        if (layoutId == 0) {
            return false;
        }
        return layoutId >> 24 > 1;
    }

    /**
     * The comparison lowercases DISPLAY, so any capitalisation of the matched text counts; a null
     * DISPLAY returns false.
     */
    private static boolean isFlymeOs() {
        String display = Build.DISPLAY;
        if (display != null && display.toLowerCase().contains("flyme os")) {
            return true;
        }
        return false;
    }

    /**
     * Adds up left and top along the parent chain until rootView is reached, so the offset is
     * relative to the rendered root. For example, an item at left 10 inside a child at left 20
     * gives offset[0] = 30. The walk also stops at a parent that is not a View.
     */
    private static void computeOffset(View rootView, View itemView, int[] offset) {
        offset[0] = itemView.getLeft();
        offset[1] = itemView.getTop();
        ViewParent parent = itemView.getParent();
        while (parent instanceof View && parent != rootView) {
            View view = (View) parent;
            offset[0] += view.getLeft();
            offset[1] += view.getTop();
            parent = parent.getParent();
        }
    }

    /**
     * Maps each click intent onto one of the prepared slots in ascending view-id order, the order
     * of SparseArray keys. Ids with no matching view are skipped, and once all slots are used the
     * remaining intents are dropped. Each slot gets two spacer sizes that push its image to the
     * item's position, the item's own drawing cache as the image, and the original click intent.
     * Unused slots are set to GONE.
     */
    private static void bindItemViews(Context context, RemoteViews remoteViews,
            SparseArray<PendingIntent> list, View view) {
        int itemCount = list.size();
        if (itemCount > 0) {
            // Slot ids are resolved from this context's package on the first call and reused
            // afterwards.
            initItemSlots(context);
            int slot = 0;
            int[] offset = new int[2];
            for (int i = 0; i < itemCount; i++) {
                int key = list.keyAt(i);
                View itemView = view.findViewById(key);
                if (itemView == null) {
                    continue;
                }
                if (slot >= itemSlots.length) {
                    break;
                }
                // Builds the item's own cache so that getDrawingCache below returns just this
                // child, drawn at its laid-out size.
                itemView.buildDrawingCache();
                computeOffset(view, itemView, offset);
                //放入bitmap
                remoteViews.setInt(itemSlots[slot].leftId, "setWidth", offset[0]);
                remoteViews.setInt(itemSlots[slot].topId, "setHeight", offset[1]);
                remoteViews.setImageViewBitmap(itemSlots[slot].itemContentId, itemView.getDrawingCache());
                remoteViews.setOnClickPendingIntent(itemSlots[slot].itemContentId, list.valueAt(i));
                slot++;
            }
            // Continues from the first unused slot. With one bound item, slots 1 to 9 are hidden
            // so their empty images take no space.
            for ( ; slot < itemSlots.length; slot++) {
                remoteViews.setViewVisibility(itemSlots[slot].contentId, View.GONE);
            }
        }
    }

    /**
     * Screen width minus 8 dp on each side; if dpToPx(8) is 24 px, a 1080 px screen gives 1032 px.
     */
    private static int getNotificationWidth(Context context) {
        return ProcessNameUtils.getScreenWidth(context) - ProcessNameUtils.dpToPx(context, 8) * 2;
    }

    /**
     * Reads the hidden action list of the RemoteViews through reflection wrappers and keeps only
     * click actions. From Q onward it takes the pending intent inside each SetOnClickResponse's
     * response object; before Q it reads SetOnClickPendingIntent directly. Results are keyed by
     * target view id, so a later action for the same id overwrites an earlier one. A null or empty
     * list gives an empty array.
     */
    private static SparseArray<PendingIntent> collectClickIntents(RemoteViews remoteViews) {
        List mActions = (AndroidVersions.isAtLeastQ() ? RemoteViewsQ.mActions : com.melvabex.sandbox.r.android.widget.RemoteViews.mActions)
                .get(remoteViews);
        SparseArray<PendingIntent> mapIntent = new SparseArray<>();
        if (mActions != null && mActions.size() > 0) {
            for (Object action : mActions) {
                if (AndroidVersions.isAtLeastQ()) {
                    if (RemoteViewsQ.SetOnClickResponse.Class.isInstance(action)) {
                        int actionId = com.melvabex.sandbox.r.android.widget.RemoteViews.ActionJellyBean17.viewId.get(action).intValue();
                        Object response = RemoteViewsQ.SetOnClickResponse.mResponse.get(action);
                        PendingIntent pendingIntent = RemoteViewsQ.RemoteResponse.mPendingIntent.get(response);
                        mapIntent.put(actionId, pendingIntent);
                    }
                } else if (com.melvabex.sandbox.r.android.widget.RemoteViews.SetOnClickPendingIntentJellyBean17.Class.isInstance(action)) {
                    int actionId = com.melvabex.sandbox.r.android.widget.RemoteViews.ActionJellyBean17.viewId.get(action).intValue();
                    PendingIntent pendingIntent = com.melvabex.sandbox.r.android.widget.RemoteViews.SetOnClickPendingIntentJellyBean17.pendingIntent.get(action);
                    mapIntent.put(actionId, pendingIntent);
                }
            }
        }
        return mapIntent;
    }

    /**
     * Processes the notification and then its publicVersion with the same arguments. The public
     * copy is read from the processed result, which may be a rebuilt object rather than the input.
     */
    public static Notification processNotificationAndPublic(Context context, String packageName, int id, String tag, Notification notification, boolean rebuild) {
        Notification renotification = processNotification(context, packageName, id, tag, notification, rebuild);

        Notification publicNotification = renotification.publicVersion;
        if (publicNotification != null) {
            renotification.publicVersion = processNotification(context, packageName, id, tag, publicNotification, rebuild);
        }
        return renotification;
    }

    /**
     * Rebuilds the notification through the recovered builder, or keeps the input when no builder
     * is returned. It then resolves the sound URI for the current vuid.
     */
    public static Notification processNotificationLite(Context context, String packageName, Notification notification, boolean rebuild) {

        Notification renotification = null;
        Notification.Builder builder = NotificationN.Builder.recoverBuilder.invoke(context, notification);
        if (builder != null) {
            renotification = builder.build();
        } else {
            renotification = notification;
        }
        if (renotification.sound != null) {
            renotification.sound = ChooserHelper.resolveUri(AltClient.getVuid(), context, renotification.sound);
        }
        if (!rebuild) {
            // pass the unread count of the extra notification on, then reset it
            try {
                // getDeclaredField only sees fields declared on the runtime class itself. When
                // none exists, the exception lands in the empty catch and the notification is
                // returned unchanged.
                Field extraNotificationField = renotification.getClass().getDeclaredField("extraNotification");
                Object extraNotificationObj = extraNotificationField.get(renotification);
                Object obj = extraNotificationObj;
                Class extraNotificationCls = obj.getClass();
                Method setMessageCount = extraNotificationCls.getDeclaredMethod("getMessageCount");
                Object countObj = setMessageCount.invoke(obj);
                int messageCount = (int)countObj;
                // The count is reported to SandboxManager before it is reset to 0, so the value
                // passed on is the one the notification carried.
                SandboxManager.getInstance().handlePackageEvent(AltClient.getVuid(), packageName, null, messageCount);
                setMessageCount = extraNotificationCls.getDeclaredMethod("setMessageCount", new Class[]{int.class});
                setMessageCount.invoke(obj, 0);
            } catch (Exception exception) {

            }
        }
        return renotification;
    }


    /**
     * Runs the full conversion and returns either the input notification or, when a builder was
     * recovered for an enabled virtual package, a newly built one. The shared steps after the
     * branch then act on whichever object was chosen.
     */
    private static Notification processNotification(Context context ,String packageName, int id, String tag, Notification notification, boolean rebuild) {
        Notification renotification = notification;

        int targetUid = SandboxManager.getInstance().getPackageUid(packageName);
        // The package uid from SandboxManager is written into icon before recoverBuilder runs, so
        // a rebuilt copy starts from it. The same value is later used as a hosted-package resource
        // id.
        notification.icon = targetUid;

        if (VirtualPackageConfig.getInstance().isVirtualPackageEnabled(packageName)) {
            Notification.Builder builder = NotificationN.Builder.recoverBuilder.invoke(context, notification);
            if (builder != null) {
                renotification = builder.build();
            }
            // The uid is passed on as the fallback resource id for icons that cannot be drawn.
            renotification = rebuildContentViews(context, packageName, renotification, targetUid);
        } else {
            // Outside the virtual path, the small icon becomes a resource icon of the hosted
            // package. It is stored both in the field and in extras, so either lookup sees the
            // same icon.
            Icon iconNew = Icon.createWithResource(AltClient.getHostedPackage(), targetUid);
            NotificationM.mSmallIcon.set(notification, iconNew);
            notification.extras.putParcelable(Notification.EXTRA_SMALL_ICON, iconNew);
            Icon largeIcon = notification.getLargeIcon();
            if (largeIcon != null) {
                Icon largeIconNew = rebuildIconRgb(context, packageName, largeIcon, targetUid);
                NotificationM.mLargeIcon.set(notification, largeIconNew);
            }

            Context application = SandboxManager.getInstance().getInitialApplication();
            // Wrapping only happens for an initial application targeting below 21; a null
            // application skips it.
            if (application != null && application.getApplicationInfo().targetSdkVersion < 21) {
                RemoteViews contentView = notification.contentView;
                if (contentView != null) {
                    notification.contentView = wrapRemoteViews(contentView, packageName);
                }

                contentView = notification.bigContentView;
                if (contentView != null) {
                    notification.bigContentView = wrapRemoteViews(contentView, packageName);
                }

                contentView = notification.headsUpContentView;
                if (contentView != null) {
                    notification.headsUpContentView = wrapRemoteViews(contentView, packageName);
                }
            }
        }


        // Same unread-count hand-off as in processNotificationLite, applied to the chosen
        // notification.
        if (!rebuild) {
            // pass the unread count of the extra notification on, then reset it
            try {
                Field extraNotificationField = renotification.getClass().getDeclaredField("extraNotification");
                Object extraNotificationObj = extraNotificationField.get(renotification);
                Object obj = extraNotificationObj;
                Class extraNotificationCls = obj.getClass();
                Method setMessageCount = extraNotificationCls.getDeclaredMethod("getMessageCount");
                Object countObj = setMessageCount.invoke(obj);
                int messageCount = (int)countObj;
                SandboxManager.getInstance().handlePackageEvent(AltClient.getVuid(), packageName, null, messageCount);
                setMessageCount = extraNotificationCls.getDeclaredMethod("setMessageCount", new Class[]{int.class});
                setMessageCount.invoke(obj, 0);
            } catch (Exception exception) {

            }
        }
        //更换音频
        if (renotification.sound != null) {
            // The URI is resolved for the current vuid, so the sound path refers to what that
            // virtual user can reach.
            renotification.sound = ChooserHelper.resolveUri(AltClient.getVuid(), context, renotification.sound);
        }
        PendingIntent pendingIntent ;
        // Suffixes keep the proxy tags apart. A null tag still concatenates, so tag null gives
        // "null_all".
        if (renotification.contentIntent != null) {
            pendingIntent = renotification.contentIntent;
            renotification.contentIntent = redirectIntent(packageName, id, tag, "_all", pendingIntent);
        }
        // Each view set has its own prefix, and the action index is appended to it. For tag "t",
        // action 3 in the big view is tagged "t_bigcontent_3", which differs from the same index
        // in the content view.
        if (renotification.contentView != null) {
            redirectActionIntents(context, packageName, id, tag, "_content_", renotification.contentView);
        }
        if (renotification.bigContentView != null) {
            redirectActionIntents(context, packageName, id, tag, "_bigcontent_", renotification.bigContentView);
        }
        if (renotification.headsUpContentView != null) {
            redirectActionIntents(context, packageName, id, tag, "_headsup_", renotification.headsUpContentView);
        }

        // Info text is copied into sub text only when sub text is absent, so an existing sub text
        // is never overwritten.
        if (renotification.extras != null) {
            String info = renotification.extras.getString(Notification.EXTRA_INFO_TEXT);
            if (info != null) {
                String subText = renotification.extras.getString(Notification.EXTRA_SUB_TEXT);
                if (subText == null) {
                    renotification.extras.putString(Notification.EXTRA_SUB_TEXT, renotification.extras.getString(Notification.EXTRA_INFO_TEXT));
                }
            }
        }
        return renotification;
    }

    /**
     * Creator types 1 and 4 keep the original intent. Any other type asks SandboxManager for a
     * proxy tagged with tag plus suffix and falls back to the original when null is returned.
     * Callers compare by identity, so an unchanged intent is returned as the same object.
     */
    private static PendingIntent redirectIntent(String packageName, int id, String tag, String suffix, PendingIntent pendingIntent) {
        int intentType = SandboxManager.getInstance().getPendingIntentCreator(pendingIntent);
        // types 1 and 4 are passed through unchanged
        if (intentType != 1 && intentType != 4) {
            PendingIntent proxyIntent = SandboxManager.getInstance().createPendingIntent(packageName, id, tag + suffix, pendingIntent);
            if (proxyIntent != null) {
                return proxyIntent;
            }
        }
        return pendingIntent;
    }

    /**
     * Goes through the action list by index, and the index becomes part of each proxy tag. Click
     * intents are replaced in place. Reflection actions whose argument is a Uri then have it
     * replaced by the resolved URI for the current vuid.
     */
    private static void redirectActionIntents(Context context, String packageName, int id, String tag, String prefix, RemoteViews remoteViews) {
        List mActions = (AndroidVersions.isAtLeastQ() ? RemoteViewsQ.mActions : com.melvabex.sandbox.r.android.widget.RemoteViews.mActions)
                .get(remoteViews);
        if (mActions != null) {
            for (int i = 0; i < mActions.size(); i++) {
                Object action = mActions.get(i);
                // 替换点击事件的PendingIntent
                if (AndroidVersions.isAtLeastQ()) {
                    if (RemoteViewsQ.SetOnClickResponse.Class.isInstance(action)) {
                        Object response = RemoteViewsQ.SetOnClickResponse.mResponse.get(action);
                        PendingIntent pendingIntent = RemoteViewsQ.RemoteResponse.mPendingIntent.get(response);
                        PendingIntent newIntent = redirectIntent(packageName, id, tag, prefix + i, pendingIntent);
                        // Writing back only on a changed identity leaves untouched actions as they
                        // were.
                        if (newIntent != pendingIntent) {
                            RemoteViewsQ.RemoteResponse.mPendingIntent.set(response, newIntent);
                            RemoteViewsQ.SetOnClickResponse.mResponse.set(action, response);
                        }
                    }
                } else if (com.melvabex.sandbox.r.android.widget.RemoteViews.SetOnClickPendingIntentJellyBean17.Class.isInstance(action)) {
                    PendingIntent pendingIntent = com.melvabex.sandbox.r.android.widget.RemoteViews.SetOnClickPendingIntentJellyBean17.pendingIntent.get(action);
                    PendingIntent newIntent = redirectIntent(packageName, id, tag, prefix + i, pendingIntent);
                    if (newIntent != pendingIntent) {
                        com.melvabex.sandbox.r.android.widget.RemoteViews.SetOnClickPendingIntentJellyBean17.pendingIntent.set(action,
                                newIntent);
                    }
                }
                // 替换反射调用中的Uri参数
                Uri uri;
                FieldDef<Object> valueField;
                // From S onward, an action takes part whenever its value field holds a Uri; a null
                // or non-Uri value skips to the next action.
                if (AndroidVersions.isAtLeastS()) {
                    Object value = RemoteViewsS.ReflectionAction.value.get(action);
                    if (value == null || !(value instanceof Uri)) {
                        continue;
                    }
                    uri = (Uri) value;
                    valueField = RemoteViewsS.ReflectionAction.value;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && RemoteViewsQ.ReflectionAction.Class.isInstance(action)) {
                    if (RemoteViewsQ.ReflectionAction.type.get(action).intValue()
                            != RemoteViewsQ.ReflectionAction.URI.get(action).intValue()) {
                        continue;
                    }
                    uri = (Uri) RemoteViewsQ.ReflectionAction.value.get(action);
                    valueField = RemoteViewsQ.ReflectionAction.value;
                } else {
                    // Before Q, the same class and type checks apply, using the older wrappers.
                    if (!com.melvabex.sandbox.r.android.widget.RemoteViews.ReflectionAction.Class.isInstance(action)
                            || com.melvabex.sandbox.r.android.widget.RemoteViews.ReflectionAction.type.get(action).intValue()
                            != com.melvabex.sandbox.r.android.widget.RemoteViews.ReflectionAction.URI.get(action).intValue()) {
                        continue;
                    }
                    uri = (Uri) com.melvabex.sandbox.r.android.widget.RemoteViews.ReflectionAction.value.get(action);
                    valueField = com.melvabex.sandbox.r.android.widget.RemoteViews.ReflectionAction.value;
                }
                // Whichever branch matched supplies both the Uri and the field it is written back
                // to.
                valueField.set(action, ChooserHelper.resolveUri(AltClient.getVuid(), context, uri));
            }
        }
    }


    /**
     * Icon types other than 2 and 4 are returned unchanged. A resource package equal to the hosted
     * package is rewritten on the passed icon to the sandboxed package before loadDrawable. The
     * drawable is then copied into an RGB_565 bitmap, which has no alpha channel. A null drawable
     * falls back to the hosted resource defaultResId.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static Icon rebuildIconRgb(
            Context context,
            String packageName,
            Icon icon,
            int defaultResId

    ) {
        int type = com.melvabex.sandbox.r.android.graphics.drawable.Icon.getType.invoke(icon).intValue();
        // only icon types 2 and 4 are rebuilt
        if (type != 2 && type != 4) {
            return icon;
        }
        String resPackageName = com.melvabex.sandbox.r.android.graphics.drawable.Icon.mString1.get(icon);
        if (TextUtils.equals(AltClient.getHostedPackage(), resPackageName)) {
            com.melvabex.sandbox.r.android.graphics.drawable.Icon.mString1.set(icon, packageName);
        }
        Bitmap bitmap  = drawableToBitmap(icon.loadDrawable(context), Bitmap.Config.RGB_565, true);
        if (bitmap == null) {
            return Icon.createWithResource(AltClient.getHostedPackage(), defaultResId);
        }
        return Icon.createWithBitmap(bitmap);
    }

    /**
     * Same steps as rebuildIconRgb, but drawn as ARGB_8888 without a forced copy. A BitmapDrawable
     * with a bitmap therefore returns that same bitmap, and transparency is kept.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static Icon rebuildIcon(
            Context context,
            String packageName,
            Icon icon,
            int defaultResId
    ) {
        int type = com.melvabex.sandbox.r.android.graphics.drawable.Icon.getType.invoke(icon).intValue();
        // only icon types 2 and 4 are rebuilt
        if (type != 2 && type != 4) {
            return icon;
        }
        String resPackageName = com.melvabex.sandbox.r.android.graphics.drawable.Icon.mString1.get(icon);
        if (TextUtils.equals(AltClient.getHostedPackage(), resPackageName)) {
            com.melvabex.sandbox.r.android.graphics.drawable.Icon.mString1.set(icon, packageName);
        }
        Bitmap bitmap  = drawableToBitmap(icon.loadDrawable(context), Bitmap.Config.ARGB_8888, false);
        if (bitmap == null) {
            return Icon.createWithResource(AltClient.getHostedPackage(), defaultResId);
        }
        return Icon.createWithBitmap(bitmap);
    }

    /**
     * Redraws the small and large icons only when extras is non-null, and reads three
     * "android.rebuild" flags from those extras. A true flag leaves the matching view unchanged.
     * Each other non-null view is rendered by buildViewOnMainThread: content as the small 64 dp
     * variant, big and heads-up as the big variant. The passed notification is modified and
     * returned.
     */
    public static Notification rebuildContentViews(
            Context context,
            String packageName,
            Notification notification,
            int iconRes) {
        boolean skipContentView = false;
        boolean skipBigView = false;
        boolean skipHudView = false;

        if (notification.extras != null) {
            Icon icon = notification.getSmallIcon();
            if (icon != null) {
                Icon iconNew = rebuildIcon(context, packageName, icon, iconRes);
                NotificationM.mSmallIcon.set(notification, iconNew);
                notification.extras.putParcelable(Notification.EXTRA_SMALL_ICON, iconNew);
            }

            icon = notification.getLargeIcon();
            if (icon != null) {
                Icon iconNew = rebuildIcon(context, packageName, icon, iconRes);
                NotificationM.mLargeIcon.set(notification, iconNew);
            }

            skipContentView = notification.extras.getBoolean("android.rebuild.contentView", false);
            skipBigView = notification.extras.getBoolean("android.rebuild.bigView", false);
            skipHudView = notification.extras.getBoolean("android.rebuild.hudView", false);
        }

        if (!skipContentView) {
            if (notification.contentView != null) {
                notification.contentView = buildViewOnMainThread(context, notification.contentView, true, packageName);
            }
        }
        if (!skipBigView) {
            if (notification.bigContentView != null) {
                notification.bigContentView = buildViewOnMainThread(context, notification.bigContentView, false, packageName);
            }
        }
        if (!skipHudView) {
            if (notification.headsUpContentView != null) {
                notification.headsUpContentView = buildViewOnMainThread(context, notification.headsUpContentView, false, packageName);
            }
        }
        return notification;
    }

    /**
     * Fills ten slots once, looking up ids named "content0" to "content9", and likewise for
     * item_top, item_left and item_content, in this context's package. getIdentifier returns 0 for
     * a missing name. Later calls keep the first result even for a different context.
     */
    private static void initItemSlots(Context context) {
        if (itemSlots == null) {
            itemSlots = new ItemSlot[10];
            for (int i = 0; i < itemSlots.length; i++) {
                itemSlots[i] = new ItemSlot(context.getResources().getIdentifier("content" + i, "id", context.getPackageName()),
                        context.getResources().getIdentifier("item_top" + i, "id", context.getPackageName()),
                        context.getResources().getIdentifier("item_left" + i, "id", context.getPackageName()),
                        context.getResources().getIdentifier("item_content" + i, "id", context.getPackageName()));
            }
        }
    }

    /**
     * Null gives null. A BitmapDrawable with a bitmap returns that bitmap unless forceCopy is set.
     * Otherwise a new bitmap of the intrinsic size is drawn, or 1 by 1 when either size is not
     * positive, as with a ColorDrawable's -1. setBounds changes the passed drawable's bounds.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, Bitmap.Config config, boolean forceCopy) {
        if (drawable == null) {
            return null;
        }

        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null && !forceCopy) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;

        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), config);
        } else {
            bitmap = Bitmap.createBitmap(1, 1, config);
        }

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * View ids of one overlay slot in the host layout: the container hidden when the slot is
     * unused, two spacers that set the offset, and the image that shows the item and receives its
     * click.
     */
    static class ItemSlot {
        int contentId;
        int leftId;
        int topId;
        int itemContentId;

        public ItemSlot(int contentId, int topId, int leftId, int itemContentId) {
            this.contentId = contentId;
            this.topId = topId;
            this.leftId = leftId;
            this.itemContentId = itemContentId;
        }
    }

    /**
     * Null until initItemSlots runs; it then holds ten slots for the rest of the process.
     */
    static ItemSlot[] itemSlots;

    /**
     * Clears sound, vibration, lights and defaults on the passed object itself, and also drops
     * FLAG_SHOW_LIGHTS, so the notification posts silently.
     */
    public static Notification stripAlerts(Notification n) {
        n.audioAttributes = Notification.AUDIO_ATTRIBUTES_DEFAULT;
        n.audioStreamType = -1;
        n.ledARGB = 0;
        n.ledOffMS = 0;
        n.ledOnMS = 0;
        n.flags &= ~Notification.FLAG_SHOW_LIGHTS;
        n.sound = null;
        n.vibrate = null;
        n.defaults = 0;
        return n;
    }


    /**
     * The image file as a bitmap, or null when it is missing or does not decode.
     */
    public static Bitmap decodeFile(java.io.File file) {
        return android.graphics.BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * Writes the bitmap as a PNG, making the folders it needs.
     */
    public static void saveBitmap(Bitmap bitmap, java.io.File file) throws java.io.IOException {
        // The mkdirs result is ignored; if the folders cannot be made, opening the stream throws
        // FileNotFoundException, which is an IOException.
        file.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            // PNG is lossless, so the quality value is ignored. try-with-resources closes the
            // stream even when compress or the write fails.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Uses ARGB_8888 without a forced copy, so a BitmapDrawable's own bitmap is written as is.
     */
    public static void saveDrawable(Drawable drawable, java.io.File file) throws java.io.IOException {
        saveBitmap(drawableToBitmap(drawable, Bitmap.Config.ARGB_8888, false), file);
    }
}
