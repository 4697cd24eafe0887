/*
 * Handles the picture check dialog's clicks and network calls for an IPicVerifyView. A click on
 * the picture fetches a new one, the submit button sends the typed code, and cancel reports CANCLE
 * and closes the view. Each request shows a non-cancellable progress dialog and runs the model's
 * Observable on a new thread. The parsed result code is delivered to the view on the Android main
 * thread. The last fetched PicVerifyInfo is kept so its code id can go with the next check.
 */
package com.mm.android.easy4ip.login.picverify.controller;

import android.view.View;

import com.mm.android.common.utility.UIUtility;
import com.mm.android.easy4ip.login.R;
import com.mm.android.easy4ip.login.entity.PicVerifyInfo;
import com.mm.android.easy4ip.login.picverify.IPicVerifyView;
import com.mm.android.easy4ip.login.picverify.model.IPicVerifyModel;
import com.mm.android.easy4ip.login.picverify.model.PicVerifyModel;
import com.mm.android.easy4ip.login.utils.ParseUtil;
import com.mm.easy4ip.dhcommonlib.base.BaseClickController;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PicVerifyController extends BaseClickController {

    /**
     * Minimum gap between picture refreshes by tap, passed to UIUtility.isFastClick.
     */
    private static final long INTERVAL_TIME = 3000;
    private IPicVerifyView mView;
    private IPicVerifyModel mPicVerifyModel;
    /**
     * Result code used for a user cancel; the view keeps its previous outcome when it receives it.
     */
    public static final int CANCLE = -1;

    public PicVerifyController(IPicVerifyView view) {
        mView = view;
        mPicVerifyModel = new PicVerifyModel();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Fast repeated clicks on any control are dropped before the id is examined.
        if (UIUtility.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if(id==R.id.verify_img){
            if(UIUtility.isFastClick(INTERVAL_TIME)) {
                return;
            }
            getImageValidCode();}
        else if(id==R.id.verify){
            String verifyCode = mView.getVerifyCode();
            String method=mView.getVerifyImageValidCodeMethod();
            verifyImageValidCode(verifyCode,method);}
        else if(id==R.id.cancel){mView.showVerifyCodeResult(CANCLE);
            mView.dismissPicVerifyView();}
    }

    /**
     * Set by each picture response, even a failed one, so a later check uses the newest code id.
     */
    private PicVerifyInfo mPicVerifyInfo;

    Action1<String> getImageValidCodeAction = new Action1<String>() {
        @Override
        public void call(String response) {
            PicVerifyInfo picVerifyInfo = new PicVerifyInfo();
            int resultCode = ParseUtil.parsePicVerifyInfo(response,picVerifyInfo);
            mPicVerifyInfo = picVerifyInfo;
            mView.showPicVerifyCode(resultCode,picVerifyInfo);
        }
    };

    Action1<String> verifyImageValidCodeAction = new Action1<String>() {
        @Override
        public void call(String response) {
        int resultCode = ParseUtil.parseJSONToResult(response);
            mView.showVerifyCodeResult(resultCode);
        }
    };

    public void getImageValidCode() {
        mView.showProgressDialog("",false);
        Observable<String> obImgCode = mPicVerifyModel.getImageValidCode();
        obImgCode.
                subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(getImageValidCodeAction);
    }

    public void verifyImageValidCode(String verifyCode,String verifyImageValidCodeMethod) {
        mView.showProgressDialog("",false);
        // Before any picture response has arrived, the code id is sent as an empty string.
        String codeId = "";
        if(mPicVerifyInfo != null){
            codeId = mPicVerifyInfo.getCodeId();
        }
        Observable<String> obverifyCode = mPicVerifyModel.verifyImageValidCode(codeId,verifyCode,verifyImageValidCodeMethod);
        obverifyCode.
                subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(verifyImageValidCodeAction);
    }
}
