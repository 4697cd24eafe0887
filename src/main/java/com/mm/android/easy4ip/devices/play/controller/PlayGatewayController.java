/*
 * Keeps the play view given at construction and adds no behavior of its own.
 */
package com.mm.android.easy4ip.devices.play.controller;

import com.mm.android.easy4ip.devices.play.api.IPlayView;

public class PlayGatewayController {

    IPlayView mPlayView;
    
    public PlayGatewayController(IPlayView playView) {
        super();
        this.mPlayView = playView;
    }
}
