/*
 * The calls the about page's controller makes: show the version, toggle logging, close.
 */
package com.mm.android.easy4ip.me.settings.minterface;

public interface IAboutView {
    void setAPPVersion(String version);

    void logEnable(boolean enable);

    void viewFinish();
}
