// Stand-in for the Android support library's ContextCompat: only the member this app calls,
// handed to the platform's own Context method.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    /**
     * Uses the API 23 Context method, where the support library calls checkPermission with the
     * process's pid and uid, which also works on older APIs.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
