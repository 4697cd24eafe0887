/*
 * Handles a Firebase registration-token refresh. When the token is non-empty and a user is logged
 * in, it subscribes to topics for the stored previous and current country. It then sends the
 * token, with the OEM sender ID, to the user service. A success result is recorded in shared
 * preferences.
 */
package com.mm.android.easy4ip.services;

import com.google.firebase.iid.FirebaseInstanceIdService;
import com.mm.android.common.baseclass.BaseSubscriber;
import com.mm.android.easy4ip.api.usermodule.ILocalUserProvider;
import com.mm.android.easy4ip.api.usermodule.IServiceUserProvider;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.android.logic.utility.SharedPreferAppUtility;
import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;

public class ReceivePhoneIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        final String token = CommonHelper.getRegistrationId();
        // An empty token or a logged-out state skips both the topic subscription and the server
        // update.
        if (token.length() != 0 && CommonHelper.isLogined(this)) {
            CommonHelper.subscribeTopic(
                    ARouterUtil.createProvider("/userModule/provider/LocalUserProvider", ILocalUserProvider.class).getPreCountry(),
                    ARouterUtil.createProvider("/userModule/provider/LocalUserProvider", ILocalUserProvider.class).getCountry());
            ARouterUtil.createProvider("/userModule/provider/ServiceUserProvider", IServiceUserProvider.class).modifyPhoneID(
                    token, OEMMoudle.instance().getSenderID(), new BaseSubscriber<Integer>() {
                        @Override
                        public void onResponse(Integer integer) {
                            // Only a result equal to ErrorHelper.SUCCESS sets the sent flag; any
                            // other result leaves it as it was.
                            if (integer == ErrorHelper.SUCCESS) {
                                SharedPreferAppUtility.setIsSendService(true);
                            }
                        }
                    });
        }
    }
}
