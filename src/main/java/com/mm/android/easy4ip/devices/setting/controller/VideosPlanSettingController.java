/*
 * Collects a local recording schedule keyed by day and submits it for one device serial number.
 * setLocalVideoPlan merges day lists into mLocalVideosPlanMap, and submitPlan2Server converts the
 * map to JSON and sends it through PaasDeviceModel on a new thread. setLocalVideoPlanAction then
 * passes the parsed result code and the map back to the view on the main thread. The JSON flattens
 * every day's slices into one rules array and repeats that array for each channel that
 * ChannelManager lists for the serial number.
 */
package com.mm.android.easy4ip.devices.setting.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.mm.android.common.utility.CommonUtils;
import com.mm.android.common.utility.UIUtility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devicemanager.model.IDeviceInterfaceModel;
import com.mm.android.easy4ip.devicemanager.model.PaasDeviceModel;
import com.mm.android.easy4ip.devices.setting.settingevent.LocalVideosPlanSlice;
import com.mm.android.easy4ip.devices.setting.view.minterface.IVideosPlanSettingView;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.utility.ParseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 功能描述： 本地录像计划设置相关业务处理
 */
public class VideosPlanSettingController extends BaseClickController{


    private Context mContext;
    private IVideosPlanSettingView mView;

    /**
     * Always a PaasDeviceModel, created in the constructor, and used only for setLocalVideosPlan.
     */
    private IDeviceInterfaceModel mLocalVideosPlanModel;

    private String mDeviceSn;

    /**
     * 本地录像计划业务数据变更Map，key-星期几(字符串)，value-计划业务数据
     */
    private HashMap<String, ArrayList<LocalVideosPlanSlice>> mLocalVideosPlanMap;

    public VideosPlanSettingController(Activity context, IVideosPlanSettingView view,String sn) {
        mContext = context;
        mView = view;
        mDeviceSn = sn;

        mLocalVideosPlanModel = new PaasDeviceModel();
        mLocalVideosPlanMap = new HashMap<>();
    }

    /**
     * 对于某一天的本地录像计划的list，添加到mLocalVideosPlanMap中去
     */
    public void setLocalVideoPlan(HashMap<String, ArrayList<LocalVideosPlanSlice>> map){
        // putAll replaces the list of a day that is already present rather than appending to it.
        mLocalVideosPlanMap.putAll(map);
    }

    /**
     * 将最终计划表提交到服务器
     */
    public void submitPlan2Server(){
        // The dialog is hidden in setLocalVideoPlanAction once a reply arrives.
        mView.showLoadingDialog();

        /**
         * 根据planMap生成JSON
         */
        String planJsonStr = generateLocalVideosPlanJson(mLocalVideosPlanMap);
        Log.i("32752", "setLocalVideosPlan JSON->" + planJsonStr);
        // Body shape:
        // {"channels":[{"channelId":n,"rules":[{"period":…,"beginTime":…,"endTime":…},…]},…]}.
        Observable<String> observable = mLocalVideosPlanModel.setLocalVideosPlan(mDeviceSn, planJsonStr);
        observable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(setLocalVideoPlanAction);
    }

    /**
     * 根据planMap生成JSON
     * @param map
     * @return
     */
    private String generateLocalVideosPlanJson(HashMap<String, ArrayList<LocalVideosPlanSlice>> map){

        List<Channel> channelList = ChannelManager.instance().getChannelsByDSN(mDeviceSn);
        JSONArray jsonArray = getSlicesJsonArray(map);

        JSONObject body = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            // With no channels listed for the serial number, "channels" is an empty array.
            for (Channel channel : channelList) {
                JSONObject obj = new JSONObject();
                obj.put("channelId", channel.getNum());
                // Every channel object holds the same rules array instance, so all channels get an
                // identical schedule.
                obj.put("rules", jsonArray);
                array.put(obj);
            }
            body.put("channels", array);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return body.toString();
    }

    /**
     * 从Map中提取每一天的Slice
     * @param map
     * @return
     */
    private JSONArray getSlicesJsonArray(HashMap<String, ArrayList<LocalVideosPlanSlice>> map){
        ArrayList<LocalVideosPlanSlice> allSlices  = new ArrayList<>();
        // HashMap key order is not defined, so the order of days inside rules is not fixed. Days
        // mapped to null are skipped.
        Set<String> days = map.keySet();
        //提取每一天的Slice
        for(String str : days){
            if (map.get(str) != null) {
                allSlices.addAll(map.get(str));
            }
        }

        JSONArray jsonArray = new JSONArray();
        for (LocalVideosPlanSlice slice : allSlices) {
            JSONObject innerObj = new JSONObject();
            try {
                innerObj.put("period", slice.getPeriod());
                // Begin and end times are formatted with CommonUtils.assembleTimeInfo. A slice
                // whose put fails is still added, with fewer fields.
                innerObj.put("beginTime", CommonUtils.assembleTimeInfo(slice.getBeginTime()));
                innerObj.put("endTime", CommonUtils.assembleTimeInfo(slice.getEndTime()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(innerObj);
        }
        return jsonArray;
    }

    Action1<String> setLocalVideoPlanAction = new Action1<String>() {
        @Override
        public void call(String s) {
            mView.hideLoadingDialog();
            // The parsed code goes to the view together with the submitted map.
            int resultCode = ParseUtil.parseJSONToResult(s);
            mView.showSetLocalVideoPlanResult(resultCode,mLocalVideosPlanMap);

        }
    };

    @Override
    public void onClick(View view) {
        // A fast repeat tap is dropped before the base class sees the click.
        if (UIUtility.isFastDoubleClick()) {
            return;
        }
        super.onClick(view);
        int id = view.getId();
        switch (id) {
            case R.id.title_left:
                mView.viewFinish();
                break;
            case R.id.video_plan_setting_add:
                mView.startAddModifyVideosPlanActivity(-1);
                break;
            case R.id.title_right:
                savePlan();
                break;
            case R.id.plan_setting_duplicate_rl:
                mView.showWeekdayList(true);
                break;
        }
    }
    /**
     * Saving goes through the view, not straight to submitPlan2Server.
     */
    public void savePlan() {
        mView.savePlan();
    }

}
