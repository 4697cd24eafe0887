/*
 * Offers two entries, system notices and advertisements, each opening SystemListActivity with the
 * matching "notifyMsgType". The new-message dots come from the account preferences, read in init
 * and again on every onResume, so they vanish once SystemListActivity has cleared the flags. An
 * EventBus subscriber shows a dot as soon as a push of either kind arrives. When created with
 * "isPush" arguments, the fragment forwards them once to the list screen.
 */
package com.mm.android.easy4ip.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.common.inject.InjectView;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.logic.utility.SharedPreferAccountUtility;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SystemTypeFragment extends BaseFragment implements View.OnClickListener {
    @InjectView(R.id.message_system_type_adv_ll)
    private LinearLayout mNotifyAdv;

    @InjectView(R.id.message_system_type_sys_ll)
    private LinearLayout mNotifySys;

    @InjectView(R.id.message_system_type_adv_point)
    private ImageView mAdvPoint;

    @InjectView(R.id.message_system_type_sys_point)
    private ImageView mSysPoint;

    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message_system_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The advertisement entry is hidden unless the preference enables it; an advertisement
        // push shows it through pushNewMsgListener until the next resume reads the preference
        // again.
        if(SharedPreferAccountUtility.isShowAdvMsg()){
            mNotifyAdv.setVisibility(View.VISIBLE);
        }else{
            mNotifyAdv.setVisibility(View.GONE);
        }

        if(SharedPreferAccountUtility.isNewAdvMsg()){
            mAdvPoint.setVisibility(View.VISIBLE);
        }else{
            mAdvPoint.setVisibility(View.GONE);
        }

        if(SharedPreferAccountUtility.isNewSysMsg()){
            mSysPoint.setVisibility(View.VISIBLE);
        }else{
            mSysPoint.setVisibility(View.GONE);
        }
    }

    private void init() {
        mNotifySys.setOnClickListener(this);
        mNotifyAdv.setOnClickListener(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.getBoolean("isPush", false)) {
                gotoList(bundle);
                // Removing "isPush" after the jump keeps a later view creation with the same
                // arguments from opening the list again.
                bundle.remove("isPush");
            }
        }

        if(SharedPreferAccountUtility.isNewAdvMsg()){
            mAdvPoint.setVisibility(View.VISIBLE);
        }else{
            mAdvPoint.setVisibility(View.GONE);
        }

        if(SharedPreferAccountUtility.isNewSysMsg()){
            mSysPoint.setVisibility(View.VISIBLE);
        }else{
            mSysPoint.setVisibility(View.GONE);
        }


    }

    /**
     * Runs on the main thread because it changes views; any string that matches neither push
     * constant is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pushNewMsgListener(String eventName){
        if(eventName.equals(AppConstant.PUSH_NEW_ADV_MSG)){
            mAdvPoint.setVisibility(View.VISIBLE);
            mNotifyAdv.setVisibility(View.VISIBLE);
        }else if(eventName.equals(AppConstant.PUSH_NEW_SYS_MSG)){
            mSysPoint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_system_type_sys_ll: {
                Bundle bundle = new Bundle();
                bundle.putInt("notifyMsgType", AppConstant.NOTIFY_TYPE_SYS);
                gotoList(bundle);
                break;
            }
            case R.id.message_system_type_adv_ll: {
                Bundle b = new Bundle();
                b.putInt("notifyMsgType", AppConstant.NOTIFY_TYPE_ADV);
                gotoList(b);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Extras pass through unchanged, so push extras forwarded from init reach SystemListActivity,
     * which then opens the detail screen.
     */
    public void gotoList(Bundle bundle) {
        Intent intent = new Intent(getActivity(), SystemListActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
