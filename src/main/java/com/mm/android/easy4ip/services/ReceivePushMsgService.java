/*
 * Routes each incoming Firebase message, while a user is logged in, to a message center that the
 * factory chooses by the sender and collapse key.
 */
package com.mm.android.easy4ip.services;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mm.android.easy4ip.message.manager.MessageCenterFactory;
import com.mm.android.easy4ip.share.helper.CommonHelper;

public class ReceivePushMsgService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages that arrive while logged out are dropped.
        if (CommonHelper.isLogined(this)) {
            // For system pushes the handler gets the message's data map; for other pushes it gets
            // the collapse key instead.
            if (CommonHelper.isSystemPush(remoteMessage.getFrom())) {
                MessageCenterFactory.instance().createMessageCenter(remoteMessage.getFrom(), remoteMessage.getCollapseKey()).handleMessage(this, remoteMessage.getFrom(), remoteMessage.getData());
            } else {
                MessageCenterFactory.instance().createMessageCenter(remoteMessage.getFrom(), remoteMessage.getCollapseKey()).handleMessage(this, remoteMessage.getFrom(), remoteMessage.getCollapseKey());
            }
        }
    }
}
