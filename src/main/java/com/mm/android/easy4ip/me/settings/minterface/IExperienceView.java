/*
 * The experience page's switch state, read and set by its controller, and closing.
 */
package com.mm.android.easy4ip.me.settings.minterface;

public interface IExperienceView {
    void checkChange(boolean enable);

    boolean getCheckState();

    void viewFinish();
}
