package mod.loader.hook;

import java.io.File;

/**
 * Glide's value resource typed to File; it adds nothing beyond the typed constructor.
 */
public class FileHolder extends com.bumptech.glide.load.resource.SimpleResource<File> {
   public FileHolder(File file) {
      super(file);
   }
}
