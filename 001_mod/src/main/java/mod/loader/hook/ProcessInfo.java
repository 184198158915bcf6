package mod.loader.hook;

/** A package and the process it runs in. */
public class ProcessInfo {
   public final String packageName;
   public final String processName;

   public ProcessInfo(String packageName, String processName) {
      this.packageName = packageName;
      this.processName = processName;
   }
}
