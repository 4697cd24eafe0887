/*
 * Static helpers for the register and password-recovery screens. The hint, main UI and step-finish
 * methods pack values into a Bundle, wrap it in a RegisterEvent and post it on the default
 * EventBus, so the Bundle key strings are the contract with subscribers. The other methods animate
 * views, open the privacy policy page, and map between country names and codes by scanning the
 * countries XML resource.
 */
package com.mm.android.easy4ip.login.helper;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.mm.android.common.customview.CommonWebViewActivity;
import com.mm.android.easy4ip.login.R;
import com.mm.android.easy4ip.login.event.RegisterEvent;
import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;
import com.mm.easy4ip.dhcommonlib.utils.LanguageUtil;

import org.greenrobot.eventbus.EventBus;

public class RegisterHelper {
    // 当前流程为注册流程
    public static final int REGISTER_STEP = 0;
    // 当前流程为找回密码流程
    public static final int FORGET_STEP = 1;

    // 错误提示
    public static final int HINT_TYPE_ERROR = 2;
    // 一般提示
    public static final int HINT_TYPE_NORMAL = 3;

    /**
     * 内容滚动
     */
    public static void scrollToPosition(final View view, int x,
                                        int y) {
        // Given one value, ofInt animates from the view's current scroll offset to x and y; both
        // animators run together over 200 ms.
        final ObjectAnimator xTranslate = ObjectAnimator.ofInt(view, "scrollX",
                x);
        final ObjectAnimator yTranslate = ObjectAnimator.ofInt(view, "scrollY",
                y);
        AnimatorSet animator = new AnimatorSet();
        animator.setDuration(200);
        animator.playTogether(xTranslate, yTranslate);
        animator.start();
    }

    /**
     * 滑动视图
     */
    public static void slideView(final View view, final float startY,
                                 final float endY) {
        // TranslateAnimation only shifts where the view is drawn, not its layout bounds, so the
        // end listener below moves the real bounds.
        TranslateAnimation animation = new TranslateAnimation(0, 0, startY, endY);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(200);

        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                int left = view.getLeft();
                // The top moves by the slide distance: top 300, startY 0 and endY -120 give 180.
                // The cast drops any fraction, so a distance of -120.6 moves the view by -120.
                int top = view.getTop() + (int) (endY - startY);
                int width = view.getWidth();
                int height = view.getHeight();
                // Clearing the animation before layout leaves the new bounds as the only offset
                // used when drawing.
                view.clearAnimation();
                view.layout(left, top, left + width, top + height);
            }
        });
        view.startAnimation(animation);
    }

    /**
     * isShowHint tells receivers to show the hint rather than hide it; this overload also sends
     * registerStepError.
     */
    public static void showHint(int registerHintType, String stepHint, int stepError) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowHint", true);
        bundle.putInt("registerHintType", registerHintType);
        bundle.putInt("registerEventType", RegisterEvent.UPDATE_HINT);
        bundle.putString("registerStepHint", stepHint);
        bundle.putInt("registerStepError", stepError);
        RegisterEvent registerEvent = new RegisterEvent(bundle);
        EventBus.getDefault().post(registerEvent);
    }

    /**
     * Omits registerStepError, so a receiver that reads it with Bundle.getInt gets the default 0.
     */
    public static void showHint(int registerHintType, String stepHint) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowHint", true);
        bundle.putInt("registerHintType", registerHintType);
        bundle.putString("registerStepHint", stepHint);
        bundle.putInt("registerEventType", RegisterEvent.UPDATE_HINT);
        RegisterEvent registerEvent = new RegisterEvent(bundle);
        EventBus.getDefault().post(registerEvent);
    }

    /**
     * Sends only isShowHint=false and the event type; the hint type and text are absent.
     */
    public static void hideHint() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowHint", false);
        bundle.putInt("registerEventType", RegisterEvent.UPDATE_HINT);
        RegisterEvent registerEvent = new RegisterEvent(bundle);
        EventBus.getDefault().post(registerEvent);
    }

    public static void initMainUI(boolean isShowLogin, boolean isShowBack, String stepTitle) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowBack", isShowBack);
        bundle.putBoolean("isShowLogin", isShowLogin);
        bundle.putString("registerStepTitle", stepTitle);
        bundle.putInt("registerEventType", RegisterEvent.INIT_MAIN_UI);
        RegisterEvent registerEvent = new RegisterEvent(bundle);
        EventBus.getDefault().post(registerEvent);
    }

    /**
     * Carries the event type and nothing else.
     */
    public static void stepFinish() {
        Bundle bundle = new Bundle();
        bundle.putInt("registerEventType", RegisterEvent.STEP_FINISH);
        RegisterEvent registerEvent = new RegisterEvent(bundle);
        EventBus.getDefault().post(registerEvent);
    }

    /**
     * The context must be able to start an activity as it is, because no new-task flag is added.
     */
    public static void gotoEasy4ipPolicy(Context context) {
        Intent intent = new Intent();
        intent.putExtra("WEBTITLE", context.getResources().getString(R.string.login_safe));
        // Base, language and suffix are joined with no separator: base B, language en and client
        // id C give Ben.html?client-id=C.
        intent.putExtra("URL", OEMMoudle.instance().getPrivacyPolicy() + LanguageUtil.getLanAbbreviation(context) + ".html?client-id=" + OEMMoudle.instance().getClientId());
        intent.setClass(context, CommonWebViewActivity.class);
        context.startActivity(intent);
    }

    public static String getCountryByCode(Context context, String code) {
        // Walks every item element in document order, reading the name attribute as the country
        // and the element text as the code. The first item whose text equals code wins.
        XmlResourceParser xrp = context.getResources().getXml(R.xml.countries);
        String name = null;
        if (xrp != null) {
            try {
                while (xrp.getEventType() != XmlResourceParser.END_DOCUMENT) {
                    if (xrp.getEventType() == XmlResourceParser.START_TAG && xrp.getName().equals("item")) {
                        name = xrp.getAttributeValue(null, "name");
                        // nextText leaves the parser on the item's end tag, which the next() below
                        // steps past.
                        String codeName = xrp.nextText();
                        if (codeName.equals(code)) {
                            return name;
                        }
                    }
                    xrp.next();
                }
            } catch (Exception e) {
                // Any parse error is printed, and the search falls through to the empty result.
                e.printStackTrace();
            } finally {
                // Runs on every exit, including the early return on a match.
                xrp.close();
            }
        }
        // No match gives an empty string, never null.
        return "";
    }

    public static String getCodeByCountry(Context context, String country) {
        XmlResourceParser xrp = context.getResources().getXml(R.xml.countries);
        if (xrp != null) {
            try {
                String codeName = null;
                while (xrp.getEventType() != XmlResourceParser.END_DOCUMENT) {
                    if (xrp.getEventType() == XmlResourceParser.START_TAG && xrp.getName().equals("item")) {
                        String name = xrp.getAttributeValue(null, "name");
                        codeName = xrp.nextText();
                        // Matches on the name attribute and returns the text. An item without the
                        // attribute makes name null, so the equals call throws and the catch ends
                        // with an empty result.
                        if (name.equals(country)) {
                            return codeName;
                        }
                    }
                    xrp.next();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                xrp.close();
            }
        }
        return "";
    }
}
