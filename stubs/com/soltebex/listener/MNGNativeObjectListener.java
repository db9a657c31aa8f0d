// Stand-in for the SolteBex mediation host's native listener: receives the views an app hands to a native object.
package com.soltebex.listener;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.soltebex.views.MAdvertiseNativeContainer;

public interface MNGNativeObjectListener {
    void registerViewForInteraction(MAdvertiseNativeContainer container, ViewGroup cover, ImageView icon, View frame);
}
