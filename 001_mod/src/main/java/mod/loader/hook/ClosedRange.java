/*
 * Describes a range by a start and an inclusive end, with static helpers that test membership and
 * emptiness using compareTo alone.
 */
package mod.loader.hook;

import kotlin.jvm.internal.Intrinsics;

public interface ClosedRange<T extends Comparable<? super T>> {
    T getEndInclusive();


    T getStart();

    final class ClosedRangeHelpers {
        public static <T extends Comparable<? super T>> boolean contains(ClosedRange<T> closedRange, T value) {
            Intrinsics.checkNotNullParameter(value, "value");
            return value.compareTo(closedRange.getStart()) >= 0 && value.compareTo(closedRange.getEndInclusive()) <= 0;
        }

        public static <T extends Comparable<? super T>> boolean isEmpty(ClosedRange<T> closedRange) {
            // Empty exactly when start compares above end: 5..1 is empty, while 3..3 still
            // contains 3.
            return closedRange.getStart().compareTo(closedRange.getEndInclusive()) > 0;
        }
    }
}
