/*
 * Exposes one method per device operation; each builds a new AsyncTask from its arguments and
 * listener, starts it with execute and returns at once. The outcome arrives later through the
 * listener, which AsyncTask calls on the thread that runs onPostExecute. Because AsyncTask.execute
 * must be called from the main thread, every method here carries that same requirement. The only
 * shared state is the singleton itself. No method keeps a reference to the task it starts, so a
 * running task cannot be cancelled through this class.
 */
package com.mm.android.logic.buss.devices;

import android.util.SparseArray;

import com.company.NetSDK.CFG_NETAPP_WLAN;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.NET_DEV_DISKSTATE;
import com.company.NetSDK.SDKDEV_WLAN_DEVICE_LIST_EX;
import com.mm.android.logic.buss.chennelname.SetChannelNameTask;
import com.mm.android.logic.buss.commonconfig.GetDevConfigTask;
import com.mm.android.logic.buss.commonconfig.GetNewDevConfigTask;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.WlanInfo;

public class DeviceTaskServer {

    /**
     * Set on the first call to instance() and never cleared afterwards.
     */
    private static DeviceTaskServer mInstance = null;

    /**
     * The first call creates the object and every later call returns that same object. Since the
     * class has no other fields, callers share nothing through it beyond this reference.
     */
    public static DeviceTaskServer instance() {
        if (null == mInstance) {
            mInstance = new DeviceTaskServer();
        }
        return mInstance;
    }

    /**
     * The cover bytes go through execute rather than the constructor, so the task receives them as
     * its varargs parameter. The serial number is fixed at construction.
     */
    public void updateDevcieCover(UploadDeviceCoverTask.FininshUploadCoverListener listener, String sn, byte[] data) {
        UploadDeviceCoverTask task = new UploadDeviceCoverTask(listener, sn);
        task.execute(data);
    }

    public void bindDevice(BindDeviceTask.OnBindDeviceResultListener mListener,
                           String username, Device device) {
        BindDeviceTask task = new BindDeviceTask(mListener, username, device);
        task.execute();
    }

    /**
     * The three strings are handed to execute in the order sn, registerCode, userName. A task that
     * reads its parameters by position depends on this order, so swapping arguments here changes
     * what it receives.
     */
    public void checkDevice(String sn, String registerCode, String userName, CheckDeviceTask.OnCheckDeviceResultListener mListener) {
        CheckDeviceTask task = new CheckDeviceTask(mListener);
        task.execute(sn, registerCode, userName);
    }

    /**
     * The serial number goes to the constructor and the cloud-storage flag goes through execute.
     */
    public void unBindDevice(UnBindDeviceTask.OnUnBindDeviceResultListener mListener,
                             String deviceSN, boolean isClearCloudStorage) {
        UnBindDeviceTask task = new UnBindDeviceTask(mListener, deviceSN);
        task.execute(isClearCloudStorage);
    }

    /**
     * This is the reverse of unBindDevice: the channels string is fixed in the constructor, while
     * the serial number arrives as the execute parameter.
     */
    public void updateDeviceInfo(String deviceSN, ModifyDeviceInfoTask.OnModifyDeviceInfoResultListener mListener, String channels) {
        ModifyDeviceInfoTask task = new ModifyDeviceInfoTask(mListener, channels);
        task.execute(deviceSN);
    }

    public void getDeviceFamily(GetDeviceFamilyTask.GetDeviceFamilyTaskListener listener, String deviceSn) {
        GetDeviceFamilyTask task = new GetDeviceFamilyTask(listener, deviceSn);
        task.execute();
    }

    /**
     * The index i and the new name are passed unchanged to the task, together with the logged-in
     * device it acts on.
     */
    public void setChannelName(SetChannelNameTask.OnSetChannelNameListener listener, Device mLoginDevice, int i, String newName) {
        SetChannelNameTask task = new SetChannelNameTask(listener,mLoginDevice,i,newName);
        task.execute();
    }

    public void formatDisk(Device mLoginDevice,NET_DEV_DISKSTATE stuDisk,FormatDiskTask.OnFormatDiskListener listener) {
        FormatDiskTask task = new FormatDiskTask(mLoginDevice,stuDisk,listener);
        task.execute();
    }

