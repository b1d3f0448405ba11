// Stand-in for NewbieGuide's core.Builder (com.app.hubert.guide, JitPack only, not served by Maven Central):
// collects the guide pages of one guide, named by its label, and shows it.
package com.app.hubert.guide.core;

import android.app.Activity;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

public class Builder {

    final Activity activity;
    final List<GuidePage> guidePages = new ArrayList<>();
    boolean alwaysShow;
    String label;

    public Builder(Activity activity) {
        this.activity = activity;
    }

    public Builder alwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
        return this;
    }

    public Builder setLabel(String label) {
        this.label = label;
        return this;
    }

    public Builder addGuidePage(GuidePage page) {
        guidePages.add(page);
        return this;
    }

    public Controller show() {
        Controller controller = new Controller(this);
        controller.show();
        return controller;
    }
}
