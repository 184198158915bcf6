/*
 * Implements SizeProvider by reporting a size of zero for every item.
 */
package mod.loader.arm.ui.multitype;

import androidx.annotation.NonNull;

import mod.loader.hook.SizeProvider;

final class DefaultTypeIndexer<T> implements SizeProvider<T> {

  @Override
  public int sizeOf(@NonNull T item) {
    return 0;
  }
}
