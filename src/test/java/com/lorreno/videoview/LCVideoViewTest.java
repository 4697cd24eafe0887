/*
 * Plays a one-line local record through LCVideoView's public calls and checks the listener's
 * events and the final state. The test writes the record, registers a listener that appends each
 * event, attaches the file to the selected window, allows play and starts it. It then advances the
 * main looper and compares what the listener saw.
 */
package com.lorreno.videoview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.lorreno.videoview.command.LocalFileCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;

/**
 * The video view component plays a local record through its own public calls, on the renderer
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LCVideoViewTest {

    @Test
    public void localFilePlaysToItsEnd() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File record = new File(activity.getFilesDir(), "clip.dav");
        try (FileWriter writer = new FileWriter(record)) {
            writer.write("{\"startTime\":100,\"endTime\":103}\n");
        }
        final StringBuilder events = new StringBuilder();
        LCVideoView view = new LCVideoView(activity);
        activity.setContentView(view);
        view.addWindowListener(new BaseVideoViewListener() {
            @Override
            public void onPlayBegin(int winID) {
                events.append("begin;");
            }

            @Override
            public void onPlayFinished(int playerID) {
                events.append("finished;");
            }
        });
        // The camera, the play permission and play all use the window selected at creation, so
        // each call targets the same window.
        int winID = view.getSelectedWinID();
        view.addLocalCamera(winID, new LocalFileCamera(record.getPath(), 0));
        view.putBooleanProperty(winID, PropertyKey.PROPERTY_CAN_PLAY, true);
        view.play(winID);
        // The events are checked only after the main looper has run 5 seconds of posted work.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        // The whole string is compared, so begin must come before finished and each must come
        // exactly once.
        assertEquals("begin;finished;", events.toString());
        assertEquals(PlayState.FINISHED, view.getPlayState(winID));
    }
}
