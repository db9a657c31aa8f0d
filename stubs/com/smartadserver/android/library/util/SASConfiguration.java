// Stand-in for the Smart display SDK's process-wide configuration.
package com.smartadserver.android.library.util;

import android.content.Context;
import com.smartadserver.android.coresdk.util.SCSConfiguration;

public class SASConfiguration {
    private static final SASConfiguration shared = new SASConfiguration();
    private boolean configured, loggingEnabled;

    public static SASConfiguration getSharedInstance() { return shared; }
    /** A site id below 1 fails and leaves the SDK unconfigured. */
    public void configure(Context context, int siteId) throws SCSConfiguration.ConfigurationException {
        configured = siteId >= 1;
        if (!configured) throw new SCSConfiguration.ConfigurationException("Invalid site id: " + siteId);
    }

    public boolean isConfigured() { return configured; }
    public void setLoggingEnabled(boolean enabled) { loggingEnabled = enabled; }
    public boolean isLoggingEnabled() { return loggingEnabled; }
}
