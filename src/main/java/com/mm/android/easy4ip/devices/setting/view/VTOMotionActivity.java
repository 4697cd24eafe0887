/*
 * Configures motion detection for the device named by the "devSN" extra: six on/off regions drawn
 * by VTOMotionView, plus a range set with a vertical seek bar. VTOMotionController listens to the
 * back view, the save view and the seek bar, and loads and stores the config through
 * getVTOMotionConfig and setVTOMotionConfig. This activity maps seek-bar progress onto the view's
 * area radius and copies region states between the view and the controller.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.os.Bundle;
import android.util.SparseArray;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.common.inject.InjectView;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.controller.VTOMotionController;
import com.mm.android.easy4ip.devices.setting.view.minterface.IVTOMotionView;
import com.mm.android.easy4ip.share.views.VTOMotionView;
import com.mm.android.easy4ip.share.views.VerticalSeekBar;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;

public class VTOMotionActivity extends BaseActivity implements IVTOMotionView, VTOMotionView.VTOMotionListener {

    @InjectView(R.id.vto_motion_title_left)
    private ImageView mLeftImg;
    @InjectView(R.id.vto_motion_save)
    private TextView mSaveView;
    @InjectView(R.id.motion_view)
    private VTOMotionView motionView;
    @InjectView(R.id.motion_range)
    private VerticalSeekBar seekBar;

    private String mDeviceSN;
    private Device mDevice;
    private VTOMotionController controller;
    /**
     * Region states keyed 0 to 5. refreshVTOMotionView fills this array, and saveVTOMotion
     * replaces it with the view's states.
     */
    private SparseArray<Boolean> state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.device_settings_vto_motion);
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        state = new SparseArray<>();
        mDeviceSN = getIntent().getExtras().getString("devSN");
        mDevice = DeviceManager.instance().getDeviceBySN(mDeviceSN);
        controller = new VTOMotionController(this, this, mDevice);

        mLeftImg.setOnClickListener(controller);
        mSaveView.setOnClickListener(controller);
        seekBar.setOnSeekBarChangeListener(controller);
        controller.getVTOMotionConfig();
        motionView.setListener(this);

    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        // Maps progress to a radius of at least 5, truncating: 0 gives 5, 50 gives (int) 7.5 + 5 =
        // 12, and 100 gives 20.
        motionView.setMotionAreaRadius(progress == 0 ? 5
                : (int) (progress / 100f * 15) + 5);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void viewFinish() {
        finish();
    }

    @Override
    public void saveVTOMotion() {
        state = motionView.getStates();
        // The raw seek-bar progress is sent, not the mapped radius.
        controller.setVTOMotionConfig(state, seekBar.getProgress());
    }

    @Override
    public void showProgressDialog() {
        showProgressDialog(R.string.common_msg_wait, false);
    }

    @Override
    public void refreshVTOMotionView(SparseArray<Boolean> stateList, int radius) {
        // An empty list clears all six regions. Otherwise keys 0 to 5 must all be present, because
        // get returns null for a missing key and unboxing null throws.
        for (int i = 0; i < 6; i++) {
            if (stateList.size() == 0) {
                state.put(i, false);
            } else {
                if (stateList.get(i)) {
                    state.put(i, true);
                } else {
                    state.put(i, false);
                }
            }
        }

        motionView.setStates(state);

        // radius is used as seek-bar progress and mapped the same way as in onProgressChanged.
        seekBar.setProgress(radius);
        motionView.setMotionAreaRadius(radius == 0 ? 5 : (int) (radius / 100f
                * 15) + 5);
    }

    @Override
    public void onVTOMotionChangeResult(SparseArray<Boolean> stateList) {
        // When the view reports states and none of them is on, the range is reset to 0.
        if (stateList.size() > 0 && stateList.indexOfValue(true) == -1) {
            seekBar.setProgress(0);
        }
    }

}
