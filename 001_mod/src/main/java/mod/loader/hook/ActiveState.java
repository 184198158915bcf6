/*
 * Singleton NotCompleted marker; its only instance, ACTIVE, prints as "Active".
 */
package mod.loader.hook;

import kotlinx.coroutines.NotCompleted;

final class ActiveState implements NotCompleted {
    public static final ActiveState ACTIVE = new ActiveState();

    private ActiveState() {
    }

    @Override
    public String toString() {
        return "Active";
    }
}
