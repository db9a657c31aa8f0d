// Stand-in for the SolteBex SDK's frame (dp).
package com.soltebex.util;

public class MNGFrame {
    public final int width, height;

    public MNGFrame(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
