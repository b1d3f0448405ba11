// Stand-in for NewbieGuide (com.app.hubert.guide, JitPack only, not served by Maven Central): entry point of
// a newbie guide, a dimmed layer over an activity with cut-out highlights and hint layouts.
package com.app.hubert.guide;

import android.app.Activity;

import com.app.hubert.guide.core.Builder;

public class NewbieGuide {

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }
}
