/*
 * Home screen, reached through an ARouter path. It holds three tab fragments (devices, messages,
 * me) in a TabHost that is kept in step with a swipeable pager. It also keeps the message tab's
 * unread icon up to date. onCreate runs init, which may save a service address passed in from
 * login, register the push token with the server and ask for a missing country. init then binds a
 * listener service for as long as the activity exists. A push opened from the notification tray
 * arrives as intent extras, which initFromPush handles both on creation and in onNewIntent.
 * EventBus events refresh the unread icon or return to the device tab. Back sends the task to the
 * background.
 */
package com.mm.android.easy4ip;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.common.adapter.BaseFragmentAdapter;
import com.mm.android.common.baseclass.BaseFragmentActivity;
import com.mm.android.common.baseclass.BaseSubscriber;
import com.mm.android.common.baseclass.MessageEvent;
import com.mm.android.easy4ip.api.usermodule.ILocalUserProvider;
import com.mm.android.easy4ip.api.usermodule.IServiceUserProvider;
import com.mm.android.easy4ip.controller.IHomeView;
import com.mm.android.easy4ip.controller.MainController;
import com.mm.android.easy4ip.devices.DeviceTabFragment;
import com.mm.android.easy4ip.me.MeTabFragment;
import com.mm.android.easy4ip.me.myprofile.ModifyCountryActivity;
import com.mm.android.easy4ip.message.AlarmViewPagerActivity;
import com.mm.android.easy4ip.message.MessageTabFragment;
import com.mm.android.easy4ip.message.SystemListActivity;
import com.mm.android.easy4ip.message.helper.MessageHelper;
import com.mm.android.easy4ip.services.MultiLoginListenerService;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.easy4ip.share.views.MyCustomScrollViewPager;
import com.mm.android.logic.buss.easy4ipconfig.Easy4ipConfigServer;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.db.Message;
import com.mm.android.logic.db.MessageManager;
import com.mm.android.logic.params.ServiceAddressInfo;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.android.logic.utility.SharedPreferAccountUtility;
import com.mm.android.logic.utility.SharedPreferAppUtility;
import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;
import com.mm.easy4ip.dhcommonlib.utils.JsonUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/activity/MainActivity")
public class MainActivity extends BaseFragmentActivity implements IHomeView {

    /**
     * Created in init before initTabView, because BaseFragmentAdapter takes it as an argument.
     */
    MainController mController;
    MyCustomScrollViewPager mPager;
    private TabHost mTabHost;
    LayoutInflater mInflater;
    /**
     * Bound in init and unbound in onDestroy. The binding uses BIND_AUTO_CREATE, so
     * MultiLoginListenerService stays created while this activity is bound.
     */
    private ListenerConn mConn;
    /**
     * The icon view of tab 1, captured in getTabView so that setMsgTabImageView can swap its image
     * later.
     */
    private ImageView mMessageTabImageView;

    /**
     * These three arrays are parallel and indexed by tab position 0 to 2. Index 1 is treated as
     * the message tab by getTabView, initFromPush and setMsgTabImageView, so the order must stay
     * the same in all three.
     */
    @SuppressWarnings("rawtypes")
    private Class[] mFragmentArrary = {DeviceTabFragment.class,
            MessageTabFragment.class, MeTabFragment.class};

    private int mTabText[] = {R.string.tab_device_text,
            R.string.tab_message_text, R.string.tab_me_text};
    private int mTabImage[] = {R.drawable.device_tab_selector,
            R.drawable.message_tab_selector, R.drawable.me_tab_selector};

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusListener(String message) {
        // A new advert, system or alarm push, or a change in read state, re-checks the unread
        // icon; any other string is ignored. The method runs on the main thread because it changes
        // a view.
        if (message.equals(AppConstant.PUSH_NEW_ADV_MSG)
                ||message.equals(AppConstant.PUSH_NEW_SYS_MSG)
                ||message.equals(AppConstant.PUSH_NEW_ALARM_MSG)
                ||message.equals(AppConstant.EVENT_BUS_MSG_TAB_READ_STATE)) {
            setMsgTabImageView();
        }
    }

