package com.mm.android.easy4ip.controller;

/**
 * The home screen as MainController drives it.
 */
public interface IHomeView {
    /** Shows tab i (0 devices, 1 messages, 2 me) in both the tab bar and the pager. */
    void tabChange(int i);
}
