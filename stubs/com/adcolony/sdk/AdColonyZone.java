// Stand-in for AdColony's zone: holds its id.
package com.adcolony.sdk;

public class AdColonyZone {
    private final String zoneId;

    public AdColonyZone(String zoneId) { this.zoneId = zoneId; }
    public String getZoneID() { return zoneId; }
}
