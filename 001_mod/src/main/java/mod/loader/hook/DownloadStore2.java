/*
 * Keeps download breakpoint state in memory only: findBreakpoint returns null and
 * isOnlyMemoryCache returns true. findOrCreateId hands out the smallest free id and parks a
 * pending entry for it. createBreakpointInfo later swaps that entry for a DownloadInfo. A
 * COMPLETED end removes the id so it can be reused. Running ids act as dirty marks, and a
 * url-to-filename map remembers names found by flushInfo.
 */
package mod.loader.hook;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.okdownload.core.cause.EndCause;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DownloadStore2 implements BreakpointInfoStore {

    /**
     * Breakpoint infos keyed by task id; writes to it are synchronized on this store.
     */
    private final SparseArray<DownloadInfo> infos;
    /**
     * Ids currently marked dirty; isFileDirty2 and isTaskCompleted lock on this list itself.
     */
    private final List<Integer> runningIds;
    /**
     * Entries built by task.G(id) for ids handed out before any DownloadInfo exists;
     * createBreakpointInfo removes them.
     */
    private final SparseArray<AbstractFileEntry> pendingInfos = new android.util.SparseArray<>();

    /**
     * Ascending list of ids in use, which nextId scans for the first gap.
     */
    private final List<Integer> sortedIds;

    /**
     * Remembers the id given to each task, so repeat findOrCreateId calls return the same id.
     */
    @NonNull
    private final TaskIdMap idStore;

    private final HashMap<String, String> filenameMap;

    public DownloadStore2() {
        this(new android.util.SparseArray<DownloadInfo>(), new ArrayList<>(), new HashMap<>());
    }

    /**
     * The supplied infos seed sortedIds, which must be sorted before nextId can rely on gap
     * scanning.
     */
    public DownloadStore2(SparseArray<DownloadInfo> infos, List<Integer> runningIds,
                   HashMap<String, String> filenameMap) {
        this.infos = infos;
        this.runningIds = runningIds;
        this.filenameMap = filenameMap;
        idStore = new TaskIdMap();

        final int size = this.infos.size();
        sortedIds = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            sortedIds.add(this.infos.valueAt(i).id);
        }

        Collections.sort(sortedIds);
    }

    @Override public DownloadInfo get(int id) {
        return infos.get(id);
    }

    @Override public boolean isOnlyMemoryCache() {
        return true;
    }

    @Override public boolean isFileDirty(int id) {
        return runningIds.contains(id);
    }

    /**
     * Check, lock, check again: only the caller that actually adds the id gets true, and an id
     * already present returns false without taking the lock.
     */
    @Override public boolean isFileDirty2(int id) {
        if (!runningIds.contains(id)) {
            synchronized (runningIds) {
                if (!runningIds.contains(id)) {
                    runningIds.add(id); // mark as dirty
                    return true;
                }
            }
        }
        return false;
    }

    @Override public void markTaskCompleted(int id) { }

    /**
     * Removes the id and reports whether it was there, so a second call for the same id returns
     * false. The Integer cast selects remove(Object) instead of remove(int index).
     */
    @Override public boolean isTaskCompleted(int id) { 
        synchronized (runningIds) {
            return runningIds.remove((Integer) id); // mark as not dirty
        }
    }

    /**
     * Lookup order is the cached task id, then a stored info matching the task, then a pending
     * entry (returning its getVersion()). Only if all three miss is a new id allocated.
     */
    @Override public synchronized int findOrCreateId(@NonNull com.liulishuo.okdownload.a task) {
        final Integer cachedIdInteger = idStore.get(task);
        if (cachedIdInteger != null) {
            return cachedIdInteger;
        } else {
            final int size = infos.size();
            for (int i = 0; i < size; i++) {
                DownloadInfo tmp = infos.valueAt(i);
                if (tmp != null && tmp.isSameFrom(task)) {
                    return tmp.id;
                }
            }
            final int size2 = pendingInfos.size();
            for (int i = 0; i < size2; i++) {
                AbstractFileEntry tmp = pendingInfos.valueAt(i);
                if (tmp != null && tmp.matchesTask(task)) {
                    return tmp.getVersion();
                }
            }
            // pre-allocate.
            int id = nextId();
            // Registering the pending entry under the new id lets later lookups for the same task
            // find it before createBreakpointInfo runs.
            pendingInfos.put(id, task.G(id));

            idStore.add(task, id);

            return id;
        }
    }

    @Override
    @NonNull
    public DownloadInfo createBreakpointInfo(@NonNull com.liulishuo.okdownload.a task) {
        // Uses the id already set on the task. The info replaces the pending entry under one lock
        // so no lookup sees neither.
        final int id = task.c();
        final DownloadInfo info = new DownloadInfo(
                id,
                task.f(),
                task.d(),
                task.b()
        );
        synchronized (this) {
            infos.put(id, info);
            pendingInfos.remove(id);
        }
        return info;
    }

    @Override
    @Nullable
    public DownloadInfo findBreakpoint(int id) {
        return null;
    }

    @Override public void updateBlockProgress(
            @NonNull DownloadInfo info, int blockIndex,
            long increaseBlockOffset) throws IOException {
        final DownloadInfo top = infos.get(info.id);
        // Identity, not equality, is required: a copy of the stored info is rejected with an
        // IOException.
        if (info != top) {
            throw new IOException("Info not on store!");
        }
        top.getBlock(blockIndex).increaseCurrentOffset(increaseBlockOffset);
    }

    @Override public boolean flushInfo(@NonNull DownloadInfo info) {
        final String filename = info.getFilename();
        // The filename is remembered per url only for infos that carry just a parent path.
        if (info.isParentPathOnly() && filename != null) {
            filenameMap.put(info.getUrl(), filename);
        }

        final DownloadInfo top = infos.get(info.id);
        if (top != null) {
            // If the stored instance is the one passed in, it is already current; a different
            // instance for a known id is replaced by a copy, and an unknown id returns false.
            if (top == info) {
                return true;
            } else {
                synchronized (this) {
                    infos.put(info.id, info.copy());
                }
                return true;
            }
        } else {
            return false;
        }
    }

    @Override public void onTaskEnd(
            int id, @NonNull EndCause cause,
            @Nullable Exception realCause) {
        // Only a COMPLETED end frees the id; other causes keep the info and id reserved.
        if (cause == EndCause.COMPLETED) {
            remove(id);
        }
    }

    @Override public @Nullable String findFilenameFromStore(String url) {
        return filenameMap.get(url);
    }

    @Override public DownloadInfo updateInfo(@NonNull com.liulishuo.okdownload.a task, @NonNull DownloadInfo info) {
        SparseArray<DownloadInfo> inf;
        synchronized (this) {
            // Cloning under the lock lets the scan run without holding it. The result is the first
            // other stored info that matches the task, or null.
            inf = infos.clone();
        }
        final int size = inf.size();
        for (int i = 0; i < size; i++) {
            DownloadInfo tmp = inf.valueAt(i);
            if (tmp != info && tmp.isSameFrom(task)) {
                return tmp;
            }
        }
        return null;
    }

    // 取最小的空闲 id 并按顺序插入 sortedIds
    synchronized int nextId() {
        final int size = sortedIds.size();
        int index = 0;
        int preId = 0;
        int targetId = 0;
        boolean findIdSmallOne = false;
        for (int i = 0; i < size; i++) {
            Integer id = sortedIds.get(i);
            if (id == null) {
                findIdSmallOne = true;
                targetId = preId + 1;
                index = i;
                break;
            }

            if (preId == 0) {
                if (id != 1) {
                    // first should be 1.
                    findIdSmallOne = true;
                    targetId = 1;
                    index = 0;
                    break;
                }
            } else if (id != preId + 1) {
                // small one found.
                findIdSmallOne = true;
                targetId = preId + 1;
                index = i;
                break;
            }
            preId = id;
        }

        if (!findIdSmallOne) {
            if (!sortedIds.isEmpty()) {
                targetId = sortedIds.get(sortedIds.size() - 1) + 1;
                index = sortedIds.size();
            } else {
                targetId = 1;
                index = 0;
            }
        }

        // add id.
        sortedIds.add(index, targetId);

        return targetId;
    }

    @Override public synchronized void remove(int id) {
        infos.remove(id);

        // An id that is still pending stays in sortedIds, so nextId cannot hand it out again while
        // the pending entry lives.
        if (pendingInfos.get(id) == null) {
            // if is pre-allocate and not must be exist id, cannot remove id from sortedIds.
            sortedIds.remove((Integer) id);
        }
        idStore.remove(id);
    }

}
