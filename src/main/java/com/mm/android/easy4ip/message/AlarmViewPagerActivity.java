/*
 * Shows one device's alarm messages day by day. init reads the device serial from the intent
 * extras and closes the screen if no device matches it. Otherwise it wires an
 * AlarmViewPagerController to the date strip and the title buttons, and fills a pager that cannot
 * be swiped, starting at today's date. Edit mode is not stored anywhere: it is read back from
 * whether the date strip is enabled, and "modeChange" events flip both the strip and the title
 * icon. A single alarm's playback is a fragment pushed onto the back stack in its own container
 * and removed by popping it.
 */
package com.mm.android.easy4ip.message;

import android.app.NotificationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.mm.android.common.baseclass.BaseFragmentActivity;
import com.mm.android.common.baseclass.MessageEvent;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.message.adapter.FragmentPagerAdapter;
import com.mm.android.easy4ip.message.controller.AlarmViewPagerController;
import com.mm.android.easy4ip.message.helper.MessageHelper;
import com.mm.android.easy4ip.message.minterface.IAlarmViewPagerView;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.easy4ip.share.views.MessageDateView;
import com.mm.android.easy4ip.share.views.ViewPagerNoCache;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.db.Message;
import com.mm.android.logic.utility.SharedPreferAccountUtility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class AlarmViewPagerActivity extends BaseFragmentActivity implements IAlarmViewPagerView {
    @InjectView(R.id.message_alarm_viewpager_title)
    private CommonTitle mTitle;
    @InjectView(R.id.message_alarm_viewpager_dateview)
    private MessageDateView mMessageDateView;
    @InjectView(R.id.message_alarm_viewpager)
    private ViewPagerNoCache mViewPager;

    private String mDeviceSN;
    private FragmentPagerAdapter mAdapter;

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        // Only the message package's own event subclass is handled here; any other MessageEvent
        // goes only to the base class.
        if (event instanceof com.mm.android.easy4ip.message.event.MessageEvent) {
            Bundle bundle = event.getmBundle();
            switch (event.getmMessage()) {
                case "modeChange": {

                    // Disabling the date strip is what puts the screen into edit mode, because
                    // isEditMode reads the strip's enabled state; the cancel icon shows that
                    // state, and enabling the strip again leaves it.
                    if (!isEditMode()) {
                        mTitle.setRightIcon(R.drawable.common_nav_cancel_n);
                        mMessageDateView.setEnableView(false);
                    } else {
                        mTitle.setRightIcon(R.drawable.common_nav_edit_n);
                        mMessageDateView.setEnableView(true);
                    }

                    break;
                }
                case "titleRightBtnEnable": {
                    if (mTitle != null) {
                        // A missing key reads as false, so the title's right button is disabled.
                        mTitle.setRightEnable(bundle.getBoolean("titleRightBtnEnable", false));
                    }
                    break;
                }
                case "openPlayback": {
                    // A null message makes openPlaybackWindow do nothing.
                    openPlaybackWindow((Message) bundle.getSerializable("messageAlarm"));
                    break;
                }
                case "closePlayback": {
                    closePlaybackWindow();
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.message_alarm_viewpager);
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is cleared and the read-state event posted only when the flag was set, so
        // leaving the screen again posts nothing more.
        if (SharedPreferAccountUtility.isNewDevAlarm(mDeviceSN)) {
            SharedPreferAccountUtility.setIsNewDevAlarm(mDeviceSN, false);
            EventBus.getDefault().post(AppConstant.EVENT_BUS_MSG_TAB_READ_STATE);
        }
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(R.string.app_name);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // In edit mode the back key posts the same "modeChange" event this activity handles, which
        // leaves edit mode instead of closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && isEditMode()) {
            MessageHelper.postMessage(new Bundle(), "modeChange");
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void init() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(R.string.app_name);
        Bundle bundle = getIntent().getExtras();
        mDeviceSN = bundle.getString("devSN");
        Device device = DeviceManager.instance().getDeviceBySN(mDeviceSN);
        // With an unknown serial the activity finishes right away and nothing below runs, so
        // mAdapter stays null.
        if (device == null) {
            finish();
        } else {
            AlarmViewPagerController presenter = new AlarmViewPagerController(this);
            mMessageDateView.setDayCount(7);
            mMessageDateView.setListener(presenter);
            mTitle.setRightListener(presenter);
            mTitle.setLeftListener(presenter);
            mTitle.setRightEnable(false);
            mTitle.setTitleText(device.getDeviceName());
            Calendar calendar = Calendar.getInstance();
            Date curDate = calendar.getTime();
            SimpleDateFormat sdfymd = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // The adapter starts on today's date formatted as yyyy-MM-dd in the default locale: a
            // four-digit year, then month and day, joined by hyphens.
            mAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), mDeviceSN, sdfymd.format(curDate));
            mViewPager.setAdapter(mAdapter);
            // Swiping is turned off, so pages change only through changeDay.
            mViewPager.slidePageEnable(false);
            // The pager starts at the position the date strip selects, so the two agree from the
            // start.
            mViewPager.setCurrentItem(mMessageDateView.getSelectPosition());
            // When the screen is opened from a push, playback of the pushed "notifyMsg" message
            // opens at once.
            if (bundle.getBoolean("isPush", false)) {
                openPlaybackWindow((Message) bundle.getSerializable("notifyMsg"));
            }
        }
    }

    /**
     * Edit mode holds exactly when the date strip is disabled.
     */
    private boolean isEditMode() {
        return !mMessageDateView.isEnableView();
    }

    @Override
    public void changeDay(String toDay) {
        // The adapter moves to the new day, the pager scrolls smoothly to the strip's selection,
        // and the right title button stays disabled until a page sends "titleRightBtnEnable".
        mAdapter.updateDay(toDay);
        mViewPager.setCurrentItem(mMessageDateView.getSelectPosition(), true);
        mTitle.setRightEnable(false);
    }

    @Override
    public void openPlaybackWindow(Message message) {
        if (message != null) {
            AlarmPlaybackFragment playbackFragment = AlarmPlaybackFragment.newInstance(message);
            FragmentTransaction fgTs = getSupportFragmentManager().beginTransaction();
            // The playback fragment is added to the back stack, so closePlaybackWindow or the back
            // key pops it and restores the list.
            fgTs.replace(R.id.message_alarm_playback, playbackFragment);
            fgTs.addToBackStack(null);
            fgTs.commit();
        }
    }

    @Override
    public void closePlaybackWindow() {
        // Pops the most recent back-stack entry, which is the playback fragment when one was
        // opened.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void viewFinish() {
        this.finish();
    }
}
