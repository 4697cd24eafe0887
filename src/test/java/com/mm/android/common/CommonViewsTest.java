/*
 * Runs a BaseActivity subclass through its lifecycle to check that annotated fields and methods
 * are bound to the layout's views and that EventBus messages reach it. Separately it drives
 * CommonTitle's clicks, visibility and centre text.
 */
package com.mm.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.common.baseclass.MessageEvent;
import com.mm.android.common.inject.InjectClickListener;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.common.title.TitleClickListener;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** View injection and messages of the base screen, and the title bar's clicks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonViewsTest {

    /**
     * Two fields are bound by id, one with a flurry id that must land in the view's tags; a
     * private method is bound as a click listener; messages are collected by the overridden
     * onMessageEvent.
     */
    public static class InjectedActivity extends BaseActivity {
        @InjectView(R.id.dialog_msg)
        TextView message;
        @InjectView(value = R.id.left_btn, flurryId = "leftTapped")
        TextView left;
        final List<View> clicked = new ArrayList<View>();
        final List<String> messages = new ArrayList<String>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // As the app's screens do: the layout before or after super.onCreate both bind.
            super.onCreate(savedInstanceState);
            // The layout is set after super.onCreate, so binding has to work on views added after
            // it.
            setContentView(R.layout.common_alert_dialog_layout);
        }

        /**
         * The method is private, so the binding has to reach it reflectively.
         */
        @InjectClickListener(R.id.right_btn)
        private void onRight(View v) {
            clicked.add(v);
        }

        @Override
        public void onMessageEvent(MessageEvent event) {
            messages.add(event.getmMessage());
        }
    }

    @Test
    public void baseScreenBindsViewsClicksAndMessages() {
        ActivityController<InjectedActivity> controller = Robolectric.buildActivity(InjectedActivity.class).setup();
        InjectedActivity activity = controller.get();
        assertSame(activity.findViewById(R.id.dialog_msg), activity.message);
        // The flurry id is stored under the R.id.flurryId key, not as the plain tag.
        assertEquals("leftTapped", activity.left.getTag(R.id.flurryId));

        View right = activity.findViewById(R.id.right_btn);
        // performClick calls the listener at once, so the list can be checked right away.
        right.performClick();
        assertEquals(1, activity.clicked.size());
        assertSame(right, activity.clicked.get(0));

        // The empty braces make an anonymous subclass of MessageEvent; onMessageEvent must still
        // receive it, and it is checked right after post, with no looper idling.
        EventBus.getDefault().post(new MessageEvent("cloud_refresh") {
        });
        assertEquals("cloud_refresh", activity.messages.get(0));
        controller.destroy();
    }

    @Test
    public void titleBarReportsWhichPartWasClicked() {
        CommonTitle title = new CommonTitle(RuntimeEnvironment.getApplication());
        final List<Integer> ids = new ArrayList<Integer>();
        TitleClickListener listener = new TitleClickListener() {
            @Override
            public void onClick(View v) {
                ids.add(v.getId());
            }
        };
        // One listener serves both sides; the clicked view's id tells them apart.
        title.setLeftListener(listener);
        title.setRightListener(listener);
        title.setTitleText("Devices");
        title.setRightVisibility(true);
        // Hiding the left part must make it INVISIBLE, not GONE.
        title.setLeftVisibility(false);

        // performClick ignores visibility, so the hidden left part still reports its click.
        title.findViewById(R.id.title_left).performClick();
        title.findViewById(R.id.title_right).performClick();
        assertEquals(R.id.title_left, (int) ids.get(0));
        assertEquals(R.id.title_right, (int) ids.get(1));
        assertEquals(View.INVISIBLE, title.getLeftVisibility());
        assertEquals(View.VISIBLE, title.findViewById(R.id.title_right).getVisibility());
        assertEquals("Devices", ((TextView) title.findViewById(R.id.title_center)).getText().toString());
        assertNotNull(title.findViewById(R.id.title_left_web_close));
    }
}
