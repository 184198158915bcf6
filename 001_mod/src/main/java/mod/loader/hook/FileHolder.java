package mod.loader.hook;

import java.io.File;

/**
 * ValueHolder typed to File; it adds nothing beyond the typed constructor.
 */
public class FileHolder extends ValueHolder<File> {
   public FileHolder(File file) {
      super(file);
   }
}
