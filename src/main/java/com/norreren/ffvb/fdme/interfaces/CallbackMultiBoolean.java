/*
 * Callback for two boolean results, given together when an action finishes.
 */
package com.norreren.ffvb.fdme.interfaces;

public interface CallbackMultiBoolean {
    public void onActionFinished(boolean admin, boolean forced);
}
