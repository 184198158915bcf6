/*
 * Value key for the dispatcher's records map, naming a notification by user, package, caller id
 * and tag. Equality compares all four fields, and TextUtils.equals treats two null strings as
 * equal. hashCode adds userId, notificationId and the string hashes, using 0 for a null string, so
 * equal keys always hash alike.
 */
package com.melvabex.sandbox.s.service;

import android.text.TextUtils;

class NotificationKey {
    public int userId;
    public String packageName;
    public int notificationId;
    public String tag;

    public NotificationKey(int userId, String packageName, int notificationId, String tag) {
        this.userId = userId;
        this.packageName = packageName;
        this.notificationId = notificationId;
        this.tag = tag;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof NotificationKey)) {
            return false;
        }
        NotificationKey notificationKey = (NotificationKey) obj;
        return userId == notificationKey.userId && notificationId == notificationKey.notificationId && TextUtils.equals(packageName, notificationKey.packageName) && TextUtils.equals(tag, notificationKey.tag);
    }

    @Override
    public int hashCode() {
        int result;
        int tagHash;
        // Plain addition lets different keys collide. User 0 with id 5 and user 5 with id 0, both
        // with null strings, each hash to 5; this only slows lookups.
        int base = this.userId + this.notificationId;
        if (this.packageName == null) {
            result = base;
        } else {
            result = base + this.packageName.hashCode();
        }
        if (this.tag == null) {
            tagHash = 0;
        } else {
            tagHash = this.tag.hashCode();
        }
        return tagHash + result;
    }
}
