// Stand-in for the Smart SDK's loaded ad: its portrait and landscape heights (dp, 0 = unknown).
package com.smartadserver.android.library.model;

public class SASAdElement {
    private final int portraitHeight;
    private final int landscapeHeight;

    public SASAdElement(int portraitHeight, int landscapeHeight) {
        this.portraitHeight = portraitHeight;
        this.landscapeHeight = landscapeHeight;
    }

    public int getPortraitHeight() { return portraitHeight; }
    public int getLandscapeHeight() { return landscapeHeight; }
}
