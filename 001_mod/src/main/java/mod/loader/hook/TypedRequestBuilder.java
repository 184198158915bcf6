/*
 * Glide transition options whose equality needs the same class and equal base settings; hashing
 * defers to the base class.
 */
package mod.loader.hook;

import com.bumptech.glide.TransitionOptions;

public final class TypedRequestBuilder<TranscodeType> extends TransitionOptions<TypedRequestBuilder<TranscodeType>, TranscodeType> {
  @Override
  public boolean equals(Object types) {
    return types instanceof TypedRequestBuilder
        && super.equals(types);
  }

  @Override
  public int hashCode() {
    return super.hashCode();
  }
}
