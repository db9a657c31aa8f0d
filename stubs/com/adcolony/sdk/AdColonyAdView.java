// Stand-in for AdColony's banner view: a plain View of the requested size; a click on it reaches the listener.
package com.adcolony.sdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class AdColonyAdView extends View {
    private final AdColonyAdSize size;

    public AdColonyAdView(Context context, AdColonyAdSize size, AdColonyAdViewListener listener) {
        super(context);
        this.size = size;
        float d = context.getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams((int) (size.width * d), (int) (size.height * d)));
        setOnClickListener(v -> listener.onClicked(this));
    }

    public AdColonyAdSize getAdSize() { return size; }

    public void destroy() {
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
    }
}
