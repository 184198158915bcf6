/*
 * Lets Glide load any File as raw bytes. The factory hands out a loader, and the loader pairs a
 * cache key built from the File with a fetcher. The fetcher reads the whole file into a ByteBuffer
 * and reports it through the callback.
 */
package mod.loader.hook;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.util.ByteBufferUtil;

public class FileByteBufferLoader implements ModelLoader<File, ByteBuffer> {

    @Override
    public LoadData<ByteBuffer> buildLoadData(@NonNull File file, int width, int height, @NonNull Options options) {
        // The File itself is the cache key, so two File objects with equal paths share cached
        // results.
        return new ModelLoader.LoadData<>(new ObjectKey(file), new FileFetcher(file));
    }

    @Override
    public boolean handles(@NonNull File file) {
        // Accepts every File without checking it; any read problem surfaces later in loadData
        // instead.
        return true;
    }

    public static class FileByteBufferFactory implements ModelLoaderFactory<File, ByteBuffer> {
        @Override public void teardown() {}
        @NonNull
        @Override
        public ModelLoader<File, ByteBuffer> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new FileByteBufferLoader();
        }
    }

    private static final class FileFetcher implements DataFetcher<ByteBuffer> {
        private final File file;

        FileFetcher(File file) {
            this.file = file;
        }

        @Override
        @NonNull
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }

        @Override
        public void cleanup() {
            // Do nothing.
        }

        @Override
        public void loadData(@NonNull Priority priority,
                             @NonNull DataFetcher.DataCallback<? super ByteBuffer> callback) {
            // Reads synchronously on the calling thread. An IOException goes to onLoadFailed, and
            // any other exception is not caught here.
            try {
                ByteBuffer result = ByteBufferUtil.fromFile(file);
                callback.onDataReady(result);
            } catch (IOException e) {
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cancel() {
            // Do nothing.
        }

        @Override
        @NonNull
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }
}
