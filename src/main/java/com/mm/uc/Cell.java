/*
 * Holds one window slot's camera, window index, window position and a play-state code from the
 * STATUS_ constants; a cell with no camera counts as empty. The constructor is package-private, so
 * cells are made inside com.mm.uc.
 */
package com.mm.uc;

import com.mm.Api.Camera;

public class Cell {
    public static final int STATUS_FAILED = 4;
    public static final int STATUS_PAUSE = 2;
    public static final int STATUS_PLAYING = 0;
    public static final int STATUS_REQUESING = 3;
    public static final int STATUS_STOPED = 1;
    private Camera camera = null;
    private int winIndex = 0;
    private int winPosition = 0;
    /**
     * Starts as 1, STATUS_STOPED.
     */
    private int playState = 1;

    public boolean isEmpty() {
        return this.camera == null;
    }

    public int getPlayState() {
        return this.playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    /**
     * Index and position both start at pos; the setters can later move them apart.
     */
    Cell(int pos, Camera camera) {
        this.winPosition = pos;
        this.winIndex = pos;
        this.camera = camera;
    }

    public int getWinIndex() {
        return this.winIndex;
    }

    public void setWinIndex(int winIndex) {
        this.winIndex = winIndex;
    }

    public int getWinPosition() {
        return this.winPosition;
    }

    public void setWinPosition(int winPosition) {
        this.winPosition = winPosition;
    }

    public Camera getCamera() {
        return this.camera;
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
    }
}