    public void modifyDevPwd(Device mLoginDevice, String oldPassword, String newPassword, ModifyDevPwdTask.OnModifyPwdResultListener mListener) {
        ModifyDevPwdTask task = new ModifyDevPwdTask(mLoginDevice,oldPassword,newPassword,mListener);
        task.execute();
    }

    public void queryCloudStorage(QueryCloudStorageTask.OnQueryCloudStorageListener listener, Device mLoginDevice) {
        QueryCloudStorageTask task = new QueryCloudStorageTask(listener,mLoginDevice);
        task.execute();
    }

    public void queryPlatForm(QueryPlatFormTask.OnQueryPlatFromListener listener, Device mLoginDevice) {
        QueryPlatFormTask task = new QueryPlatFormTask(listener,mLoginDevice);
        task.execute();
    }

    /**
     * The device goes to the constructor and the serial number goes through execute, so the task
     * sees deviceSN as its first parameter.
     */
    public void queryRight(Device loginDevice, String deviceSN, QueryRightTask.OnQueryRightListener listener) {
        QueryRightTask task = new QueryRightTask(loginDevice, listener);
        task.execute(deviceSN);
    }

    public void queryDiskInfo(Device mLoginDevice, QueryDiskInfoTask.OnQueryDiskListener listener) {
        QueryDiskInfoTask task = new QueryDiskInfoTask(mLoginDevice,listener);
        task.execute();
    }

    public void queryRecordPlan(Device mLoginDevice, QueryRecordPlanTask.OnQueryRecordPlanListener listener) {
        QueryRecordPlanTask task = new QueryRecordPlanTask(mLoginDevice,listener);
        task.execute();
    }

    public void changeRecordPlan(Device loginDevice, ChangeRecordPlanTask.OnChangeRecordPlanListener listener, boolean isSelect) {
        ChangeRecordPlanTask task = new ChangeRecordPlanTask(loginDevice,listener,isSelect);
        task.execute();
    }

    /**
     * The boolean b is passed unchanged as the task's first constructor argument.
     */
    public void shareConfig(boolean b, String deviceSN, String user, ShareConfigTask.OnShareConfigResultListener listener) {
        ShareConfigTask task = new ShareConfigTask(b,deviceSN,user,listener);
        task.execute();
    }

    public void changeDevWifi(Device mLoginDevice, WlanInfo mWlanInfo, String password, ChangeDeviceWifiTask.OnChangeWifiResultListener listener) {
        ChangeDeviceWifiTask task = new ChangeDeviceWifiTask(mLoginDevice,mWlanInfo,password,listener);
        task.execute();
    }

    public void getLiveShare(GetLiveShareTask.OnGetLiveShareListener mListener, String operation, Channel mChannel, int uploadSeconds) {
        GetLiveShareTask task = new GetLiveShareTask(mListener,operation,mChannel,uploadSeconds);
        task.execute();
    }

    public void getLiveShareUrl(GetLiveShareUrlTask.OnGetShareUrlListener mListener, String url) {
        GetLiveShareUrlTask task = new GetLiveShareUrlTask(mListener,url);
        task.execute();
    }

    public void modifyCloudPWD(String deviceSN, String oldPWD, String newPWD, ModifyCloudPasswordTask.ModifyCloudPasswordListener listener) {
        ModifyCloudPasswordTask task = new ModifyCloudPasswordTask(deviceSN, oldPWD, newPWD, listener);
        task.execute();
    }

    public void deviceInit(DEVICE_NET_INFO_EX devicNetInfo, int restType, String email, String newPWD, DeviceInitTask.OnDeviceInitResultListener listener) {
        DeviceInitTask task = new DeviceInitTask(devicNetInfo,restType,email,newPWD,listener);
        task.execute();
    }

    /**
     * Although the method is named for a password check, it starts a DeviceLoginTask, and the
     * listener gets that login result.
     */
    public void checkDevPwd(Device mDevice, DeviceLoginTask.OnLoginDevListener listener) {
        DeviceLoginTask modifyWifiTask = new DeviceLoginTask(mDevice,listener);
        modifyWifiTask.execute();
    }

    /**
     * Each call allocates its own CFG_NETAPP_WLAN, so two concurrent requests never fill the same
     * output object. The task receives -1 and the config name "WLan" together with that object.
     */
    public void getDeviceWlan(Device device,GetNewDevConfigTask.OnGetNewDevConfigResultListener listener) {
        CFG_NETAPP_WLAN wlan = new CFG_NETAPP_WLAN();
        GetNewDevConfigTask wlanTask = new GetNewDevConfigTask(device, -1, "WLan", wlan, listener);
        wlanTask.execute();
    }

