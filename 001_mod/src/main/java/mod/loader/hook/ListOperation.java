/*
 * Declares a generic operation that exposes a next reference, accepts a result and prepares
 * against a list node.
 */
package mod.loader.hook;

import kotlinx.coroutines.internal.LockFreeLinkedListNode;

public interface ListOperation<T> {
    Object getNext();

    void setResult(T t);

    AngleTag tryPrepare(T t, LockFreeLinkedListNode.PrepareOp prepareOp);
}
