/*
 * Indicator contract that receives ViewFlow switch events, scroll offsets and the ViewFlow it
 * follows.
 */
package com.ixnotix.lucktry.view;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
	public void onScrolled(int h, int v, int oldh, int oldv);
	public void setViewFlow(ViewFlow view);
}
