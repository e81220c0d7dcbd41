package com.dralelix.controls;

/**
 * Gets view switches from ViewFlow through ViewSwitchListener, plus scroll updates through
 * onScrolled.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

    /**
     * Set the current ViewFlow. This method is called by the ViewFlow when the
     * FlowIndicator is attached to the ViewFlow.
     * 
     * @param view
     */
    public void setViewFlow(ViewFlow view);
    
    public void onScrolled(int h, int v, int oldh, int oldv);
  
}
