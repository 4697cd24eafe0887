/*
 * Handles one alarm in a layer over the alarm pager. onViewCreated builds the controller from the
 * message in the arguments, makes it the listener of the four buttons, and asks it to start
 * playback. The controller answers with progress, failure, or a choice of video or pictures. It
 * can also ask for the cloud video password through a dialog it listens to. The chosen content
 * fragment goes into a child container. Closing posts a "closePlayback" message event rather than
 * removing this fragment directly. Destroying the fragment unsubscribes the controller.
 */
package com.mm.android.easy4ip.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.common.inject.InjectView;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.play.fragment.PlaybackDialogFragment;
import com.mm.android.easy4ip.message.controller.AlarmPlaybackController;
import com.mm.android.easy4ip.message.helper.MessageHelper;
import com.mm.android.easy4ip.message.minterface.IAlarmPlaybackView;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.db.Message;

/**
 * Laid over the alarm pager for one alarm: its video clip or its pictures, with buttons to switch
 * between them, to open the live view and to close.
 */
public class AlarmPlaybackFragment extends BaseFragment implements IAlarmPlaybackView {

    @InjectView(R.id.message_playback_video)
    private View mVideoBtn;

    @InjectView(R.id.message_playback_image)
    private View mImageBtn;

    @InjectView(R.id.message_playback_goto_preview)
    private View mPreviewBtn;

    @InjectView(R.id.message_playback_back)
    private View mBackBtn;

    @InjectView(R.id.message_playback_progress)
    private ProgressBar mProgress;

    /**
     * Created in onViewCreated; the null check in onDestroy covers a fragment destroyed before
     * that.
     */
    private AlarmPlaybackController mController;

    public static AlarmPlaybackFragment newInstance(Message message) {
        AlarmPlaybackFragment instance = new AlarmPlaybackFragment();
        Bundle param = new Bundle();
        param.putSerializable("messageAlarm", message);
        instance.setArguments(param);
        return instance;
    }

    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message_playback_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Message message = (Message) getArguments().getSerializable("messageAlarm");
        mController = new AlarmPlaybackController(message, this);
        mVideoBtn.setOnClickListener(mController);
        mImageBtn.setOnClickListener(mController);
        mPreviewBtn.setOnClickListener(mController);
        mBackBtn.setOnClickListener(mController);
        // The controller decides between video, pictures or the password dialog and reports
        // through the view methods below.
        mController.gotoPlayback();
    }

    @Override
    public void onQuerying() {
        mProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onQueryFailed(int code) {
        mProgress.setVisibility(View.GONE);
        showToast(R.string.message_data_error, code);
    }

    @Override
    public void gotoVideoPlayback(Message message, String cloudPwd) {
        showContent(AlarmVideoFragment.newInstance(message, cloudPwd));
        // Marks which of the two switch buttons is showing, so exactly one is selected after each
        // switch.
        mVideoBtn.setSelected(true);
        mImageBtn.setSelected(false);
    }

    @Override
    public void gotoImagePlayback(Message message, String cloudPwd) {
        showContent(AlarmImageFragment.newInstance(message, cloudPwd));
        mVideoBtn.setSelected(false);
        mImageBtn.setSelected(true);
    }

    private void showContent(android.support.v4.app.Fragment fragment) {
        mProgress.setVisibility(View.GONE);
        // Each choice replaces the previous content fragment. commitAllowingStateLoss keeps a
        // result that arrives after the state is saved from throwing.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.message_playback_content, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void gotoPreview(Message message) {
        Device device = DeviceManager.instance().getDeviceBySN(message.getDeviceSN());
        // If no stored device has the alarm's serial number, nothing opens.
        if (device != null) {
            CommonHelper.gotoPreview(getActivity(), device, ChannelManager.instance().getChannelsByDSN(device.getSN()));
        }
    }

    @Override
    public void showCloudPwdDialog(String deviceSN, String verifier) {
        // The dialog gets the device serial number and verifier, and it reports back to the
        // controller.
        PlaybackDialogFragment dialog = new PlaybackDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("devSN", deviceSN);
        bundle.putString("cloudVideoVerifier", verifier);
        dialog.setArguments(bundle);
        dialog.setListener(mController);
        dialog.show(getChildFragmentManager(), "cloudPwd");
    }

    @Override
    public void viewFinish() {
        // Posts the event on EventBus with an empty Bundle rather than removing this fragment.
        MessageHelper.postMessage(new Bundle(), "closePlayback");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mController != null) {
            // Stops the controller's subscription when the fragment is destroyed.
            mController.unSubscriber();
        }
    }
}
