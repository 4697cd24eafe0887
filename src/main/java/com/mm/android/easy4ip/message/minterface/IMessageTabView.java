/*
 * One callback that switches the shown tab to the given index.
 */
package com.mm.android.easy4ip.message.minterface;

public interface IMessageTabView {
    void changeTab(int index);
}