    @Override
    public void onMessageEvent(MessageEvent messageEvent) {
        super.onMessageEvent(messageEvent);
        // Switches to tab 0, then posts PULL_DOWN_2_REFRESH for any subscriber that refreshes on
        // it.
        if (messageEvent.getmMessage().equals(AppConstant.BACK_2_MAIN_DEVICE_TAB)) {
            tabChange(0);
            EventBus.getDefault().post(new MessageEvent(AppConstant.PULL_DOWN_2_REFRESH) {
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // init must run before initFromPush, because tabChange needs the TabHost and pager that
        // initTabView sets up.
        init();
        initFromPush();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so initFromPush reads the new push extras instead
        // of the ones from creation.
        setIntent(intent);
        initFromPush();
    }

    @Override
    protected void onDestroy() {
        unbindService(mConn);
        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void init() {
        ILocalUserProvider localUserProvider = ARouterUtil.createProvider(
                "/userModule/provider/LocalUserProvider", ILocalUserProvider.class);
        Intent intent = getIntent();
        // This extra is present only when the activity is opened with a service address. The JSON
        // is parsed, saved and used to build the logged-in config. If the extra is absent, the
        // whole block is skipped.
        String serviceAddressInfoJson = intent.getStringExtra("serviceAddressInfo");
        if (serviceAddressInfoJson != null) {
            ServiceAddressInfo result = JsonUtil.getGson().fromJson(serviceAddressInfoJson, ServiceAddressInfo.class);
            SharedPreferAppUtility.saveServiceAddress(result);
            Easy4ipConfigServer.instance().initAppConfigWithLoginSucceed(this,false);
            final String phoneID = CommonHelper.getRegistrationId();
            // An empty registration ID means there is no push token yet, so topic subscription and
            // server registration are both skipped.
            if (phoneID.length() > 0) {
                CommonHelper.subscribeTopic(localUserProvider.getPreCountry(), localUserProvider.getCountry());
                IServiceUserProvider iServiceUserProvider = ARouterUtil.createProvider("/userModule/provider/ServiceUserProvider", IServiceUserProvider.class);
                iServiceUserProvider.modifyPhoneID(phoneID, OEMMoudle.instance().getSenderID(), new BaseSubscriber<Integer>() {
                    @Override
                    public void onResponse(Integer bizCode) {
                        // The sent flag is set only for a SUCCESS code; any other code leaves it
                        // unchanged.
                        if(bizCode==ErrorHelper.SUCCESS){
                            SharedPreferAppUtility.setIsSendService(true);
                        }
                    }
                });
            }
        }

        // The bind is tied to this activity's lifetime and released in onDestroy.
        mConn = new ListenerConn();
        Intent intent2 = new Intent();
        intent2.setClass(this, MultiLoginListenerService.class);
        bindService(intent2, mConn, Context.BIND_AUTO_CREATE);
        mController = new MainController(this);
        mInflater = LayoutInflater.from(this);
        initTabView();


       // An empty country shows a dialog that cannot be cancelled. The positive button opens
       // ModifyCountryActivity with an empty countryName, and the negative button only closes the
       // dialog.
       String userCountry = localUserProvider.getCountry();
       if ("".equals(userCountry)){
           AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
           alertDialog.setMessage(R.string.user_login_improive_country);
           alertDialog.setCancelable(false);
           alertDialog.setPositiveButton(getResources().getString(R.string.user_login_improve_now), new
                   DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialogInterface, int i) {
                           Intent intent = new Intent();
                           intent.putExtra("countryName", "");
                           intent.setClass(MainActivity.this, ModifyCountryActivity.class);
                           startActivity(intent);
                       }
                   }).setNegativeButton(R.string.user_login_remind_next, new
                   DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialogInterface, int i) {
                       }
                   }).create().show();
       }
    }

