/*
 * Checks the shared helpers' rules through their static calls: password codes, strength scores and
 * input filtering, plan time conversions, cloud JSON answers, and the OEM server config read from
 * the app's XML. Each test calls the helpers directly and compares fixed results.
 */
package com.mm.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.SpannableString;

import com.mm.android.common.utility.CommonUtils;
import com.mm.android.common.utility.FileUtils;
import com.mm.android.common.utility.PasswordCheckRules;
import com.mm.android.easy4ip.share.helper.PlaybackHelper;
import com.mm.android.easy4ip.share.views.PassWordFilter;
import com.mm.easy4ip.dhcommonlib.base.BaseResponse;
import com.mm.easy4ip.dhcommonlib.oem.ConfigParser;
import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;
import com.mm.easy4ip.dhcommonlib.utils.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules of the shared helpers: passwords, plan times, digests, cloud answers, OEM config. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonRulesTest {

    @Test
    public void passwordRulesReportTheFirstBrokenRule() {
        // A valid password with an equal confirmation gives 60000; an unequal confirmation gives
        // 60001.
        assertEquals(60000, PasswordCheckRules.checkPasswordValidation("abc12345", "abc12345"));
        assertEquals(60001, PasswordCheckRules.checkPasswordValidation("abc12345", "abc12346"));
        assertEquals(60002, PasswordCheckRules.checkPasswordValidation("ab12", "ab12"));
        // A 35-character password is too long and gives 60002, like the 4-character one, whatever
        // the confirmation.
        assertEquals(60002, PasswordCheckRules.checkPasswordValidation("a1234567890123456789012345678901234", "x"));
        assertEquals(60003, PasswordCheckRules.checkPasswordValidation("12345678", "12345678"));
        // A space or an empty password gives 59999; digits alone give 60003.
        assertEquals(59999, PasswordCheckRules.checkPasswordValidation("abc 12345", "abc 12345"));
        assertEquals(59999, PasswordCheckRules.checkPasswordValidation("", ""));
        // A rule broken by the password is reported before a differing confirmation.
        assertEquals(60002, PasswordCheckRules.checkPasswordValidation("ab1", "zz"));
    }

    @Test
    public void passwordStrengthFollowsKindsAndLength() {
        assertEquals(0, PasswordCheckRules.getPwdStrength(""));
        // Four kinds of character in 4 characters, or one kind in 8, stay under 50; two kinds in 8
        // reach 50 to 69; three kinds reach 70 or more.
        assertTrue(PasswordCheckRules.getPwdStrength("Ab1!") < 50);
        assertTrue(PasswordCheckRules.getPwdStrength("abcdefgh") < 50);
        int two = PasswordCheckRules.getPwdStrength("abcd1234");
        assertTrue(two >= 50 && two < 70);
        assertTrue(PasswordCheckRules.getPwdStrength("Abcd1234") >= 70);
    }

    @Test
    public void passwordFilterDropsCharactersOutsideTheSet() {
        // An InputFilter that returns null keeps the typed text; returned text replaces it, so "a
        // b1" is entered as "ab1".
        PassWordFilter filter = new PassWordFilter();
        SpannableString dest = new SpannableString("");
        assertNull(filter.filter("ab1!", 0, 4, dest, 0, 0));
        assertEquals("ab1", filter.filter("a b1", 0, 4, dest, 0, 0).toString());
    }

    @Test
    public void planTimesConvertAndOverlap() {
        // 08:30, with or without the colon, is 8 * 3600 + 30 * 60 = 30600 seconds into the day.
        assertEquals(30600, CommonUtils.convertTimeInfo("0830"));
        assertEquals(30600, CommonUtils.convertTimeInfo("08:30"));
        assertEquals("08:30", CommonUtils.formatTime2String(30600));
        assertEquals("T083000", CommonUtils.assembleTimeInfo("0830"));
        assertTrue(CommonUtils.isTimePeriodOverlap("0800", "1000", "0930", "1100"));
        // Periods that only touch at 10:00 do not overlap.
        assertFalse(CommonUtils.isTimePeriodOverlap("0800", "1000", "1000", "1100"));
        assertEquals(-1, CommonUtils.findStrPosition(new String[]{"Monday"}, "Sunday"));
        // Below an hour the result is minutes:seconds; 3725 = 3600 + 120 + 5 adds the hour field.
        assertEquals("01:15", PlaybackHelper.secondToTime(75));
        assertEquals("01:02:05", PlaybackHelper.secondToTime(3725));
        // The snapshot file name starts with its date digits, which come back split by dashes.
        assertEquals("2024-03-05", FileUtils.getPathName("/sd/snapshot/20240305101500.jpg"));
    }

    /**
     * The field name matches the "Token" key inside Data; the extra "Time" key has no field and is
     * skipped.
     */
    public static class Token {
        String Token;
    }

    @Test
    public void cloudAnswersParseIntoTheEnvelope() {
        BaseResponse<Token> answer = JsonUtil.getResponseFromJson(
                "{\"Result\":20000,\"Data\":{\"Token\":\"t1\",\"Time\":60}}", Token.class);
        assertEquals(20000, answer.getResult());
        assertEquals("t1", answer.getData().Token);
        assertEquals(40001, JsonUtil.getResponseFromJson("{\"Result\":40001}", BaseResponse.class).getResult());
        // Text that is not JSON yields null rather than an exception.
        assertNull(JsonUtil.getResponseFromJson("not json", BaseResponse.class));
        // parseJSONToInt finds "Time" inside Data; a missing key gives -1.
        assertEquals(60, JsonUtil.parseJSONToInt("{\"Result\":20000,\"Data\":{\"Time\":60}}", "Time"));
        assertEquals(-1, JsonUtil.parseJSONToInt("{\"Result\":20000}", "Time"));
    }

    @Test
    public void oemConfigPointsServersAtThisMachine() {
        // The config is parsed from the application before the singleton's values are read; the
        // servers must point at the loopback host.
        ConfigParser.parseConfigXml(RuntimeEnvironment.getApplication());
        OEMMoudle oem = OEMMoudle.instance();
        assertEquals("127.0.0.1", oem.getUsServerAddr());
        assertEquals("8080", oem.getUsServerAddrPortHttp());
        assertEquals("false", oem.getHttpsEnable());
        assertEquals(8800, oem.getP2pInfo().getPort());
        assertEquals("127.0.0.1", oem.getP2pInfo().getP2PServer());
    }
}
