package com.mm.android.easy4ip.message.manager;

import com.mm.android.easy4ip.share.helper.CommonHelper;

/**
 * Picks the handler of a received push: topic pushes are system or advertising notices, the others
 * are alarms.
 */
public class MessageCenterFactory {
    private static final MessageCenterFactory INSTANCE = new MessageCenterFactory();

    public static MessageCenterFactory instance() {
        return INSTANCE;
    }

    public BaseMessageCenter createMessageCenter(String from, String collapseKey) {
        if (CommonHelper.isSystemPush(from)) {
            return new SystemMessageCenter();
        }
        return new AlarmMessageCenter();
    }
}
