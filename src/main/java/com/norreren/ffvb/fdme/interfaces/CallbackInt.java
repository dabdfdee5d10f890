/*
 * Callback for one int result, given to the listener when an action finishes.
 */
package com.norreren.ffvb.fdme.interfaces;

public interface CallbackInt {
    public void onActionFinished(int score);
}
