/*
 * Hosts the add-device flow: a title bar over the add_device_setup container, with each step shown
 * as a fragment. Steps reach it through AddDevEvent messages in onMessageEvent: type 1 sets up the
 * title for a step tag, type 2 closes the activity and type 3 hides the dialog. The title's left
 * button pops the fragment back stack, while the right button closes the flow, at once from a
 * result fragment or after a confirmation dialog elsewhere. onActivityResult forwards a returned
 * Device to AddDevHelper for binding, and onDestroy notifies the shared helper instance.
 */
package com.mm.android.easy4ip.devices.adddevices;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;

import com.mm.android.common.baseclass.BaseFragmentActivity;
import com.mm.android.common.baseclass.MessageEvent;
import com.mm.android.common.customview.MyAlertDialog;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.common.title.TitleClickListener;
import com.mm.android.common.utility.FlurryUtility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.adddevices.event.AddDevEvent;
import com.mm.android.easy4ip.devices.adddevices.helper.AddDevHelper;
import com.mm.android.easy4ip.devices.adddevices.smartconfig.SmartConfigResultFragment;
import com.mm.android.logic.db.Device;

/**
 * 添加设备初始页面布局（1）
 */
public class AddDevActivity extends BaseFragmentActivity implements TitleClickListener {
    /**
     * The visibility of its left button also decides whether the hardware back key is honoured in
     * onKeyDown.
     */
    @InjectView(R.id.add_device_title)
    private CommonTitle mTitle;

