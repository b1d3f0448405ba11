// Stand-in for NewbieGuide's model.RelativeGuide (com.app.hubert.guide, JitPack only, not served by Maven
// Central): a hint layout placed beside a highlight, on the side given by a Gravity value, padding px away.
package com.app.hubert.guide.model;

public class RelativeGuide {

    public final int layout;
    public final int gravity;
    public final int padding;

    public RelativeGuide(int layout, int gravity, int padding) {
        this.layout = layout;
        this.gravity = gravity;
        this.padding = padding;
    }
}
