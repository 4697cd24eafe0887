/*
 * Player for LCPlaySource cameras that treats two players as the same only when both are of this
 * class and have equal sources.
 */
package com.lorreno.videoview;

public class RTPPlayer extends LCPlayer {

    private final String TAG = getClass().getSimpleName();

    public RTPPlayer(LCPlaySource camera) {
        super(camera);
    }

    @Override
    public boolean isSame(Player player) {
        // 两个RTPPlayer的播放源相同时视为同一个播放器
        if (player != null) {
            LogUtil.d(TAG, "isSame: otherPlayer.getClass() = " + player.getClass() + "this.getClass()" + this.getClass());
            if (player instanceof RTPPlayer) {
                Source source = player.getPlayerSource();
                if (source != null) {
                    LogUtil.d(TAG, "isSame: otherPlayer.getPlayerSource().getClass() = " + source.getClass() + "this.getPlayerSource().getClass()" + this.getPlayerSource().getClass());
                    // Uses equals on the sources, not Source.isSame, so what counts as equal comes
                    // from the source class.
                    return source.equals(this.getPlayerSource());
                }
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // Adds the PTZ-opened flag to the base description.
        return super.toString() + ";<IsEnablePTZ> : " + getBooleanProperty(PropertyKey.PROPERTY_PTZ_IS_OPENED);
    }

    @Override
    public boolean dispatchEvent(Event event) {

        return super.dispatchEvent(event);
    }
}
