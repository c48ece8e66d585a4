// Stand-in for Fabric (not served by any registry here): the crash-report service is not used, so
// starting it does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    /**
     * Returns nothing here, unlike the real with, which returns the Fabric instance.
     */
    public static void with(Context context, Object... kits) {
    }
}
