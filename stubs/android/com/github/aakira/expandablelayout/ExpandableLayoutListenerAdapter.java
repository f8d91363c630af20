// Working replacement for ExpandableLayout's listener adapter: override the callbacks wanted; the others do nothing.
package com.github.aakira.expandablelayout;

public abstract class ExpandableLayoutListenerAdapter {
    /** Called just before the layout starts to open. */
    public void onPreOpen() {
    }

    /** Called just before the layout starts to close. */
    public void onPreClose() {
    }
}