    /**
     * As in getDeviceWlan, each call gets a fresh output structure. Here the task is given 0 in
     * place of the -1 that getDeviceWlan passes.
     */
    public void getDeviceWifiList(Device mDevice, GetDevConfigTask.OnGetDevConfigResultListener listener) {
        SDKDEV_WLAN_DEVICE_LIST_EX wlanDeviceListEX = new SDKDEV_WLAN_DEVICE_LIST_EX();
        // 88: config command for the device's wlan list
        GetDevConfigTask wlanTask = new GetDevConfigTask(mDevice, 0, 88, wlanDeviceListEX, listener);
        wlanTask.execute();
    }

    /**
     * The selection array is handed over by reference and is not copied here. Changes the caller
     * makes before the task reads it are therefore visible to the task.
     */
    public void setVTOMotionConfig(Device mLoginDevice, SetVTOMotionTask.OnSetVTOMotionListener listener, SparseArray<Boolean> arraySelect, int liveness) {
        SetVTOMotionTask motionTask = new SetVTOMotionTask(mLoginDevice,listener, arraySelect, liveness);
        motionTask.execute();
    }

    public void getVTOMotionConfig(Device mDevice, GetVTOMotionTask.OnGetVTOMotionListener listener) {
        GetVTOMotionTask task = new GetVTOMotionTask(mDevice, listener);
        task.execute();
    }

    /**
     * This variant passes only the serial number. Unlike the login-based tasks above, it takes no
     * Device object.
     */
    public void rebootDevice(RebootDeviceTask.OnRebootDeviceListener listener, String deviceSN) {
        RebootDeviceTask task = new RebootDeviceTask(listener, deviceSN);
        task.execute();
    }

    public void setStorageType(SetStorageTypeTask.OnSetStorageTypeListener listener, Device device,String recordSource, int consecutiveDays) {
        SetStorageTypeTask task = new SetStorageTypeTask(listener, device, recordSource, consecutiveDays);
        task.execute();
    }

    public void queryStorageType(QueryStorageTypeTask.OnQueryStorageTypeListener listener, String deviceSN) {
        QueryStorageTypeTask task = new QueryStorageTypeTask(listener, deviceSN);
        task.execute();
    }

    /**
     * Both speeds and the duration are passed through unchanged, with no range check at this
     * level.
     */
    public void moveDevicePTZ(MoveDevicePTZTask.OnMovePTZListener listener, String sn,int channel, double hSpeed, double vSpeed, int duration) {
        MoveDevicePTZTask task = new MoveDevicePTZTask(listener,sn,channel,hSpeed,vSpeed,duration);
        task.execute();
    }

    public void setLogCollectStatus(SetLogCollectTask.OnLogCollectListener listener,String deviceSN,boolean status) {
        SetLogCollectTask task = new SetLogCollectTask(listener,deviceSN,status);
        task.execute();
    }

    /**
     * The hub serial and the channel together select the hub's attached device to unbind.
     */
    public void unBindHubDevice(UnBindHubDeviceTask.OnUnBindHubDeviceListener listener, String hubsn, int channel) {
        UnBindHubDeviceTask task = new UnBindHubDeviceTask(listener,hubsn,channel);
        task.execute();
    }

    public void getAccessDeviceList(GetAccessDeviceListTask.OnGetAccessDeviceListener listener, String deviceSN) {
        GetAccessDeviceListTask task = new GetAccessDeviceListTask(listener,deviceSN);
        task.execute();
    }

    /**
     * The type value is passed unchanged alongside the channel and name. No checks are made here.
     */
    public void setDeviceAndChannelName(SetDeviceAndChannelNameTask.OnSetDeviceAndChannelNameListener listener
            , String deviceSN, int channel, String name, int type) {
        SetDeviceAndChannelNameTask task = new SetDeviceAndChannelNameTask(listener,deviceSN,channel,name,type);
        task.execute();
    }

    public void getHubElectric(GetHubElectricTask.OnGetHubElectricListener listener, String deviceSN, int channel) {
        GetHubElectricTask task = new GetHubElectricTask(listener,deviceSN,channel);
        task.execute();
    }
}
