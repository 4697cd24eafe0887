/*
 * Shows the signed-in user's profile (name, account, country and avatar) read from the local user
 * provider, and hands taps to MyProfileController. The controller calls back to open the country
 * picker with request 152 or to show the photo pop window. Their results come back through
 * onActivityResult. Picked or captured images are cropped, then the crop is compressed and passed
 * to the controller's updateImage, and a picked country name replaces the shown one.
 */
package com.mm.android.easy4ip.me.myprofile;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.api.usermodule.ILocalUserProvider;
import com.mm.android.easy4ip.me.myprofile.controller.MyProfileController;
import com.mm.android.easy4ip.me.myprofile.minterface.IMyProfileView;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.easy4ip.share.views.MLImageView;
import com.mm.android.easy4ip.share.views.popwindow.PhotoPopWindow;
import com.mm.android.easy4ip.share.views.popwindow.PopWindowFactory;
import com.mm.android.logic.utility.SDsolutionUtility;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyProfileActivity extends BaseActivity implements IMyProfileView {
    @InjectView(R.id.me_myprofile_photo)
    private MLImageView mPhotoView;
    @InjectView(R.id.me_myprofile_photo_ll)
    private LinearLayout mPhotoEditLl;
    @InjectView(R.id.me_myprofile_name_ll)
    private LinearLayout mNameEditLl;
    @InjectView(R.id.me_myprofile_title)
    private CommonTitle mTitle;
    @InjectView(R.id.me_myprofile_name)
    private TextView mNickName;
    @InjectView(R.id.me_myprofile_email)
    private TextView mEmailAddr;
    @InjectView(R.id.me_myprofile_password)
    private TextView mPasswordText;
    @InjectView(R.id.me_myprofile_country_layout)
    private LinearLayout mCountryRl;
    @InjectView(R.id.me_myprofile_country_tx)
    private TextView mCountry;
    @InjectView(R.id.me_myprofile_photo_unfold)
    private ImageView mPhotoUnfold;
    @InjectView(R.id.me_myprofile_name_unfold)
    private ImageView mNameUnfold;
    @InjectView(R.id.me_myprofile_account_unfold)
    private ImageView mAccountUnfold;
    private MyProfileController mController;
    private PhotoPopWindow mPopWindow;
    private Uri mCropImageUri;
    private File mPhotoFile;
    /**
     * Country code stored for the user; empty means none has been chosen.
     */
    private String country;
    private ILocalUserProvider mLocalUserProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.me_myprofile);
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the shown name is read again when returning from other screens;
        // an empty nickname falls back to the user name.
        String nickName = mLocalUserProvider.getNickName();
        if(nickName.length() == 0){
            mNickName.setText(mLocalUserProvider.getUserName());
        }else {
            mNickName.setText(nickName);
        }
    }

    private void init() {
        mLocalUserProvider = ARouterUtil.createProvider("/userModule/provider/LocalUserProvider", ILocalUserProvider.class);
        String photoRootPath = SDsolutionUtility.getThumbPath();
        // Avatar path is the thumbnail folder plus the lower-cased user name plus ".jpg", so
        // "UserA" and "usera" share one file.
        mPhotoFile = new File(photoRootPath, mLocalUserProvider.getUserName().toLowerCase() + ".jpg");

        mController = new MyProfileController(this, this);
        mPhotoView.setOnClickListener(mController);
        mPhotoEditLl.setOnClickListener(mController);
        mNameEditLl.setOnClickListener(mController);
        mPasswordText.setOnClickListener(mController);
        mTitle.setLeftListener(mController);
        mCountryRl.setOnClickListener(mController);
        mEmailAddr.setText(mLocalUserProvider.getUserName());

        updatePhoto();

        // Non-zero user type means a third-party login
        if(mLocalUserProvider.getUserType() != 0){
            initThirdLoginView();
        }

        country = mLocalUserProvider.getCountry();
        // Maps the stored code to its display name through the countries XML; if no entry matches,
        // the view keeps its layout text.
        if(!"".equals(country)){
            List<Map<String, String>> list = getData();
            for(int i=0; i<list.size();i++){
                if(country.equals(list.get(i).get("value"))){
                    String countryName = list.get(i).get("name");
                    mCountry.setText(countryName);
                    break;
                }
            }
        }else {
            mCountry.setText(getResources().getString(R.string.common_please_choose));
        }
    }

    /**
     * Same parse as in ModifyCountryActivity but into a local list. Any exception is logged and
     * the entries read so far are returned; the parser is closed afterwards.
     */
    private List<Map<String,String>> getData(){
        List<Map<String,String>> list = new ArrayList<>();
        XmlResourceParser xmlResourceParser=getResources().getXml(R.xml.countries);

        try{
            if(xmlResourceParser != null){
                while(xmlResourceParser.getEventType()!=XmlResourceParser.END_DOCUMENT){
                    if(xmlResourceParser.getEventType()==XmlResourceParser.START_TAG)
                    {
                        if(xmlResourceParser.getName().equals("item")){
                            Map<String, String> map = new HashMap<>();
                            String name = xmlResourceParser.getAttributeValue(null, "name");
                            map.put("name", name);
                            map.put("value",xmlResourceParser.nextText());
                            list.add(map);
                        }
                    }
                    xmlResourceParser.next();
                }
            }

        }catch (Exception e)
        {
            e.printStackTrace();
        }
        if(xmlResourceParser != null){
            xmlResourceParser.close();
        }
        return list;
    }

    @Override
    public void showPopupWindow() {
        // Kept so request 143 can read the photo URI the window recorded.
        mPopWindow = (PhotoPopWindow) new PopWindowFactory().createPopWindow(this, true, AppConstant.PopWindowType.PhotoPOP, null);
    }

    @Override
    public void viewFinish() {
        finish();
    }

    @Override
    public void goOther(Class other) {
        Intent intent = new Intent(this, other);
        startActivity(intent);
    }

    @Override
    public void showProDialog() {
        showProgressDialog("", false);
    }

    @Override
    public void hideProDialog() {
        hideProgressDialog();
    }

    @Override
    public void updatePhoto() {
        // The default image is set first, so a missing permission or file leaves it in place; the
        // file path is wrapped into a file-scheme URI for setImageURI.
        mPhotoView.setImageResource(R.drawable.me_nophoto_n);
        if (CommonHelper.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if(mPhotoFile.exists()){
                String photoUri = ImageDownloader.Scheme.FILE.wrap(mPhotoFile.getPath());
                mPhotoView.setImageURI(Uri.parse(photoUri));
            }
        }
    }

    @Override
    public void showToastInfo(String info) {
        showToast(info);
    }

    @Override
    public void showToastInfo(String info, int error) {
        showToast(info, error);
    }

    @Override
    public void initThirdLoginView() {
        // Hides the password and edit arrows and disables the photo and name rows for accounts of
        // non-zero type.
        mPasswordText.setVisibility(View.GONE);
        mPhotoUnfold.setVisibility(View.GONE);
        mNameUnfold.setVisibility(View.GONE);
        mAccountUnfold.setVisibility(View.GONE);
        mPhotoEditLl.setEnabled(false);
        mNameEditLl.setEnabled(false);
    }

    @Override
    public void startActivityforResult(Context context, int type) {
        switch (type){
            case 152:
                Intent intent = new Intent();
                intent.setClass(this, ModifyCountryActivity.class);
                // The placeholder text is sent as "", which makes ModifyCountryActivity guess the
                // country from the SIM or locale.
                if(getResources().getString(R.string.common_please_choose).equals(mCountry.getText().toString())){
                    intent.putExtra("countryName", "");
                }else {
                    intent.putExtra("countryName", mCountry.getText().toString());
                }
                startActivityForResult(intent, 152);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for every request.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case 142:
                    if (data != null && data.getData() != null) {
                        // mCropImageUri is shared: 142 and 143 set it when cropping starts, and
                        // 144 reads it when the crop returns.
                        mCropImageUri = CommonHelper.cropImage(this, data.getData(), false, false);
                    } else {
                        showToastInfo(getString(R.string.common_get_photo_failed));
                    }
                    break;
                case 143:
                    // Request 143 takes the photo URI from the pop window instead of the result
                    // intent.
                    if (mPopWindow != null && mPopWindow.getPhotoUri() != null) {
                        mCropImageUri = CommonHelper.cropImage(this, mPopWindow.getPhotoUri(), false, true);
                    } else {
                        showToastInfo(getString(R.string.common_get_photo_failed));
                    }
                    break;
                case 144:
                    if (mCropImageUri != null) {
                        byte[] imageByte = CommonHelper.compressImage(this, mCropImageUri);
                        // A null compression result is dropped without a message.
                        if (imageByte != null) {
                            mController.updateImage(imageByte);
                        }
                    } else {
                        showToastInfo(getString(R.string.common_get_photo_failed));
                    }
                    break;
                case 152:
                    // Reads "countryName" as sent by ModifyCountryActivity.updateCountry.
                    String countryName = data.getStringExtra("countryName");
                    mCountry.setText(countryName);
                    break;
                default:
                    break;
            }
        }
    }
}
