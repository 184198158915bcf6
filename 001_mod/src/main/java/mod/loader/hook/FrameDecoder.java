/*
 * Contract for a frame-by-frame bitmap decoder. It reports its size, frame count and current
 * index, and steps with advance. getNextFrame renders a frame or returns null. The decoder draws
 * byte arrays, int arrays and Bitmaps from a nested pool that also takes them back.
 */
package mod.loader.hook;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

public interface FrameDecoder
{
    int getWidth();
	int getHeight();
	int getCurrentFrameIndex();
    int getFrameCount();
	void resetFrame();

	@Nullable
    Bitmap getNextFrame();
	@NonNull
    ByteBuffer getBuffer();


    void advance();
	void clear();
	void setConfig(@NonNull Bitmap.Config config);

    interface BitmapPool
	{
        @NonNull
		byte[] getByteArray(int size);
		void putBytes(@NonNull byte[] bytes);
		@NonNull
		int[] obtainIntArray(int size);
		@NonNull
		Bitmap obtain(int width, int height, @NonNull Bitmap.Config config);
		void putIntArray(@NonNull int[] bytes);
		void put(@NonNull Bitmap bitmap);
    }
}
