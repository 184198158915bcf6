/*
 * Chooses a channel implementation from a capacity and an overflow policy. A second entry point
 * first fills in default arguments selected by a bit mask, then delegates to the first.
 */
package mod.loader.hook;

import kotlinx.coroutines.channels.BufferOverflow;

public final class ChannelBuilders {

   public static final <E> CoroutineChannel<E> createChannel(int capacity,
          BufferOverflow onBufferOverflow, SuspendBlock<? super E, UnitValue> onUndeliveredElement) {
      CoroutineChannel<E> channel;
      // A capacity of -2 gets a buffered array channel. It uses the factory's default capacity
      // under SUSPEND and a single slot under any other policy.
      if (capacity != -2) {
         if (capacity != -1) {
            // Examples: 1 with DROP_OLDEST gives a conflating channel; 5 gives a 5-slot buffered
            // channel; Integer.MAX_VALUE gives the undelivered-element channel; 0 with SUSPEND
            // gives a handoff channel; 0 with another policy gives a 1-slot buffered channel.
            channel = capacity != 0
                    ? capacity != Integer.MAX_VALUE
                    ? capacity == 1 && onBufferOverflow == BufferOverflow.DROP_OLDEST
                    ? new ConflatingChannel<>(onUndeliveredElement)
                    : new BufferedArrayChannel<>(capacity, onBufferOverflow, onUndeliveredElement)
                    : new UndeliveredChannel<>(onUndeliveredElement)
                    : onBufferOverflow == BufferOverflow.SUSPEND
                    ? new HandoffChannel<>(onUndeliveredElement)
                    : new BufferedArrayChannel<>(1, onBufferOverflow, onUndeliveredElement);
         } else {
            // A capacity of -1 accepts only SUSPEND and throws for any other policy.
            if (onBufferOverflow != BufferOverflow.SUSPEND) {
               throw new IllegalArgumentException("CONFLATED capacity cannot be used with non-default onBufferOverflow");
            }
            channel = new ConflatingChannel<>(onUndeliveredElement);
         }
      } else {
         channel = new BufferedArrayChannel<>(
                 onBufferOverflow == BufferOverflow.SUSPEND ? CoroutineChannel.Factory.getDefaultCapacity() : 1,
                 onBufferOverflow, onUndeliveredElement);
      }
      return channel;
   }

   // 默认参数版本：mask 的各位表示对应参数取默认值
   public static CoroutineChannel createChannel$default(int capacity, BufferOverflow onBufferOverflow, SuspendBlock onUndeliveredElement, int offset, Object e) {
      // Bit 1 defaults capacity to 0, bit 2 sets SUSPEND and bit 4 nulls the callback. For
      // example, mask 6 keeps the given capacity but defaults the other two, and the final Object
      // argument is ignored.
      if((offset & 1) != 0) {
    	  capacity = 0;
      }

      if((offset & 2) != 0) {
         onBufferOverflow = BufferOverflow.SUSPEND;
      }

      if((offset & 4) != 0) {
         onUndeliveredElement = null;
      }

      return createChannel(capacity, onBufferOverflow, onUndeliveredElement);
   }
}
