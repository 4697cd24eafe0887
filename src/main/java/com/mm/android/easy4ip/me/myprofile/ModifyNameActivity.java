/*
 * Edits the user's nickname. ModifyNameController handles the title buttons, clicks and text
 * changes, and calls back through IModifyNameView. Input is capped at 20 characters. The box is
 * prefilled only when the stored nickname differs from the user name ignoring case; otherwise it
 * starts empty with save disabled.
 */
package com.mm.android.easy4ip.me.myprofile;

import android.os.Bundle;
import android.text.InputFilter;

import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.common.customview.ClearEditText;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.api.usermodule.ILocalUserProvider;
import com.mm.android.easy4ip.me.myprofile.controller.ModifyNameController;
import com.mm.android.easy4ip.me.myprofile.minterface.IModifyNameView;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;

public class ModifyNameActivity extends BaseActivity implements IModifyNameView{

    @InjectView(R.id.common_edit_text_title)
    private CommonTitle mTitle;
    @InjectView(R.id.common_edit_text_content)
    private ClearEditText mNameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.common_edit_text_layout);

        super.onCreate(savedInstanceState);

        init();
    }

    private void init() {
        ModifyNameController controller =  new ModifyNameController(this, this);
        mTitle.setRightIcon(R.drawable.common_save_selector);
        mTitle.setLeftListener(controller);
        mTitle.setRightListener(controller);

        mTitle.setTitleText(getResources().getString(R.string.me_my_profile_name));
        // Caps input at 20 characters, pasted text included.
        mNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        mNameEdit.addTextChangedListener(controller);
        mNameEdit.setHint(getResources().getString(R.string.me_myprofile_input_nick_name));
        mNameEdit.setOnClickListener(controller);

        ILocalUserProvider localUserProvider = ARouterUtil.createProvider("/userModule/provider/LocalUserProvider", ILocalUserProvider.class);
        String nickName = localUserProvider.getNickName();
        // A nickname equal to the user name ignoring case, for example "ABC" for "abc", counts as
        // unset.
        if(!nickName.toLowerCase().equals(localUserProvider.getUserName().toLowerCase())){
            mNameEdit.setText(nickName);
            // Moves the cursor to the end of the prefilled name.
            mNameEdit.setSelection(nickName.length());
            mTitle.setRightEnable(true);
        }else {
            mTitle.setRightEnable(false);
        }
    }

    @Override
    public String getName() {
        // Trimmed, so leading and trailing spaces are not returned.
        return mNameEdit.getEditableText().toString().trim();
    }

    @Override
    public void showProgress(String msg) {
        showProgressDialog(msg, false);
    }

    @Override
    public void hideProgress() {
        hideProgressDialog();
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
    public void viewFinish() {
        finish();
    }

    @Override
    public void saveEnable(boolean enabled) {
        mTitle.setRightEnable(enabled);
    }
}
