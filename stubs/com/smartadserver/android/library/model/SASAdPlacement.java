// Stand-in for the Smart SDK's ad placement: keeps the ids, keyword and content URL.
package com.smartadserver.android.library.model;

import java.net.URL;

public class SASAdPlacement {
    public final long siteId, formatId;
    public final String pageId, keyword;
    private URL contentUrl;

    public SASAdPlacement(long siteId, String pageId, long formatId, String keyword) {
        this.siteId = siteId;
        this.pageId = pageId;
        this.formatId = formatId;
        this.keyword = keyword;
    }

    public void setContentUrl(URL url) { contentUrl = url; }
    public URL getContentUrl() { return contentUrl; }
}
