/*
 * Resolves a control's normal and pressed colours once in setColor and keeps them for the getters
 * and setNormalBackground. Each string goes through resolve, which reads an "@" value as a
 * resource id or name and any other value with Color.parseColor, falling back to a given default.
 */
package com.mm.uc;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * A control's normal and pressed colours, each given as a colour resource reference ("@123" or
 * "@color/name") or a literal ("#RRGGBB"); what can't be read keeps the default.
 */
public class ControlColor {
    private int mNormalColor = Color.GRAY;
    private int mPressedColor = Color.GRAY;

    public void setColor(Context context, String normal, String pressed, int defaultColor) {
        mNormalColor = resolve(context, normal, defaultColor);
        // The pressed colour falls back to the resolved normal colour, not to defaultColor:
        // setColor(ctx, "#FF0000", null, Color.GRAY) gives red for both.
        mPressedColor = resolve(context, pressed, mNormalColor);
    }

    private static int resolve(Context context, String value, int defaultColor) {
        if (value == null) {
            return defaultColor;
        }
        if (value.startsWith("@")) {
            String ref = value.substring(1);
            // With a null type, getIdentifier needs the type inside the name, as in "color/name";
            // a name it can't find gives 0, which keeps the default.
            int id = ref.matches("\\d+") ? Integer.parseInt(ref)
                    : context.getResources().getIdentifier(ref, null, context.getPackageName());
            try {
                return id != 0 ? context.getResources().getColor(id) : defaultColor;
            } catch (RuntimeException e) {
                // A missing resource, or one that is not a colour, throws and keeps the default.
                return defaultColor;
            }
        }
        return isColorValue(value) ? getColorValue(value) : defaultColor;
    }

    public int getNormalColor() {
        return mNormalColor;
    }

    public int getPressedColor() {
        return mPressedColor;
    }

    public void setNormalBackground(View view) {
        view.setBackgroundColor(mNormalColor);
    }

    /**
     * Color.parseColor also accepts colour names such as "red", so those count as colour values
     * too.
     */
    public static boolean isColorValue(String value) {
        try {
            Color.parseColor(value);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static int getColorValue(String value) {
        return Color.parseColor(value);
    }
}
