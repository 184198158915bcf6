package mod.loader.hook;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

/**
 * 为对象提供非负大小的接口。
 * @param <T> 需要提供大小的对象的类型
 */
public interface SizeProvider<T> {
    // 返回对象的大小
    @IntRange(from = 0)
    int sizeOf(@NonNull T item);
}
