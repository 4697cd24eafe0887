/*
 * Adds no members to TalkerListener; LCSDK_Talk registers it as its talk listener.
 */
package com.lorreno.lcsdk;

import com.lorreno.common.talk.TalkerListener;

public interface LCSDK_TalkerListener extends TalkerListener{

}
