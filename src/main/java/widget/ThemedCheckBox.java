package widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.internal.ThemeEnforcement;

import app.theme.ThemeColors;
import v4.StyleIds;
import v4.StyleableIds;

/**
 * Material-style checkbox whose constructor resolves its style through a wrapped theme context,
 * applies a button tint from the XML attributes when one is given, and records whether theme
 * colors are wanted.
 */
public class ThemedCheckBox extends AppCompatCheckBox {
  private static final int defStyleRes = StyleIds.checkBox;

  private static final int[][] stateSets = new int[][] {
      new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
      new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
      new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
      new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
  };

  private ColorStateList themeTintList;
  private boolean useMaterialThemeColors;

  public ThemedCheckBox(
      Context context,
      AttributeSet attrs) {
    this(context, attrs, v4.AttrIds.checkBoxStyle);
  }

  public ThemedCheckBox(
      Context context, AttributeSet attrs, int defStyleAttr) {
    super(
        overlay.ThemeOverlay.wrap(context, attrs, defStyleAttr, defStyleRes),
        attrs,
        defStyleAttr);
    // Reads the wrapped context back from the view so the attributes below resolve against the
    // overlaid theme instead of the caller's context.
    context = getContext();

    TypedArray attributes =
        ThemeEnforcement.obtainStyledAttributes(
            context,
            attrs,
            StyleableIds.checkBox,
            defStyleAttr,
            defStyleRes);
    if (attributes.hasValue(StyleableIds.checkBox_buttonTint)) {
      CompoundButtonCompat.setButtonTintList(
          this,
          resources.StyledResources.getColorStateList(context, attributes, StyleableIds.checkBox_buttonTint));
    }
    useMaterialThemeColors = attributes.getBoolean(StyleableIds.checkBox_useMaterialThemeColors, false);
    // The TypedArray must be recycled once its values have been read.
    attributes.recycle();
  }

  private ColorStateList getMaterialThemeColorsTintList() {
    // Built once and then cached, so theme colors that change after the first call are not picked
    // up.
    if (themeTintList == null) {
      int colorControlActivated = ThemeColors.getViewAttrColor(this, v4.AttrIds.colorControlActivated);
      int colorOnSurface = ThemeColors.getViewAttrColor(this, v4.AttrIds.colorOnSurface);
      int colorSurface = ThemeColors.getViewAttrColor(this, v4.AttrIds.colorSurface);
      int[] colors = new int[stateSets.length];
      // Entries line up with stateSets by index: enabled and checked use the activated color at
      // weight 1, enabled and unchecked use on-surface at 0.54, and both disabled states use
      // on-surface at 0.38.
      colors[0] = ThemeColors.blendColors(colorSurface, colorControlActivated, 1f);
      colors[1] = ThemeColors.blendColors(colorSurface, colorOnSurface, 0.54f);
      colors[2] = ThemeColors.blendColors(colorSurface, colorOnSurface, 0.38f);
      colors[3] = ThemeColors.blendColors(colorSurface, colorOnSurface, 0.38f);
      themeTintList = new ColorStateList(stateSets, colors);
    }
    return themeTintList;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // An explicit buttonTint from XML takes precedence, because the theme tint is applied only
    // when no tint list is present.
    if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
      setUseMaterialThemeColors(true);
    }
  }

  public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
    this.useMaterialThemeColors = useMaterialThemeColors;
    if (useMaterialThemeColors) {
      CompoundButtonCompat.setButtonTintList(
          this,
          getMaterialThemeColorsTintList());
    } else {
      // Passing false clears every button tint, including one that was set from the buttonTint
      // attribute.
      CompoundButtonCompat.setButtonTintList(this, null);
    }
  }
}
