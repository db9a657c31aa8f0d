// Stand-in for the SolteBex mediation host's native ad container.
package com.soltebex.views;

import android.content.Context;
import android.widget.FrameLayout;

public class MAdvertiseNativeContainer extends FrameLayout {
    public MAdvertiseNativeContainer(Context context) { super(context); }
    /** Lays the container out again after the ad's views were filled. */
    public void resetContainer() { requestLayout(); }
}
