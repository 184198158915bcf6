/*
 * Finds the file with the same base name and a .vdex extension beside a given file, and reads it
 * into memory once. The first call to getVdexBytes maps the file read-only and copies it into an
 * array. Later calls return the cached result, which is null if the platform is older than Oreo,
 * the file is absent, or the read failed.
 */
package mod.loader.hook;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class VdexReader {
   private final File vdexFile;
   private byte[] vdexBytes = null;
   private boolean loaded = false;

   public VdexReader(File file) {
      // The absolute form gives a relative name such as "base.apk" a non-null parent. Example:
      // /data/app/x/base.apk resolves to /data/app/x/base.vdex.
      File parentDir = file.getAbsoluteFile().getParentFile();
      String baseName = this.stripExtension(file.getName());
      this.vdexFile = new File(parentDir, baseName + ".vdex");
   }

   // Removes everything from the last '.' on.
   private String stripExtension(String fileName) {
      // Examples: "base.odex" becomes "base", "a.b.apk" becomes "a.b", and a name without a dot is
      // returned unchanged.
      int dotIndex = fileName.lastIndexOf(46);
      if (dotIndex != -1) {
         fileName = fileName.substring(0, dotIndex);
      }

      return fileName;
   }

   public byte[] getVdexBytes() {
      if (!this.loaded) {
         if (AndroidVersions.isAtLeastOreo() && this.vdexFile.exists()) {
            FileChannel channel = null;
            FileInputStream stream = null;

            try {
               stream = new FileInputStream(this.vdexFile);
               channel = stream.getChannel();
               MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0L, channel.size());
               // The mapping starts at 0 and spans channel.size(), so remaining() equals the file
               // length.
               this.vdexBytes = new byte[buffer.remaining()];
               buffer.get(this.vdexBytes, 0, this.vdexBytes.length);
            } catch (Exception ignored) {
            } finally {
               if (channel != null) {
                  try {
                     channel.close();
                  } catch (Exception ignored) {
                  }
               }

               if (stream != null) {
                  try {
                     stream.close();
                  } catch (Exception ignored) {
                  }
               }
            }
         }

         // Set even when reading failed or was skipped, so a failure is cached as null and never
         // retried.
         this.loaded = true;
      }

      return this.vdexBytes;
   }
}
