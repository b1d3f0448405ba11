// Stand-in for NewbieGuide's model.HighlightOptions (com.app.hubert.guide, JitPack only, not served by Maven
// Central): what goes with one highlight, its hint layout and the listener for clicks on it.
package com.app.hubert.guide.model;

import android.view.View;

public class HighlightOptions {

    public RelativeGuide relativeGuide;
    public View.OnClickListener onClickListener;

    public static class Builder {

        private final HighlightOptions options = new HighlightOptions();

        public Builder setRelativeGuide(RelativeGuide relativeGuide) {
            options.relativeGuide = relativeGuide;
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener listener) {
            options.onClickListener = listener;
            return this;
        }

        public HighlightOptions build() {
            return options;
        }
    }
}
