package app.dialog2;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Owns a dialog shown over an activity, the ActivityWatcher that follows that activity, and the
 * listener its errors are reported to.
 */
public class DialogController {

    /** Told of each activity the dialog moves to. */
    public interface ActivityListener {
        void attach(Activity activity);
    }

    /** Receives the errors the controller reports. */
    public interface ErrorListener {
        void onError(ErrorInfo error);
    }

    private final Application application;
    private final Dialog dialog;
    private final ActivityListener activityListener;
    private final ErrorListener errorListener;
    private final AtomicReference<ActivityWatcher> watcherRef = new AtomicReference<>();
    boolean visible;

    public DialogController(Application application, Dialog dialog,
            ActivityListener activityListener, ErrorListener errorListener) {
        this.application = application;
        this.dialog = dialog;
        this.activityListener = activityListener;
        this.errorListener = errorListener;
    }

    static Application getApplication(DialogController controller) {
        return controller.application;
    }

    static Dialog getDialog(DialogController controller) {
        return controller.dialog;
    }

    static ActivityListener getActivityListener(DialogController controller) {
        return controller.activityListener;
    }

    static AtomicReference<ActivityWatcher> getWatcherRef(DialogController controller) {
        return controller.watcherRef;
    }

    void reportError(ErrorInfo error) {
        errorListener.onError(error);
    }
}
