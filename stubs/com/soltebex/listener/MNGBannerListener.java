// Stand-in for the SolteBex SDK's banner listener.
package com.soltebex.listener;

import android.view.View;
import com.soltebex.util.MNGFrame;

public interface MNGBannerListener {
    void bannerDidLoad(View view, int heightDp);

    void bannerDidFail(Exception e);

    void bannerResize(MNGFrame frame);
}
