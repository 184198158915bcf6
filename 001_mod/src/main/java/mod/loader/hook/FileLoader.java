/*
 * Glide model loader that turns a File into data of type Data by delegating opening and closing to
 * a FileOpener. Glide builds a FileLoader from one of the factories. buildLoadData pairs a key
 * from the File with a FileFetcher, which opens the file in loadData, passes the handle to the
 * callback, and closes it in cleanup. The two factories supply openers for ParcelFileDescriptor
 * and InputStream.
 */
package mod.loader.hook;

import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.signature.ObjectKey;

public class FileLoader<Data> implements ModelLoader<File, Data> {

  /**
   * One opener is shared by every fetcher this loader creates.
   */
  private final FileOpener<Data> opener;

  public FileLoader(FileOpener<Data> opener) {
    this.opener = opener;
  }

  @Override
  public LoadData<Data> buildLoadData(@NonNull File model, int width, int height,
      @NonNull Options options) {
    // The cache key depends only on the File. Width, height and options play no part in it.
    return new LoadData<>(new ObjectKey(model), new FileFetcher<>(model, opener));
  }

  @Override
  public boolean handles(@NonNull File model) {
    // Accepts every File, whatever its type or whether it exists. A missing file only fails later,
    // in loadData.
    return true;
  }

  /**
   * openData must throw FileNotFoundException when the file cannot be opened. closeData releases
   * what openData returned.
   */
  public interface FileOpener<Data> {

    void closeData( Data data) throws IOException;

    Data openData( File file) throws FileNotFoundException;

    Class<Data> getDataClass();
  }

  public static class FileDescriptorFactory extends FileLoaderFactory<ParcelFileDescriptor> {
    public FileDescriptorFactory() {
      super(
          new FileOpener<ParcelFileDescriptor>() {
            @Override
            public ParcelFileDescriptor openData( File file) throws FileNotFoundException {
              // Opens the file read-only.
              return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            }

            @Override
            public void closeData( ParcelFileDescriptor parcelFileDescriptor)
                throws IOException {
              parcelFileDescriptor.close();
            }

            @Override
            public Class<ParcelFileDescriptor> getDataClass() {
              return ParcelFileDescriptor.class;
            }
          });
    }
  }

  public static class FileStreamFactory extends FileLoaderFactory<InputStream> {
    public FileStreamFactory() {
      super(
          new FileOpener<InputStream>() {
            @Override
            public InputStream openData( File file) throws FileNotFoundException {
              return new FileInputStream(file);
            }

            @Override
            public void closeData( InputStream inputStream) throws IOException {
              inputStream.close();
            }

            @Override
            public Class<InputStream> getDataClass() {
              return InputStream.class;
            }
          });
    }
  }

  public static class FileLoaderFactory<Data> implements ModelLoaderFactory<File, Data> {
    @Override public void teardown() {}

    private final FileOpener<Data> opener;

    public FileLoaderFactory(FileOpener<Data> opener) {
      this.opener = opener;
    }

    @NonNull
    @Override
    public final ModelLoader<File, Data> build(@NonNull MultiModelLoaderFactory multiFactory) {
      // Each build call creates a new loader, but all of them share this factory's opener.
      return new FileLoader<Data>(opener);
    }
  }

  private static final class FileFetcher<Data> implements DataFetcher<Data> {

    private final File file;
    private final FileOpener<Data> opener;
    /**
     * Holds the handle opened in loadData so cleanup can close it. It stays null if opening
     * failed, and cleanup then skips closing.
     */
    private Data cachedData;

    FileFetcher(File file, FileOpener<Data> opener) {
      this.file = file;
      this.opener = opener;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Data> callback) {
      try {
        // Opening happens on the calling thread. Only FileNotFoundException is reported through
        // onLoadFailed.
        cachedData = opener.openData(file);
        callback.onDataReady(cachedData);
      } catch (FileNotFoundException e) {
        callback.onLoadFailed(e);
      }
    }

    @Override
    public void cleanup() {
      try {
        if (cachedData != null) {
          // An IOException from closing is dropped, so cleanup never throws.
          opener.closeData(cachedData);
        }
      } catch (IOException e) {
        // Ignored.
      }
    }

    @Override
    public void cancel() {
    }

    @NonNull
    @Override
    public Class<Data> getDataClass() {
      return opener.getDataClass();
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
      return DataSource.LOCAL;
    }
  }
}
