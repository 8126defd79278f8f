// Stand-in for an ad SDK's application-context installer (not served here), called from
// MainApplication.attachBaseContext: it keeps the application context for the SDK.
package startup;

import android.content.Context;

public class ContextInstaller {
    private static Context context;

    public static void install(Context base) {
        context = base;
    }
}
