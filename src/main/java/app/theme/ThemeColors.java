/*
 * Static color helpers built on AndroidX ColorUtils. Some resolve theme attributes through
 * ThemeAttributes, either with a default or by throwing. Others scale alpha values or composite
 * one color over another.
 */
package app.theme;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import resources.ThemeAttributes;

public abstract class ThemeColors {
    /**
     * Multiplies the color's own alpha by alpha/255 using integer division. Example: alpha 200
     * with 128 gives 25600/255, which is 100.
     */
    public static int scaleAlpha(int color, int alpha) {
        return  ColorUtils.setAlphaComponent(color,  (Color.alpha(color) * alpha) / 255);
    }

    public static int getThemeColor(Context context, int attr, int defaultValue) {
        TypedValue value = ThemeAttributes.resolve(context, attr);
        // A null resolution yields defaultValue. Otherwise the attribute's raw data is returned.
        return value != null ? value.data : defaultValue;
    }

    public static int getThemeColorByName(Context context, int attr, String name) {
        return ThemeAttributes.resolveOrThrow(context, attr, name);
    }

    public static int getViewAttrColor(View view, int attr) {
        return ThemeAttributes.resolveOrThrowForView(view, attr);
    }

    public static int getViewColorOrDefault(View view, int attr, int defaultValue) {
        return getThemeColor(view.getContext(), attr, defaultValue);
    }

    public static boolean isColorLight(int color) {
        // 0, which is transparent black, is always treated as dark. Other colors count as light
        // above 0.5 luminance.
        return color != 0 &&  ColorUtils.calculateLuminance(color) > 0.5d;
    }

    /**
     * Composites overlayColor over backgroundColor.
     */
    public static int withAlpha(int backgroundColor, int overlayColor) {
        return  ColorUtils.compositeColors(overlayColor, backgroundColor);
    }

    public static int blendColors(int backgroundColor, int overlayColor, float alphaFraction) {
        // The overlay alpha is scaled before compositing. Example: alpha 255 with fraction 0.4
        // rounds to 102.
        return withAlpha(backgroundColor,  ColorUtils.setAlphaComponent(overlayColor, Math.round(Color.alpha(overlayColor) * alphaFraction)));
    }

    public static int blendViewColors(View view, int backgroundAttr, int overlayAttr, float alphaFraction) {
        // Both attributes must resolve, or resolveOrThrowForView fails before blending.
        return blendColors(getViewAttrColor(view, backgroundAttr), getViewAttrColor(view, overlayAttr), alphaFraction);
    }
}
