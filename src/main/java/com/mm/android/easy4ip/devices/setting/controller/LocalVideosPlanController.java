/*
 * Loads and shows a device's local recording plan, and reads or changes its local-video stream
 * type through PaasDeviceModel. Each network call builds an Observable from the device serial,
 * plus a JSON list of the device's channel numbers for reads. It subscribes on a new thread and
 * delivers the reply on the Android main thread to one of three Action1 fields, which parse it and
 * hand it to the view. Plan slices are grouped by period into mLocalVideosPlanMap before the view
 * receives them. The view is set after construction through setLocalVideosPlanView and must be set
 * before any click or network call.
 */
package com.mm.android.easy4ip.devices.setting.controller;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.mm.android.common.utility.UIUtility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devicemanager.model.IDeviceInterfaceModel;
import com.mm.android.easy4ip.devicemanager.model.PaasDeviceModel;
import com.mm.android.easy4ip.devices.setting.settingevent.LocalVideosPlanSlice;
import com.mm.android.easy4ip.devices.setting.view.minterface.ILocalVideosPlanView;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.easy4ip.share.views.popwindow.PopWindowFactory;
import com.mm.android.easy4ip.share.views.popwindow.StreamTypePopWindow;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.android.logic.utility.ParseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LocalVideosPlanController extends BaseClickController{
	
	/**
	 * Maps a period string to the plan slices in that period; it lives across calls and is passed
	 * whole to the view.
	 */
	private Map<String, ArrayList<LocalVideosPlanSlice>> mLocalVideosPlanMap;
	private ILocalVideosPlanView mView;
	private IDeviceInterfaceModel mLocalVideosPlanModel;
	private Context mContext;
	private StreamTypePopWindow mStreamTypePopWindow;
	private String mDeviceSn;

	    Action1<String> getLocalVideoPlanAction = new Action1<String>()
	    {
	        @Override
	        public void call(String result) 
	        {
	            
	            // parseLocalVideosPlanInfo fills this list in place and returns the server Result
	            // code, or -1 when the reply is null or not JSON; the list may be partly filled
	            // when parsing stops midway.
	            ArrayList<LocalVideosPlanSlice> allSliceList = new ArrayList<LocalVideosPlanSlice>();
	            int resultCode = parseLocalVideosPlanInfo(result, allSliceList);
                ArrayList<LocalVideosPlanSlice> dayList = null;
	            
                // group the slices by their period (day)
                for (LocalVideosPlanSlice tmpPlanSlice: allSliceList)
                {
                    // A period seen for the first time gets a new list, otherwise the slice is
                    // appended to the list already stored, so put on a present key stores the same
                    // list again; periods "A", "A", "B" give two entries holding two and one
                    // slices.
                    if (mLocalVideosPlanMap.get(tmpPlanSlice.getPeriod()) == null)
                    {
                        dayList = new ArrayList<LocalVideosPlanSlice>();
                        dayList.add(tmpPlanSlice);
                        
                    }
                    else
                    {
                        dayList = mLocalVideosPlanMap.get(tmpPlanSlice.getPeriod());
                        dayList.add(tmpPlanSlice);
                    }
                    mLocalVideosPlanMap.put(tmpPlanSlice.getPeriod(), dayList);
                }
                
	
	            
	            // The view receives the map even when resultCode signals failure; the code tells
	            // it how to treat the contents.
	            mView.updateLocalVideoPlan(resultCode, mLocalVideosPlanMap);
	        }
	        
	    };
	    
	    Action1<String> getStreamTypeAction = new Action1<String>()
        {
            @Override
            public void call(String result) 
            {
                
                Map<Integer, String> streamTypeMap = new HashMap<Integer, String>();
                // ParseUtil fills the map from the reply and returns a code, and both go to the
                // view unfiltered.
                int resultCode = ParseUtil.parseStreamTypeInfo(result, streamTypeMap);
                
                mView.showGetStreamTypeResult(resultCode, streamTypeMap);
            }
            
        };
        
        Action1<String> setStreamTypeAction = new Action1<String>()
        {
            @Override
            public void call(String result) 
            {
                // Runs on the main thread because of observeOn, so the loading dialog shown in
                // setLocalVideoStreamType can be closed here; the raw reply string is passed to
                // the view to interpret.
                mView.hideLoadingDialog();
                mView.showSetStreamTypeResult(result);
            }
            
        };
        
	
	/**
	 * Takes an Activity because showStreamTypeChoosePop casts the context back to one for the
	 * pop-up.
	 */
	public LocalVideosPlanController(Activity context, String deviceSn)
	{
	    mContext = context;
	    mLocalVideosPlanMap = new HashMap<String, ArrayList<LocalVideosPlanSlice>>();
	    mLocalVideosPlanModel = new PaasDeviceModel();
	    mDeviceSn = deviceSn;
	}
	
	public void setLocalVideosPlanView(ILocalVideosPlanView view)
	{
	    mView = view;
	}

	@Override
	public void onClick(View v) 
	{
	    // Rapid repeated taps are dropped before the base class sees the click.
	    if (UIUtility.isFastDoubleClick())
	    {
	        return;
	    }
		super.onClick(v);
		int id = v.getId();
		switch (id) 
		{
		    case R.id.stream_type_rl:
		        // The pop-up starts from the stream type the view currently shows.
		        showStreamTypeChoosePop(mView.getStreamType());
		        break;
		    
		    case R.id.title_left:
		        mView.viewFinish();
		        break;
		    default:
		        break;
		}
	}
	
    private void showStreamTypeChoosePop(String streamType) 
    {
        PopWindowFactory popWindowFactory = new PopWindowFactory();
        popWindowFactory.setStreamType(streamType);   
        popWindowFactory.setDeviceSn(mDeviceSn);
        // The factory builds the pop-up from the stream type and serial set above, and the
        // returned window is cast to StreamTypePopWindow for the StreamTypePop type.
        mStreamTypePopWindow = (StreamTypePopWindow) popWindowFactory.createPopWindow((Activity) mContext, true, AppConstant.PopWindowType.StreamTypePop, null);
    }
    
    public void getLocalVideoStreamTypeFromNet()
    {
        // Reads need the channel-list JSON; unlike the plan read, this one opens no loading
        // dialog.
        Observable<String> observable =mLocalVideosPlanModel.getLocalVideosStreamType(mDeviceSn, getChannelIdListJson());
        observable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(getStreamTypeAction);
    }
    
    public void setLocalVideoStreamType(String streamType)
    {
        mView.showLoadingDialog();
        // The setter sends only the serial and the chosen type, not the channel list.
        Observable<String> observable =mLocalVideosPlanModel.setLocalVideosStreamType(mDeviceSn, streamType);
        observable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(setStreamTypeAction);
    }
    
    public void getLocalVideoPlanFromNet() 
    {
        mView.showLoadingDialog();
        // The reply goes to getLocalVideoPlanAction, which groups the slices and updates the view
        // on the main thread.
        Observable<String> observable =mLocalVideosPlanModel.getLocalVideosPlan(mDeviceSn, getChannelIdListJson());
        observable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(getLocalVideoPlanAction);
    }
    
    private static int parseLocalVideosPlanInfo(String result, ArrayList<LocalVideosPlanSlice> allSliceList)
    {   
        String beginTime;
        String endTime;
        
        // Stays -1 if the JSON fails before Result is read.
        int resultCode = -1;
        
        if (result == null)
        {
            return -1;
        }
        try
        {
            JSONObject jsonObject  = new JSONObject(result);
            resultCode = jsonObject.getInt("Result");
            if (resultCode != ErrorHelper.SUCCESS)
            {
                // Non-success codes return at once with the list untouched.
                return resultCode;
            }
            JSONArray channelsArray = jsonObject.getJSONArray("channels");
            int length = channelsArray.length();
            JSONObject jo;
            LocalVideosPlanSlice planSlice;
            // Only the first channel's rules are read; a reply with no channels gives an empty
            // list and a success code.
            if (length > 0)
            {
                jo = channelsArray.getJSONObject(0);
                JSONArray rulesObjArray = jo.getJSONArray("rules");
                for (int i = 0; i < rulesObjArray.length(); i++)
                {
                    JSONObject obj = rulesObjArray.getJSONObject(i);
                    // Removes every "T" and keeps the first four characters, so "T123000" becomes
                    // "1230"; a shorter value throws, and the catch returns the success code with
                    // the slices added so far.
                    beginTime = obj.getString("beginTime").replace("T", "").substring(0, 4);
                    endTime = obj.getString("endTime").replace("T", "").substring(0, 4);
                    planSlice = new LocalVideosPlanSlice(obj.getString("period"), beginTime, endTime);
                    allSliceList.add(planSlice);
                }
            }
        }
        catch (Exception e)
        {         
            // Any JSON or string error ends parsing here, and resultCode keeps whatever Result was
            // read.
            e.printStackTrace();
        }
        return resultCode;
    }

    /**
     * Variant that reads every channel and keys each channel's full slice list by channelId,
     * keeping begin and end times as sent; a later channel with the same id replaces the earlier
     * list.
     */
    private static int parseLocalVideosPlanInfo(String result, Map<Integer, ArrayList<LocalVideosPlanSlice>> planMap)
    {   
        int resultCode = -1;
        if (result == null)
        {
            return -1;
        }
        try
        {
            JSONObject jsonObject  = new JSONObject(result);
            resultCode = jsonObject.getInt("Result");
            if (resultCode != ErrorHelper.SUCCESS)
            {
                return resultCode;
            }
            JSONArray channelsArray = jsonObject.getJSONArray("channels");
            JSONObject jo;
            for (int i = 0; i < channelsArray.length(); i++)
            {
                jo = channelsArray.getJSONObject(i);
                int channelId = jo.getInt("channelId");
                JSONArray rulesObjArray = jo.getJSONArray("rules");
                ArrayList<LocalVideosPlanSlice> sliceList = new ArrayList<LocalVideosPlanSlice>();
                for (int j = 0; j < rulesObjArray.length(); j++)
                {
                    JSONObject obj = rulesObjArray.getJSONObject(j);
                    LocalVideosPlanSlice planSlice = new LocalVideosPlanSlice(obj.getString("period"), obj.getString("beginTime"), obj.getString("endTime"));
                    sliceList.add(planSlice);
                }
                planMap.put(channelId, sliceList);
            }
        }
        catch (Exception e)
        {         
            e.printStackTrace();
        }
         return resultCode;  
     }
     
    /**
     * Builds {"channels":[n1,n2,...]} from the channel numbers ChannelManager holds for this
     * serial, in its order; with no channels the array is empty.
     */
    private String getChannelIdListJson() {
        List<Channel> channelList = ChannelManager.instance().getChannelsByDSN(mDeviceSn);
        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();
        for (Channel channel : channelList) {
            array.put(channel.getNum());
        }
        try {
            json.put("channels", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
     }
}
