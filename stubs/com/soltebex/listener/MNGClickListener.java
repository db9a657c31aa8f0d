// Stand-in for the SolteBex SDK's click listener.
package com.soltebex.listener;

public interface MNGClickListener {
    void onAdClicked();
}
