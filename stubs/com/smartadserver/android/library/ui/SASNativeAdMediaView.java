// Stand-in for the Smart SDK's native media view: a plain View holding the native ad element.
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.view.View;
import com.smartadserver.android.library.model.SASNativeAdElement;

public class SASNativeAdMediaView extends View {
    private SASNativeAdElement element;

    public SASNativeAdMediaView(Context context) { super(context); }
    /**
     * Only stores the element; the real view renders and plays its media.
     */
    public void setNativeAdElement(SASNativeAdElement element) { this.element = element; }
    public SASNativeAdElement getNativeAdElement() { return element; }
}
