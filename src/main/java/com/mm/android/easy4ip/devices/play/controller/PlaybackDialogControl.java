package com.mm.android.easy4ip.devices.play.controller;

import android.text.Editable;
import android.text.TextWatcher;

import com.mm.android.easy4ip.devices.play.api.IPlaybackDialogCheck;
import com.mm.android.logic.buss.cloud.IsValidRcdKeyTask;

/**
 * Controller of the cloud record password dialog: shows the clear button while text is typed and
 * hands the password check result back to the dialog.
 */
public class PlaybackDialogControl implements TextWatcher, IsValidRcdKeyTask.onIsValidRcdKey {
    private IPlaybackDialogCheck mView;

    public PlaybackDialogControl(IPlaybackDialogCheck view) {
        mView = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        mView.setClearVisiable(s.length() > 0);
    }

    @Override
    public void onIsValidRcdKeyResult(int result, String cloudPwd, String cloudPwdEncrypted) {
        mView.onIsValidResult(result, cloudPwd, cloudPwdEncrypted);
    }
}
