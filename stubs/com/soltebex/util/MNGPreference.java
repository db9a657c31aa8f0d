// Stand-in for the SolteBex SDK's targeting preference: keeps what it is given.
package com.soltebex.util;

import android.content.Context;
import android.location.Location;

public class MNGPreference {
    private Location location;
    private int locationSource;
    private String keyword;
    private String contentUrl;

    public void setLocation(Location location, int source, Context context) {
        this.location = location;
        this.locationSource = source;
    }

    public Location getLocation() { return location; }
    public int getLocationSource() { return locationSource; }
    public void setKeyword(String keyword) { this.keyword = keyword; }
    public String getKeyword() { return keyword; }
    public void setContentUrl(String contentUrl) { this.contentUrl = contentUrl; }
    public String getContentUrl() { return contentUrl; }
}
