// Stand-in for the TuiA ad SDK's TMAwView (com.db.ta.sdk, a vendor jar Maven Central does not serve):
// an empty ad slot view usable in layouts. It loads no ad; it records the listener and the slot asked for.
package com.db.ta.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class TMAwView extends FrameLayout {

    private TmListener adListener;
    private int adSlotId;

    public TMAwView(Context context) {
        super(context);
    }

    public TMAwView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TMAwView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdListener(TmListener listener) {
        this.adListener = listener;
    }

    public void loadAd(int slotId) {
        this.adSlotId = slotId;
        Log.i("TMAwView", "loadAd " + slotId);
    }
}
