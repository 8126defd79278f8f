/*
 * Keeps a dialog attached to a live activity by listening to the lifecycle events of every
 * activity in the application. When an activity is created while the owner's dialog is visible,
 * the dialog is re-owned by that activity and the owner's activity listener is attached to it. The
 * watcher held by the owner is then swapped for one bound to the new activity, and the dialog is
 * shown again. When the watched activity is destroyed during a configuration change with a visible
 * dialog, the dialog is only dismissed; any other destruction reports error code 3 to the owner.
 */
package app.dialog2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

final class ActivityWatcher
    implements android.app.Application.ActivityLifecycleCallbacks {

    public ActivityWatcher(DialogController controller, Activity activity) {
        this.owner = controller;
        this.activity = activity;
    }
    
    /**
     * Unregisters the given watcher from the owner's application, so it stops receiving callbacks.
     */
    static void release(ActivityWatcher watcher) {
        watcher.unregister();
    }
    
    private final void unregister() {
        DialogController owner = this.owner;
        Application app = DialogController.getApplication(owner);
        app.unregisterActivityLifecycleCallbacks(this);
    }
    
	@Override
	public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        DialogController owner = this.owner;
        if (DialogController.getDialog(owner) == null || !owner.visible) {
            return;
        }
        DialogController.getDialog(owner).setOwnerActivity(activity);
        if (DialogController.getActivityListener(owner) != null) {
            DialogController.getActivityListener(owner).attach(activity);
        }
        // getAndSet(null) clears the owner's reference while reading it, so a replacement watcher
        // is registered only if one was already held.
        ActivityWatcher oldWatcher = (ActivityWatcher) DialogController.getWatcherRef(owner).getAndSet(null);
        if (oldWatcher != null) {
            oldWatcher.unregister();
            ActivityWatcher watcher = new ActivityWatcher(owner, activity);
            Application app = DialogController.getApplication(owner);
            app.registerActivityLifecycleCallbacks(watcher);
            DialogController.getWatcherRef(owner).set(watcher);
        }
        if (DialogController.getDialog(owner) != null) {
            DialogController.getDialog(owner).show();
        }
	}
    
    @Override
    public final void onActivityDestroyed(Activity activity) {
        Activity a = this.activity;
        // Callbacks arrive for every activity in the application, so events for any other activity
        // are ignored.
        if (activity != a) {
            return;
        }
        // A configuration change with a visible dialog dismisses it and returns, leaving the
        // recreated activity's onActivityCreated to show the dialog again.
        if (a.isChangingConfigurations()) {
            DialogController owner = this.owner;
            if (owner.visible && DialogController.getDialog(owner) != null) {
                DialogController.getDialog(owner).dismiss();
                return;
            }
        }
        this.owner.reportError(new ErrorInfo(3, "Activity is destroyed."));
    }
    
    
    @Override
    public final void onActivityPaused(Activity activity) {}
    @Override
    public final void onActivityResumed(Activity activity) {}
    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    @Override
    public final void onActivityStarted(Activity activity) {}
    @Override
    public final void onActivityStopped(Activity activity) {}
    
    final DialogController owner;
    private final Activity activity;
}
