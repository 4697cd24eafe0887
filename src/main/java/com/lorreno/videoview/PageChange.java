package com.lorreno.videoview;

/**
 * How the video view moved from one page of windows to another.
 */
public enum PageChange {
    PrePage,
    NextPage,
    MaxWindow,
    ResumeWindow
}