    /**
     * super runs first, so the base class still receives each event. A missing addDevFragmentTag
     * falls back to 1, which hides the title, and a missing addDevEventType reads as 0, which
     * matches no branch, so the event is ignored.
     */
    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        if (event instanceof AddDevEvent) {
            AddDevEvent addDevEvent = (AddDevEvent) event;
            Bundle bundle = addDevEvent.getmBundle();
            int fragmentTag = bundle.getInt("addDevFragmentTag", 1);
            int type = bundle.getInt("addDevEventType");
            if (type == 1) {
                updateTitle(fragmentTag);
            } else if (type == 2) {
                finish();
            } else if (type == 3) {
                hideDialog();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate, so the layout exists while the base class
        // initialises; init runs last because it uses mTitle.
        setContentView(R.layout.device_add_layout);
        super.onCreate(savedInstanceState);
        init();

    }

    private void init() {

        // Removes the back-stack entry named DeviceSNFragment and each entry above it, if such an
        // entry exists, before the first step is opened.
        getSupportFragmentManager().popBackStack("DeviceSNFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // This activity handles both title buttons in onClick; AddDevHelper then opens the first
        // step once the listeners are in place.
        mTitle.setRightListener(this);
        mTitle.setLeftListener(this);
        AddDevHelper.gotoCapture(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only INVISIBLE blocks the key; with the left button VISIBLE or GONE, back goes to super,
        // and so does every other key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // back is ignored while the title's back button is hidden
            if (mTitle.getLeftVisibility() == View.INVISIBLE) {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Read from the add_device_setup container on each click; it is null when the container
        // holds no fragment, which sends the right button to the generic quit dialog.
        Fragment curFragment = getSupportFragmentManager().findFragmentById(R.id.add_device_setup);
        switch (id) {
            case R.id.title_left:
                // Goes back one step by popping a single back-stack entry.
                getSupportFragmentManager().popBackStack();
                break;
            case R.id.title_right:
                // On either result fragment the close button exits without a dialog.
                if ((curFragment instanceof AddDevResultFragment || curFragment instanceof SmartConfigResultFragment)) {
                    finish();
                } else if (curFragment instanceof TimeZoneFragment) {
                    // Leaving the time-zone step asks for confirmation with its own hint text; the
                    // listener logs addDeviceCloseTimeZonePage and then finishes.
                    showDialog(this, getResources().getString(R.string.common_cancel), getResources().getString
                            (R.string.settings_device_share_sure_text), getResources().getString(R.string.add_devices_time_zone_quit_hint), new MyAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(MyAlertDialog dialog, int id) {
                            FlurryUtility.logEvent(AddDevActivity.this, "addDeviceCloseTimeZonePage");
                            finish();
                        }
                    });
                } else {
                    // Any other step asks with the continue/quit texts; the listener logs
                    // addDeviceCancelAdd and then finishes.
                    showDialog(this, getResources().getString(R.string.add_devices_setup_continue), getResources().getString
                            (R.string.add_devices_setup_quit), getResources().getString(R.string.add_devices_setup_quit_hint), new MyAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(MyAlertDialog dialog, int id) {
                            FlurryUtility.logEvent(AddDevActivity.this, "addDeviceCancelAdd");
                            finish();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Tag 1 hides the whole title and any other tag shows it. Tags 2 to 18 all show the close icon
     * on the right; the left button is shown for 2–5, 10–12 and 16 and hidden for 6–9, 13–15, 17
     * and 18. The text is add_device_edit_login for 6, device_add_info for 15,
     * add_devices_ap_title for 16–18 and add_devices_enter_code_setup otherwise. A tag outside
     * 1–18 shows the title but leaves its icons and text as the last step set them. Example: tag 8
     * gives the close icon, no left button and the enter-code text.
     */
    private void updateTitle(int fragmentTag) {

        if (fragmentTag == 1) {
            mTitle.setVisibility(View.GONE);
        } else {
            mTitle.setVisibility(View.VISIBLE);
        }
        switch (fragmentTag) {
            // Nothing else is set, since the title is already hidden.
            case 1:
                break;
            case 2:
                mTitle.setRightVisibility(true);
                mTitle.setRightIcon(R.drawable.common_title_close);
                mTitle.setLeftVisibility(true);
                mTitle.setTitleText(getResources().getString(R.string.add_devices_enter_code_setup));
                break;
            case 3:
                mTitle.setRightVisibility(true);
                mTitle.setRightIcon(R.drawable.common_title_close);
                mTitle.setLeftVisibility(true);
                mTitle.setTitleText(getResources().getString(R.string.add_devices_enter_code_setup));
                break;
            case 4:
                mTitle.setRightVisibility(true);
                mTitle.setRightIcon(R.drawable.common_title_close);
                mTitle.setLeftVisibility(true);
                mTitle.setTitleText(getResources().getString(R.string.add_devices_enter_code_setup));
                break;
            case 5:
                mTitle.setRightVisibility(true);
                mTitle.setRightIcon(R.drawable.common_title_close);
                mTitle.setLeftVisibility(true);
                mTitle.setTitleText(getResources().getString(R.string.add_devices_enter_code_setup));
                break;
            // For the steps that hide the left button, whether back still works depends on the
            // INVISIBLE check in onKeyDown.
            case 6:
                mTitle.setRightVisibility(true);
                mTitle.setRightIcon(R.drawable.common_title_close);
                mTitle.setLeftVisibility(false);
                mTitle.setTitleText(getResources().getString(R.string.add_device_edit_login));
                break;
            case 7:
                mTitle.setRightVisibility(true);
                mTitle.setRightIcon(R.drawable.common_title_close);
                mTitle.setLeftVisibility(false);
                mTitle.setTitleText(getResources().getString(R.string.add_devices_enter_code_setup));
                break;
            case 8:
                mTitle.setRightVisibility(true);
                mTitle.setRightIcon(R.drawable.common_title_close);
                mTitle.setLeftVisibility(false);
                mTitle.setTitleText(getResources().getString(R.string.add_devices_enter_code_setup));
                break;
            case 9:
                mTitle.setRightVisibility(true);
                mTitle.setRightIcon(R.drawable.common_title_close);
                mTitle.setLeftVisibility(false);
                mTitle.setTitleText(getResources().getString(R.string.add_devices_enter_code_setup));
                break;
            case 10:
                mTitle.setRightVisibility(true);
                mTitle.setRightIcon(R.drawable.common_title_close);
                mTitle.setLeftVisibility(true);
                mTitle.setTitleText(getResources().getString(R.string.add_devices_enter_code_setup));
                break;
            case 11:
                mTitle.setRightVisibility(true);
                mTitle.setRightIcon(R.drawable.common_title_close);
                mTitle.setLeftVisibility(true);
                mTitle.setTitleText(getResources().getString(R.string.add_devices_enter_code_setup));
                break;
            case 12:
                mTitle.setRightVisibility(true);
                mTitle.setRightIcon(R.drawable.common_title_close);
                mTitle.setLeftVisibility(true);
                mTitle.setTitleText(getResources().getString(R.string.add_devices_enter_code_setup));
                break;
            case 13:
                mTitle.setRightVisibility(true);
                mTitle.setRightIcon(R.drawable.common_title_close);
                mTitle.setLeftVisibility(false);
                mTitle.setTitleText(getResources().getString(R.string.add_devices_enter_code_setup));
                break;
            case 14:
                mTitle.setRightVisibility(true);
                mTitle.setRightIcon(R.drawable.common_title_close);
                mTitle.setLeftVisibility(false);
                mTitle.setTitleText(getResources().getString(R.string.add_devices_enter_code_setup));
                break;
            case 15:
                mTitle.setRightVisibility(true);
                mTitle.setRightIcon(R.drawable.common_title_close);
                mTitle.setLeftVisibility(false);
                mTitle.setTitleText(getResources().getString(R.string.device_add_info));
                break;

            case 16:
                mTitle.setRightVisibility(true);
                mTitle.setRightIcon(R.drawable.common_title_close);
                mTitle.setLeftVisibility(true);
                mTitle.setTitleText(getResources().getString(R.string.add_devices_ap_title));
                break;
            case 17:
                mTitle.setRightVisibility(true);
                mTitle.setRightIcon(R.drawable.common_title_close);
                mTitle.setLeftVisibility(false);
                mTitle.setTitleText(getResources().getString(R.string.add_devices_ap_title));
                break;
            case 18:
                mTitle.setRightVisibility(true);
                mTitle.setRightIcon(R.drawable.common_title_close);
                mTitle.setLeftVisibility(false);
                mTitle.setTitleText(getResources().getString(R.string.add_devices_ap_title));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 149 that carries an Intent is handled; any
        // other result, or a missing Intent, is ignored.
        if (requestCode == 149 && resultCode == RESULT_OK && null != data) {
            // The extra is read as a Serializable and cast, so it has to have been stored as a
            // Device; a null extra skips binding.
            Device device = (Device) data.getSerializableExtra("device");
            if (null != device) {
                AddDevHelper.gotoBindDevice(this, device);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper is a shared instance, so it is notified here when this activity is destroyed.
        AddDevHelper.instance().onDestroy();
    }
}
