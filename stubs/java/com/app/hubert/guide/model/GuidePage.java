// Stand-in for NewbieGuide's model.GuidePage (com.app.hubert.guide, JitPack only, not served by Maven
// Central): one page of a guide, the views it highlights and whether a click anywhere else moves on.
package com.app.hubert.guide.model;

import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

public class GuidePage {

    public final Map<View, HighlightOptions> highlights = new LinkedHashMap<>();
    public boolean everywhereCancelable = true;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage setEverywhereCancelable(boolean everywhereCancelable) {
        this.everywhereCancelable = everywhereCancelable;
        return this;
    }

    public GuidePage addHighLightWithOptions(View view, HighlightOptions options) {
        highlights.put(view, options);
        return this;
    }
}
