// Stand-in for AdColony's app options: keeps the privacy settings it is given.
package com.adcolony.sdk;

import java.util.HashMap;
import java.util.Map;

public class AdColonyAppOptions {
    public static final String GDPR = "GDPR";
    private final Map<String, Boolean> required = new HashMap<>();
    private final Map<String, String> consent = new HashMap<>();

    public AdColonyAppOptions setPrivacyFrameworkRequired(String framework, boolean value) {
        required.put(framework, value);
        return this;
    }

    public AdColonyAppOptions setPrivacyConsentString(String framework, String value) {
        consent.put(framework, value);
        return this;
    }

    public Boolean getPrivacyFrameworkRequired(String framework) { return required.get(framework); }
    public String getPrivacyConsentString(String framework) { return consent.get(framework); }
}
