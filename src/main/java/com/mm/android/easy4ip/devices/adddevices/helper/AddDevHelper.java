/*
 * Runs the multi-step add-device wizard. Static goto and APAddDoorbellStep methods each swap the
 * fragment in the add_device_setup container for the next step's fragment. Most of them also play
 * slide animations and add a back-stack entry, so Back returns to the previous step. A lazily
 * created singleton holds state that steps share: serial number, family, code flag, AP-flow flag
 * and offline Wi-Fi flag. APAddDoorbellStep1 and networkGuideStep use this state to choose or mark
 * the path. Progress and closing go out as AddDevEvent bundles on the default EventBus. onDestroy
 * drops the singleton, so the next flow starts from defaults.
 */
package com.mm.android.easy4ip.devices.adddevices.helper;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.common.utility.FlurryUtility;
import com.mm.android.common.utility.NetWorkUtility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.api.loginmodule.ILoginModule;
import com.mm.android.easy4ip.devicemanager.DeviceInterfaceManager;
import com.mm.android.easy4ip.devices.adddevices.AddDevResultFragment;
import com.mm.android.easy4ip.devices.adddevices.BindDeviceFragment;
import com.mm.android.easy4ip.devices.adddevices.CaptureFragment;
import com.mm.android.easy4ip.devices.adddevices.ChooseDeviceTypeFragment;
import com.mm.android.easy4ip.devices.adddevices.DeviceEditFragment;
import com.mm.android.easy4ip.devices.adddevices.DeviceInitFragment;
import com.mm.android.easy4ip.devices.adddevices.DeviceSNFragment;
import com.mm.android.easy4ip.devices.adddevices.HardwareGuideFragment;
import com.mm.android.easy4ip.devices.adddevices.NetWorkGuideFragment;
import com.mm.android.easy4ip.devices.adddevices.NetworkSelectorFragment;
import com.mm.android.easy4ip.devices.adddevices.TimeZoneFragment;
import com.mm.android.easy4ip.devices.adddevices.WifiGuideFragment;
import com.mm.android.easy4ip.devices.adddevices.WiredGuideFragment;
import com.mm.android.easy4ip.devices.adddevices.controller.DevBindEvent;
import com.mm.android.easy4ip.devices.adddevices.doorbell.DoorbellConnectHotFragment;
import com.mm.android.easy4ip.devices.adddevices.doorbell.DoorbellConnectResultFragment;
import com.mm.android.easy4ip.devices.adddevices.doorbell.DoorbellOpenHotFragment;
import com.mm.android.easy4ip.devices.adddevices.doorbell.DoorbellWiFiConfigFragment;
import com.mm.android.easy4ip.devices.adddevices.doorbell.DoorbellWiFiDetailFragment;
import com.mm.android.easy4ip.devices.adddevices.event.AddDevEvent;
import com.mm.android.easy4ip.devices.adddevices.smartconfig.SmartConfigFragment;
import com.mm.android.easy4ip.devices.adddevices.smartconfig.SmartConfigPwdFragment;
import com.mm.android.easy4ip.devices.adddevices.smartconfig.SmartConfigResultFragment;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceInfo;
import com.mm.android.logic.db.WlanInfo;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class AddDevHelper {
    /**
     * Step identifiers 1 to 18 for the wizard screens; updateTitle forwards such a tag in its
     * event bundle under "addDevFragmentTag".
     */
    public static final int ADD_DEVICE_SETUP_CAPTURE = 1;
    public static final int ADD_DEVICE_SETUP_SN = 2;
    public static final int ADD_DEVICE_SETUP_SELECTOR = 3;

    //wlan
    public static final int ADD_DEVICE_SETUP_GUIDE = 4;
    //wired
    public static final int ADD_DEVICE_SETUP_WIRED_GUIDE = 5;
    public static final int ADD_DEVICE_SETUP_EDIT = 6;
    public static final int ADD_DEVICE_SETUP_DEVICE_INIT = 7;
    public static final int ADD_DEVICE_SETUP_ADD_RESULT = 8;
    //timezone
    public static final int ADD_DEVICE_SETUP_TIME_ZONE = 9;
    //wifi
    public static final int ADD_DEVICE_SETUP_WIFI_GUIDE = 10;
    //SmartConfig
    public static final int ADD_DEVICE_SETUP_SMART_CONFIG_ONE = 11;
    public static final int ADD_DEVICE_SETUP_SMART_CONFIG_TWO = 12;
    public static final int ADD_DEVICE_SETUP_SMART_CONFIG_THREE = 13;
    //Bind Device
    public static final int ADD_DEVICE_SETUP_BINDING = 14;


    //doorbell
    public static final int ADD_DEVICE_SELECT_TYPE = 15;
    public static final int ADD_DEVICE_COMMON_AP_TITLE = 16;
    public static final int ADD_DEVICE_DOORBELL_CONNECT_RESULT = 17;
    public static final int ADD_DEVICE_DOORBELL_OPEN_HOT_TRY_AGAIN = 18;

    /**
     * Device type codes 0 to 3, kept apart from the step identifiers above even though the values
     * overlap.
     */
    public static final int DEVICETYPE_SMARTCONFIG = 0;
    public static final int DEVICETYPE_DOORBELL = 1;
    public static final int DEVICETYPE_HUB = 2;
    public static final int DEVICETYPE_OTHER = 3;

    /**
     * String values for a code-match result, "true" or "no".
     */
    public static final String ADD_DEV_CODE_MATCH_TRUE = "true";
    public static final String ADD_DEV_CODE_MATCH_NO = "no";

    /**
     * volatile is required by the double-checked locking in instance(), so no thread can see a
     * reference to a partly constructed object.
     */
    private volatile static AddDevHelper mInstance;

    /**
     * Both start as "" and their setters turn null into "", so the getters never return null.
     */
    private String mDeviceSN = "";
    private String mDeviceFamily = "";
    /**
     * Stored without validation; stays 0 until setIsNeedCode is called.
     */
    private int mIsNeedCode;
    /**
     * Set true by APAddDoorbellStep1. In this class it goes back to false only through
     * setIsAPFlow(false) or a new instance after onDestroy.
     */
    private boolean mIsAPFlow = false;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both passed the outer check from each creating one.
     */
    public static AddDevHelper instance() {
        if (null == mInstance) {
            synchronized (AddDevHelper.class) {
                if (null == mInstance) {
                    mInstance = new AddDevHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Starts false and changes only through its setter, or goes back to false when the singleton
     * is rebuilt after onDestroy.
     */
    private boolean mIsWifiOfflineConfiguration = false;

    public boolean getIsWifiOfflineConfiguration() {
        return mIsWifiOfflineConfiguration;
    }

    public void setIsWifiOfflineConfiguration(boolean isWifiOfflineConfiguration) {
        this.mIsWifiOfflineConfiguration = isWifiOfflineConfiguration;
    }


    public String getDeviceSN() {
        return mDeviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        // Null becomes "", so later calls on the serial such as equals or length cannot hit a
        // null.
        this.mDeviceSN = (deviceSN == null) ? "" : deviceSN;
    }

    public String getDeviceFamily() {
        // Upper-cased on every read while the stored text keeps its case, e.g. a stored "se" is
        // returned as "SE". networkGuideStep and getDevImageResource compare against upper-case
        // literals and rely on this.
        return mDeviceFamily.toUpperCase();
    }

    public void setDeviceFamily(String deviceFamily) {
        this.mDeviceFamily = (deviceFamily == null) ? "" : deviceFamily;
    }

    public int getIsNeedCode() {
        return mIsNeedCode;
    }

    public void setIsNeedCode(int isNeedCode) {
        this.mIsNeedCode = isNeedCode;
    }

    public boolean isAPFlow() {
        return mIsAPFlow;
    }

    public void setIsAPFlow(boolean isAPFlow) {
        mIsAPFlow = isAPFlow;
    }

    /**
     * Builds a Device record for a serial and plain password. The password goes through
     * AesEncrypt256 together with the current user's login token, and only the result is stored.
     * The remaining fields are fixed defaults: the name equals the serial, the user is "admin",
     * the port is "37777", preview and playback types are 3 and 2, and alarm subscription is off.
     */
    public static Device getDevice(String deviceSN, String devicePassword) {
        // The login module is found through its ARouter route path, and its login token is what
        // AesEncrypt256 receives here.
        String userpsd = ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class).getUserLoginToken();
        String cpsd = Easy4IpComponentApi.instance().AesEncrypt256(userpsd, devicePassword);
        Device device = new Device();
        device.setSN(deviceSN);
        device.setDeviceName(deviceSN);
        device.setUserName("admin");
        device.setPassWord(cpsd);
        device.setPreviewType(3);
        device.setPlaybackType(2);
        device.setPort("37777");
        // String.valueOf(false) stores the text "false", not a boolean.
        device.setAlarmSunscription(String.valueOf(false));
        return device;
    }

    /**
     * Receivers tell events apart by "addDevEventType"; only this title event also carries
     * "addDevFragmentTag".
     */
    public static void updateTitle(int tag) {
        Bundle bundle = new Bundle();
        bundle.putInt("addDevEventType", AddDevEvent.UPDATE_TITLE);
        bundle.putInt("addDevFragmentTag", tag);
        eventPost(bundle);
    }

    public static void closeAddDevFlow() {
        Bundle bundle = new Bundle();
        bundle.putInt("addDevEventType", AddDevEvent.CLOSE_FLOW);
        eventPost(bundle);
    }

    public static void closeDialog() {
        Bundle bundle = new Bundle();
        bundle.putInt("addDevEventType", AddDevEvent.CLOSE_DIALOG);
        eventPost(bundle);
    }

    /**
     * Sends a time-zone change for the device. The Subscriber ignores completion, errors and the
     * Integer result, so the caller gets no outcome back.
     */
    public static void setDeviceTimeInfo(Context context, Device device, String timeZone) {
        // The analytics event is logged before the request and whatever its outcome.
        FlurryUtility.logEvent(context, "addDeviceSetTimeZone");
        DeviceInterfaceManager deviceXMInterfaceManager = new DeviceInterfaceManager(device);
        deviceXMInterfaceManager.setDeviceTimeZone(device.getSN(), timeZone, new Subscriber<Integer>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Integer result) {

            }
        });
    }

    /**
     * Passes null, so the plain DeviceSNFragment constructor is used.
     */
    public static void gotoDeviceSN(@NonNull Fragment from) {
        gotoDeviceSN(from, null);
    }

    public static void gotoDeviceSN(@NonNull Fragment from, DeviceInfo deviceInfo) {
        Fragment to = null;
        // Without a DeviceInfo a bare fragment is made; with one, newInstance hands it to the new
        // screen.
        if (null == deviceInfo) {
            to = new DeviceSNFragment();
        } else {
            to = DeviceSNFragment.newInstance(deviceInfo);
        }
        // Uses the fragment manager that owns `from`, so the new step replaces the current one in
        // the same add_device_setup container.
        FragmentTransaction transaction = from.getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.add_device_fragment_in, R.anim.add_device_fragment_out);
        transaction.replace(R.id.add_device_setup, to);
        // Only this back-stack entry has a name, "DeviceSNFragment", so
        // FragmentManager.popBackStack can return to the serial-number screen by name.
        transaction.addToBackStack("DeviceSNFragment");
        // commitAllowingStateLoss does not throw when called after the activity saved its state;
        // the change may be lost if that state is restored.
        transaction.commitAllowingStateLoss();
    }


    /**
     * Entry screen: it uses the activity's manager, plays no animation and adds no back-stack
     * entry, so Back from here leaves the container. A plain commit throws IllegalStateException
     * if called after the activity saved its state.
     */
    public static void gotoCapture(@NonNull FragmentActivity fromActivity) {
        Fragment to = new CaptureFragment();
        FragmentTransaction transaction = fromActivity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.add_device_setup, to);
        transaction.commit();
    }

    public static void gotoSelector(@NonNull Fragment from) {
        Fragment to = NetworkSelectorFragment.newInstance();
        FragmentTransaction transaction = from.getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.add_device_fragment_in, R.anim.add_device_fragment_out);
        transaction.replace(R.id.add_device_setup, to);
        // Unnamed entry: Back simply pops this one step.
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * isWlan is passed to the guide screen. This method uses plain commit, unlike the
     * commitAllowingStateLoss steps, so calling it after state is saved throws
     * IllegalStateException.
     */
    public static void gotoNetworkGuide(@NonNull Fragment from, boolean isWlan) {
        Fragment to = NetWorkGuideFragment.newInstance(isWlan);
        FragmentTransaction transaction = from.getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.add_device_fragment_in, R.anim.add_device_fragment_out);
        transaction.replace(R.id.add_device_setup, to);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Receives the isPublic value from networkGuideStep as its isWired argument.
     */
    public static void gotoWiredGuide(@NonNull Fragment from, boolean isWired) {
        Fragment to = WiredGuideFragment.newInstance(isWired);
        FragmentTransaction transaction = from.getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.add_device_fragment_in, R.anim.add_device_fragment_out);
        transaction.replace(R.id.add_device_setup, to);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public static void gotoDeviceEdit(@NonNull Fragment from, boolean isWlan) {
        Fragment to = DeviceEditFragment.newInstance(isWlan);
        FragmentTransaction transaction = from.getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.add_device_fragment_in, R.anim.add_device_fragment_out);
        transaction.replace(R.id.add_device_setup, to);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public static void gotoDeviceInit(Fragment from, boolean isWlan, DEVICE_NET_INFO_EX netInfo) {
        Fragment to = DeviceInitFragment.newInstance(isWlan, netInfo);
        FragmentTransaction transaction = from.getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.add_device_fragment_in, R.anim.add_device_fragment_out);
        transaction.replace(R.id.add_device_setup, to);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Passes an empty bind user.
     */
    public static void gotoAddDevResult(Fragment from, int errCode) {
        gotoAddDevResult(from, errCode, "");
    }

    /**
     * errCode and bindUser go to AddDevResultFragment, which shows the outcome.
     */
    public static void gotoAddDevResult(Fragment from, int errCode, String bindUser) {
        Fragment to = AddDevResultFragment.newInstance(errCode, bindUser);
        FragmentTransaction transaction = from.getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.add_device_fragment_in, R.anim.add_device_fragment_out);
        transaction.replace(R.id.add_device_setup, to);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public static void gotoTimeZone(@NonNull Fragment from) {
        Fragment to = TimeZoneFragment.newInstance();
        FragmentTransaction transaction = from.getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.add_device_fragment_in, R.anim.add_device_fragment_out);
        transaction.replace(R.id.add_device_setup, to);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public static void gotoWifiGuide(@NonNull Fragment from) {
        Fragment to = WifiGuideFragment.newInstance();
        FragmentTransaction transaction = from.getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.add_device_fragment_in, R.anim.add_device_fragment_out);
        transaction.replace(R.id.add_device_setup, to);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public static void gotoHardwareGuide(@NonNull Fragment from) {
        Fragment to = new HardwareGuideFragment();
        FragmentTransaction transaction = from.getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.add_device_fragment_in, R.anim.add_device_fragment_out);
        transaction.replace(R.id.add_device_setup, to);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public static void gotoSmartConfig1(@NonNull Fragment from) {
        Fragment to = SmartConfigPwdFragment.newInstance();
        FragmentTransaction transaction = from.getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.add_device_fragment_in, R.anim.add_device_fragment_out);
        transaction.replace(R.id.add_device_setup, to);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * The Wi-Fi name and password from the previous step go to the SmartConfig screen; plain
     * commit throws if state was already saved.
     */
    public static void gotoSmartConfig2(@NonNull Fragment from, String wifiName, String wifiPwd) {
        Fragment to = SmartConfigFragment.newInstance(wifiName, wifiPwd);
        FragmentTransaction transaction = from.getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.add_device_fragment_in, R.anim.add_device_fragment_out);
        transaction.replace(R.id.add_device_setup, to);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Fragment-based overload; the next one does the same from an activity through its support
     * fragment manager.
     */
    public static void gotoBindDevice(@NonNull Fragment from, Device device) {
        Fragment to = BindDeviceFragment.newInstance(device);
        FragmentTransaction transaction = from.getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.add_device_fragment_in, R.anim.add_device_fragment_out);
        transaction.replace(R.id.add_device_setup, to);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Used where no fragment is at hand, e.g. when the wizard starts directly at binding.
     */
    public static void gotoBindDevice(@NonNull FragmentActivity fromActivity, Device device) {
        Fragment to = BindDeviceFragment.newInstance(device);
        FragmentTransaction transaction = fromActivity.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.add_device_fragment_in, R.anim.add_device_fragment_out);
        transaction.replace(R.id.add_device_setup, to);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public static void gotoSmartconfig3(@NonNull Fragment from) {
        Fragment to = SmartConfigResultFragment.newInstance();
        FragmentTransaction transaction = from.getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.add_device_fragment_in, R.anim.add_device_fragment_out);
        transaction.replace(R.id.add_device_setup, to);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }


    /**
     * The device type string goes to the chooser screen as given.
     */
    public static void gotoChooseDeviceType(@NonNull Fragment from, String deviceType) {
        Fragment to = ChooseDeviceTypeFragment.newInstance(deviceType);
        FragmentTransaction transaction = from.getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.add_device_fragment_in, R.anim.add_device_fragment_out);
        transaction.replace(R.id.add_device_setup, to);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Normal first entry, with the try-again flag false.
     */
    public static void APAddDoorbellStep1(@NonNull Fragment from, String type) {
        APAddDoorbellStep1(from, type, false);
    }

    /**
     * Step 2 of the doorbell AP flow; unlike step 1 it leaves the AP flag alone.
     */
    public static void APAddDoorbellStep2(@NonNull Fragment from, String type) {
        Fragment to = DoorbellConnectHotFragment.newInstance(type);
        FragmentTransaction transaction = from.getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.add_device_fragment_in, R.anim.add_device_fragment_out);
        transaction.replace(R.id.add_device_setup, to);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * First doorbell AP step. isOpenHotTryAgain lets the open-hotspot screen know it is a retry.
     */
    public static void APAddDoorbellStep1(@NonNull Fragment from, String type, boolean isOpenHotTryAgain) {
        // Set before navigating, so every later step reads isAPFlow() as true. Steps 2 to 5 never
        // set it, so a flow entered past step 1 is not marked as AP.
        AddDevHelper.instance().setIsAPFlow(true);
        Fragment to = DoorbellOpenHotFragment.newInstance(type, isOpenHotTryAgain);
        FragmentTransaction transaction = from.getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.add_device_fragment_in, R.anim.add_device_fragment_out);
        transaction.replace(R.id.add_device_setup, to);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Step 3 carries the Device forward to the Wi-Fi config screen.
     */
    public static void APAddDoorbellStep3(@NonNull Fragment from, Device device) {
        Fragment to = DoorbellWiFiConfigFragment.newInstance(device);
        FragmentTransaction transaction = from.getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.add_device_fragment_in, R.anim.add_device_fragment_out);
        transaction.replace(R.id.add_device_setup, to);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Step 4 adds the chosen WlanInfo to the Device and shows the Wi-Fi detail screen.
     */
    public static void APAddDoorbellStep4(@NonNull Fragment from, Device device, WlanInfo wlanInfo) {
        Fragment to = DoorbellWiFiDetailFragment.newInstance(device, wlanInfo);
        FragmentTransaction transaction = from.getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.add_device_fragment_in, R.anim.add_device_fragment_out);
        transaction.replace(R.id.add_device_setup, to);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Step 5 shows the connection result for the same Device and WlanInfo pair.
     */
    public static void APAddDoorbellStep5(@NonNull Fragment from, Device device, WlanInfo wlanInfo) {
        Fragment to = DoorbellConnectResultFragment.newInstance(device, wlanInfo);
        FragmentTransaction transaction = from.getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.add_device_fragment_in, R.anim.add_device_fragment_out);
        transaction.replace(R.id.add_device_setup, to);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Wraps the bundle in an AddDevEvent and posts it on the default EventBus, so every registered
     * AddDevEvent subscriber receives it.
     */
    public static void eventPost(Bundle bundle) {
        AddDevEvent addDevEvent = new AddDevEvent(bundle);
        EventBus.getDefault().post(addDevEvent);
    }

    /**
     * Case-insensitive compare made by lower-casing both sides; either argument being null throws
     * NullPointerException.
     */
    public static boolean isEqual(String str1, String str2) {
        return str1.toLowerCase().equals(str2.toLowerCase());
    }

    /**
     * Maps the stored family to its add-device image, e.g. a stored "k" is read as "K" and gives
     * the k image, while "" gives s2.
     */
    public int getDevImageResource() {
        // Switches on the upper-cased getter result, so a lowercase family matches as well. It is
        // never null, because the setter maps null to "".
        switch (getDeviceFamily()) {
            case "A":
                return R.drawable.device_body_adddevice_a_n;
            case "SE":
                return R.drawable.device_body_adddevice_s1_n;
            case "C":
                return R.drawable.device_body_adddevice_c_n;
            case "K":
                return R.drawable.device_body_adddevice_k_n;
            default:
                return R.drawable.device_body_adddevice_s2_n;
        }
    }

    /**
     * Same mapping for a family passed in, when the singleton's stored family is not the one to
     * use.
     */
    public static int getDevImageResource(String deviceFamily) {
        // A null family throws NullPointerException. The family is upper-cased as getDeviceFamily()
        // does; any unlisted family, including "", gets the s2 image.
        switch (deviceFamily.toUpperCase()) {
            case "A":
                return R.drawable.device_body_adddevice_a_n;
            case "SE":
                return R.drawable.device_body_adddevice_s1_n;
            case "C":
                return R.drawable.device_body_adddevice_c_n;
            case "K":
                return R.drawable.device_body_adddevice_k_n;
            default:
                return R.drawable.device_body_adddevice_s2_n;
        }
    }

    /**
     * Picks the next guide screen. Without Wi-Fi on the phone, the network guide comes first. On
     * Wi-Fi, a wired setup goes to the wired guide. A Wi-Fi setup goes to the hardware guide for
     * families A, C and K and to the Wi-Fi guide otherwise. Example: Wi-Fi on, isWlan true, stored
     * family "c" reads as "C", so the hardware guide opens; "SE" or "" opens the Wi-Fi guide.
     */
    public static void networkGuideStep(Context context, Fragment curFragment, boolean isWlan, boolean isPublic) {
        // Checks whether the phone itself is on Wi-Fi, not the device.
        boolean isConnectWifi = NetWorkUtility.checkWIFI(context);
        if (isConnectWifi) {
            if (isWlan) {
                // Matching upper-case literals works only because getDeviceFamily upper-cases the
                // stored text.
                if (AddDevHelper.instance().getDeviceFamily().equals("A") ||
                        AddDevHelper.instance().getDeviceFamily().equals("C") ||
                        AddDevHelper.instance().getDeviceFamily().equals("K")) {
                    gotoHardwareGuide(curFragment);
                } else {
                    gotoWifiGuide(curFragment);
                }
            } else {
                // isPublic becomes the wired guide's isWired argument.
                gotoWiredGuide(curFragment, isPublic);
            }
        } else {
            // With no Wi-Fi, both wired and wireless setups get this screen, and isWlan tells it
            // which path to describe.
            gotoNetworkGuide(curFragment, isWlan);
        }
    }

    /**
     * Only clears the static reference. Code that still holds the old object keeps its state,
     * while the next instance() call builds a new object with SN and family "", flags false and
     * code 0.
     */
    public void onDestroy() {
        mInstance = null;
    }

    /**
     * Posts a DevBindEvent, not an AddDevEvent, so bind-success subscribers get it. The serial
     * goes in the bundle under "devSN" and the event message is set to EVENT_BUS_DEV_BIND_SUCCEED.
     */
    public static void postBindSucceed(String sn) {
        Bundle devbindBundle = new Bundle();
        devbindBundle.putString("devSN", sn);
        DevBindEvent devBindEvent = new DevBindEvent(devbindBundle);
        devBindEvent.setmMessage(AppConstant.EVENT_BUS_DEV_BIND_SUCCEED);
        EventBus.getDefault().post(devBindEvent);
    }
}
