package mod.loader.hook;

/** Told by the sandbox package service when a virtual user is added or removed. */
public interface ObserverCallback {
   void onUserAdded(int userId);

   void onUserRemoved(int userId);
}
