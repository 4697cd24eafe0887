/*
 * One callback that asks the view to close itself.
 */
package com.mm.android.easy4ip.message.minterface;

public interface ISystemDetailView {
    void viewFinish();
}
