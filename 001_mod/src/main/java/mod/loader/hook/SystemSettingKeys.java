/*
 * Answers whether a string equals the value of any public static final String constant on
 * Settings.System. The values are gathered by reflection on first use and held behind a
 * SoftReference, so they are rebuilt if the collector clears them.
 */
package mod.loader.hook;

import android.provider.Settings;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public class SystemSettingKeys {
   private static SoftReference<Set<String>> cachedKeys;

   private static void collectSettingKeys(Set<String> keys) {
      try {
         Field[] fields = Settings.System.class.getDeclaredFields();
         if (fields != null) {
            int count = fields.length;

            for(int i = 0; i < count; ++i) {
               Field field = fields[i];
               // public static final String constants
               if ((field.getModifiers() & 16) != 0 && (field.getModifiers() & 8) != 0 && (field.getModifiers() & 1) != 0 && field.getType() == String.class) {
                  keys.add((String)field.get((Object)null));
               }
            }
         }
      } catch (Exception e) {
      }

   }

   public static boolean isSystemSettingKey(String key) {
      SoftReference reference = cachedKeys;
      Object lockedKeys = null;
      Object keys;
      if (reference != null) {
         keys = (Set)reference.get();
      } else {
         keys = null;
      }

      if (keys == null) {
         // Rechecks under the class lock so that racing callers do not each rebuild the set.
         synchronized(SystemSettingKeys.class) {
            if (cachedKeys != null) {
               lockedKeys = (Set)cachedKeys.get();
            }

            if (lockedKeys == null) {
               lockedKeys = new HashSet();
               collectSettingKeys((Set)lockedKeys);
               cachedKeys = new SoftReference((Set)lockedKeys);
            }
         }

         keys = lockedKeys;
      }

      return ((Set)keys).contains(key);
   }
}
