/*
 * Base for handler nodes attached to a job. setJob must run before getJob, dispose or toString,
 * because each of them otherwise reaches the uninitialized-property check; dispose asks that job
 * to remove this node.
 */
package mod.loader.hook;

public abstract class JobNode extends HandlerBase implements Disposable, IncompleteState {
   public JobImpl job;

   public final JobImpl getJob() {
      JobImpl job = this.job;
      if (job == null) {
         NullChecks.throwUninitializedProperty("job");
      }

      return job;
   }

   public final void setJob(JobImpl job) {
      this.job = job;
   }

   public void dispose() {
      this.getJob().removeNode(this);
   }

   public HandlerList getList() {
      return null;
   }

   public boolean isActive() {
      return true;
   }

   public String toString() {
      return ObjectUtilsKt.simpleClassName(this) + '@' + ObjectUtilsKt.identityHashHex(this) + "[job@" + ObjectUtilsKt.identityHashHex(this.getJob()) + ']';
   }
}
