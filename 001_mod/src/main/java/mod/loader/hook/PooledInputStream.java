/*
 * Wraps an InputStream, forwards each call to it, and saves the IOException from any failing read
 * or skip so the caller can inspect it after the stream is consumed. Instances are drawn from a
 * shared static queue: obtain polls a pooled instance or creates a new one and attaches the
 * stream, while recycle clears both fields and puts the instance back. Access to the queue is
 * synchronized on the queue itself, but the instance fields are not guarded.
 */
package mod.loader.hook;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;
import com.bumptech.glide.util.Util;

// Wraps a stream, remembers the IOException thrown by its reads and is reused from a pool.
public final class PooledInputStream extends InputStream {
   @GuardedBy("POOL")
   private static final Queue<PooledInputStream> POOL;
   private InputStream wrapped;
   private IOException readException;

   PooledInputStream() {
   }

   @NonNull
   public static PooledInputStream obtain(@NonNull InputStream stream) {
      Queue<PooledInputStream> pool = POOL;
      PooledInputStream pooled;
      synchronized (pool) {
         pooled = pool.poll();
      }

      if (pooled == null) {
         pooled = new PooledInputStream();
      }

      // A pooled instance comes back with a null stream from recycle, so the stream must be
      // attached before it is returned.
      pooled.setInputStream(stream);
      return pooled;
   }

   @Nullable
   public IOException getReadException() {
      return this.readException;
   }

   @Override
   public int available() throws IOException {
      return this.wrapped.available();
   }

   @Override
   public void close() throws IOException {
      this.wrapped.close();
   }

   /**
    * Does not close the wrapped stream. After recycle, any forwarding call throws
    * NullPointerException until obtain attaches a new stream.
    */
   public void recycle() {
      this.readException = null;
      this.wrapped = null;
      Queue<PooledInputStream> pool = POOL;
      synchronized (pool) {
         pool.offer(this);
      }
   }

   void setInputStream(@NonNull InputStream stream) {
      this.wrapped = stream;
   }

   @Override
   public void mark(int readLimit) {
      this.wrapped.mark(readLimit);
   }

   @Override
   public boolean markSupported() {
      return this.wrapped.markSupported();
   }

   @Override
   public int read() throws IOException {
      int value;
      try {
         value = this.wrapped.read();
      } catch (IOException e) {
         // The exception is stored and then rethrown, so the caller still sees it. A later
         // successful read does not clear it; only recycle does.
         this.readException = e;
         throw e;
      }

      return value;
   }

   @Override
   public int read(byte[] buffer) throws IOException {
      int count;
      try {
         count = this.wrapped.read(buffer);
      } catch (IOException e) {
         this.readException = e;
         throw e;
      }

      return count;
   }

   @Override
   public int read(byte[] buffer, int offset, int length) throws IOException {
      int count;
      try {
         count = this.wrapped.read(buffer, offset, length);
      } catch (IOException e) {
         this.readException = e;
         throw e;
      }

      return count;
   }

   @Override
   public synchronized void reset() throws IOException {
      this.wrapped.reset();
   }

   @Override
   public long skip(long byteCount) throws IOException {
      long skipped;
      try {
         skipped = this.wrapped.skip(byteCount);
      } catch (IOException e) {
         this.readException = e;
         throw e;
      }

      return skipped;
   }

   static {
      POOL = Util.createQueue(0);
   }
}
