package com.mm.android.common.baseclass;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.common.inject.InjectManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the support fragments. onCreateView takes the view from onCreateChildView and binds
 * the InjectView fields and InjectClickListener methods to it. The fragment receives EventBus
 * messages while it exists and offers the toast and progress-dialog helpers.
 */
public class BaseFragment extends Fragment {
    private final UiHelper mUiHelper = new UiHelper();
    /**
     * Runs posted work on the main thread, for the fragments' callbacks from worker threads; a
     * fragment that is an IMessageHandler also receives the messages sent to it.
     */
    protected Handler mHandler = this instanceof IMessageHandler ? new BaseHandler((IMessageHandler) this)
            : new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = onCreateChildView(inflater, container, savedInstanceState);
        InjectManager.inject(this, view);
        return view;
    }

    /** The fragment's own view; a fragment that builds its view in onCreateView leaves it null. */
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onDestroy() {
        mUiHelper.hideProgressDialog();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** Subclasses override this to react to posted messages. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
    }

    public void showToast(String text) {
        mUiHelper.showToast(getActivity(), text);
    }

    public void showToast(int resId) {
        if (isAdded()) {
            mUiHelper.showToast(getActivity(), getString(resId));
        }
    }

    public void showToast(String text, int errorCode) {
        mUiHelper.showToast(getActivity(), text, errorCode);
    }

    public void showToast(int resId, int errorCode) {
        if (isAdded()) {
            mUiHelper.showToast(getActivity(), getString(resId), errorCode);
        }
    }

    public void showProgressDialog(String message, boolean cancelable) {
        if (isAdded()) {
            mUiHelper.showProgressDialog(getActivity(), message, cancelable);
        }
    }

    public void showProgressDialog(int resId, boolean cancelable) {
        if (isAdded()) {
            showProgressDialog(getString(resId), cancelable);
        }
    }

    public void hideProgressDialog() {
        mUiHelper.hideProgressDialog();
    }
}
