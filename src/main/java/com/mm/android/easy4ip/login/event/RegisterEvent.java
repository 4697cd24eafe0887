/*
 * Event posted on EventBus during the register and password-recovery flows; the constants are the
 * values stored under the registerEventType bundle key.
 */
package com.mm.android.easy4ip.login.event;

import android.os.Bundle;

import com.mm.android.common.baseclass.MessageEvent;

public class RegisterEvent extends MessageEvent {


    // 初始化主UI界面
    public static final int INIT_MAIN_UI = 1;
    // 更新提示语
    public static final int UPDATE_HINT = 2;
    // 当前步骤结束
    public static final int STEP_FINISH = 3;


    public RegisterEvent(Bundle bundle) {
        super(bundle);
    }
}
