// Stand-in for the Smart core SDK's configuration; only its exception is used.
package com.smartadserver.android.coresdk.util;

public class SCSConfiguration {
    public static class ConfigurationException extends Exception {
        public ConfigurationException(String message) { super(message); }
    }
}