    private void initFromPush() {
        // Returns early when there are no extras, or when isPush is missing or false, so a normal
        // launch does nothing here.
        boolean isFromPush = false;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            isFromPush = bundle.getBoolean("isPush", false);
        if (!isFromPush)
            return;

        String from = bundle.getString("from");
        // The message tab is selected before the detail screen opens, so leaving that screen
        // returns to it.
        tabChange(1);
        // System pushes open SystemListActivity. Any other push is treated as an alarm and needs a
        // serialized Message under "notifyMsg"; without it the method returns before the
        // notification is cancelled.
        if (CommonHelper.isSystemPush(from)) {
            MessageHelper.postMessage(new Bundle(),"systemPush");
            Intent intent = new Intent(this, SystemListActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
           Message message = (Message)bundle.getSerializable("notifyMsg");
           if (null == message) return;
            // The message is marked checked on the object and through MessageManager before its
            // screen opens.
            message.setChecked(1);
            MessageManager.instance().setCheckedByID(message);
            MessageHelper.postMessage(new Bundle(),"alarmPush");
            Intent intent = new Intent(this, AlarmViewPagerActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        // Cancels the notification posted with the app_name string resource ID as its ID; the two
        // IDs must match.
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.cancel(R.string.app_name);
    }

    private void initTabView() {
        mPager = (MyCustomScrollViewPager) findViewById(R.id.pager);
        // The limit equals the tab count (3), so no page is destroyed when swiping between tabs.
        mPager.setOffscreenPageLimit(mFragmentArrary.length);

        mTabHost = (TabHost) findViewById(android.R.id.tabhost);

        // setup() must be called before adding tabs when the TabHost is found with findViewById.
        mTabHost.setup();

        BaseFragmentAdapter adapter = new BaseFragmentAdapter(this, mTabHost,
                mPager, mController);

        int count = mFragmentArrary.length;

        for (int i = 0; i < count; i++) {
            // Each tab's tag is its index as a string: "0", "1" or "2".
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(i + "").setIndicator(
                    getTabView(i));
            adapter.addTab(tabSpec, mFragmentArrary[i], null);
        }
        TabWidget widget = mTabHost.getTabWidget();
        widget.setDividerDrawable(null);// 去掉分割线
    }

    private View getTabView(int i) {
        View view = LayoutInflater.from(this).inflate(R.layout.tab_main, null);

        ImageView ima = (ImageView) view.findViewById(R.id.tab_img);
        TextView tetv = (TextView) view.findViewById(R.id.tab_txt);
        tetv.setText(getString(mTabText[i]));

        // The message tab's image depends on unread state, so it is stored and set through
        // setMsgTabImageView. The other tabs get their fixed selector.
        if (i == 1) {
            mMessageTabImageView = ima;
            setMsgTabImageView();
        } else {
            ima.setImageResource(mTabImage[i]);
        }
        return view;
    }

    @Override
    public void tabChange(int i) {
        // Moves both the TabHost and the pager so they stay in step, then refreshes the tab text
        // colours.
        mTabHost.setCurrentTab(i);
        mPager.setCurrentItem(i);
        CommonHelper.setTabTextColor(mTabHost, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // Back moves the whole task to the background instead of finishing the activity. Other
        // keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private void setMsgTabImageView() {
        // An unread advert or system flag sets the unread icon at once. Otherwise the default icon
        // is set first, then the devices are scanned. The first device with a shared flag other
        // than 1, at least one stored event and a new-alarm flag switches the icon to unread. For
        // example, if shared A comes first and owned B has 2 events and a new alarm, A is skipped
        // and B sets the unread icon.
        if (SharedPreferAccountUtility.isNewAdvMsg()||
                SharedPreferAccountUtility.isNewSysMsg()) {
            mMessageTabImageView
                    .setImageResource(R.drawable.message_tab_unread_selector);
        } else {
            mMessageTabImageView.setImageResource(mTabImage[1]);
            List<Device> devices = DeviceManager.instance().getAllDevice();
            for (Device device : devices) {
                if (device.getIsShared() == 1) continue;
                if (MessageManager.instance().getEventCountBySN(device.getSN()) > 0
                        &&SharedPreferAccountUtility.isNewDevAlarm(device.getSN())){
                    mMessageTabImageView
                            .setImageResource(R.drawable.message_tab_unread_selector);
                    break;
                }
            }
        }
    }

    /**
     * Both callbacks are empty; the connection exists only to hold the binding.
     */
    private static class ListenerConn implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

    }

}
