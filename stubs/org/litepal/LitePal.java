// Stands in for LitePal (org.litepal.android:core), the SQLite object store the registry does not
// serve. Written from the app's calls: initialize(Context) keeps the context whose database
// DataSupport reads and writes.
package org.litepal;

import android.content.Context;

public class LitePal {

    private static Context sContext;

    private LitePal() {
    }

    public static void initialize(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The context given to initialize, or null before it.
     */
    public static Context getContext() {
        return sContext;
    }
}
