/*
 * Integer error codes in two groups: client-side login failures starting at 20001, and server
 * response codes where 20000 is success and the 4xxxx and 5xxxx values are named failures.
 */
package com.mm.easy4ip.dhcommonlib;

public class ErrorCode {
    private static final int BASE_ERROR_CODE = 10000;

    public interface LoginModule{
        int FACEBOOK_AUTHORIZE_FAILED = 20001;
        int GET_FACEBOOK_USER_INFO_ERROR = 20002;
    }

    public interface ServiceErrorCode{
        int SUCCESS = 20000;
        int USER_OR_PASSWORD_ERROR = 40001;
        int USER_LOGIN_ELSEWHERE = 40006;
        int IP_IN_BLOCK_LIST = 40050;
        int TOKEN_INVALID = 40112;
        int ACCOUNT_LOCKED = 40225;;
        int MAIL_NOT_SIGNED_UP = 40218;
        int MAIL_REGISTERED = 40217;
        int VERIFY_CODE_NOT_EXIT_OR_EXPIRED = 40219;
        int VERIFY_CODE_WRONG = 40220;
        int USER_NOT_ACTIVIVATED = 50010;
    }

    /**
     * 2 × 10000 = 20000, the number just below the LoginModule codes and equal to
     * ServiceErrorCode.SUCCESS.
     */
    private static final int LOGIN_MODULE_ERROR_CODE = 2*BASE_ERROR_CODE;
}
