/*
 * TextView that reads font names, a selected-state font, letter spacing, a shadow and maxLines
 * from XML attributes. The platform's letter spacing is used where it is available. Otherwise
 * spacing is emulated: applyLetterSpacing inserts a no-break space between characters and scales
 * each one horizontally. In compat mode setText stores the text and routes it through applyText so
 * the spacing is applied again. loadFont is empty, so font names are kept but never change the
 * typeface.
 */
package com.md.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class FontTextView extends TextView {

    /**
     * When true, every instance uses the emulated letter-spacing path whatever the API level.
     */
    private static boolean forceCompat = false;
    /**
     * Last text received in compat mode, with null replaced by an empty string, so applyText
     * always has something to render.
     */
    private CharSequence text = "";
    private float letterSpacing;
    /**
     * Cached so that getMaxLines can return it; it is -1 when the XML gives no maxLines.
     */
    private int maxLines;
    private String fontName;
    private String selectedFontName;
    /**
     * Becomes true only when the getLetterSpacing call in loadAttributes succeeds.
     */
    private boolean letterSpacingSupported = false;

    public FontTextView(Context context, String fontName) {
        super(context);
        // In the layout editor, font loading is skipped.
        if (this.isInEditMode()) {
            return;
        }

        this.fontName = fontName;
        loadFont(fontName);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (this.isInEditMode()) {
            return;
        }

        loadAttributes(context, attrs);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        loadAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray attributeArray = context.obtainStyledAttributes(attrs, com.cynenia.view.R.styleable.FontTextView, 0, 0);
        fontName = attributeArray.getString(com.cynenia.view.R.styleable.FontTextView_ttfNameTextView);
        selectedFontName = attributeArray.getString(com.cynenia.view.R.styleable.FontTextView_ttfNameTextViewSelected);
        letterSpacing = attributeArray.getFloat(com.cynenia.view.R.styleable.FontTextView_letterSpacing, 0.0f);
        float shadowRadius = attributeArray.getDimension(com.cynenia.view.R.styleable.FontTextView_shadowRadius, 0.0f);
        float shadowDx = attributeArray.getDimension(com.cynenia.view.R.styleable.FontTextView_shadowDx, 0.0f);
        float shadowDy = attributeArray.getDimension(com.cynenia.view.R.styleable.FontTextView_shadowDy, 0.0f);
        int shadowColor = attributeArray.getColor(com.cynenia.view.R.styleable.FontTextView_shadowColor, 0);


        // A shadow is drawn only when a non-zero colour is given; colour 0 clears any shadow on
        // the paint.
        if (shadowColor != 0) {
            this.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);

        } else {
            getPaint().clearShadowLayer();
        }

        attributeArray.recycle();

        // A second attribute read picks up Android's own maxLines, which the custom styleable does
        // not cover.
        attributeArray = context.obtainStyledAttributes(attrs, new int[]{
                android.R.attr.maxLines
        });
        maxLines = attributeArray.getInt(0, -1);
        attributeArray.recycle();

        loadFont(fontName);

        // On platforms without getLetterSpacing the call throws, and support stays false. On
        // success, letterSpacing is replaced by the platform's current value.
        try {
            letterSpacing = this.getLetterSpacing();
            letterSpacingSupported = true;
        } catch (Exception e) {
        } catch (Error e) {
        }

        // In compat mode, setting the current text again sends it through setText and applyText,
        // so the spacing spans are added.
        if (forceCompat || (!letterSpacingSupported && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)) {
            if (letterSpacing != 0) {
                setText(getText());
            }
        }
    }

    // Typefaces are not applied; the font name is accepted but ignored.
    private void loadFont(String fontName) {
    }

    @Override
    public void setSelected(boolean selected) {
        // Fonts are swapped only when a selected-state font is configured; otherwise only the
        // selected state changes.
        if (selectedFontName != null) {
            if (selected) {
                loadFont(selectedFontName);
            } else {
                loadFont(fontName);
            }
        }
        super.setSelected(selected);
    }

    @Override
    public int getMaxLines() {
        return maxLines;
    }

    @Override
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        super.setMaxLines(maxLines);
    }

    private void applyText() {
        // Zero spacing renders the text as it is. Any other value renders the spaced Spannable.
        if (letterSpacing == 0) {
            super.setText(text, BufferType.NORMAL);
        } else {
            super.setText(applyLetterSpacing(text, letterSpacing), BufferType.SPANNABLE);
        }
    }

    public static Spannable applyLetterSpacing(CharSequence text, float letterSpacing) {

        if (text == null) {
            return null;
        } else if (text.length() < 2) {
            return (text instanceof Spannable) ? (Spannable) text : new SpannableString(text);
        }
        SpannableStringBuilder builder = text instanceof SpannableStringBuilder ? (SpannableStringBuilder) text : new SpannableStringBuilder(text);

        // Insertion runs from the end back toward the start, so the indices still to be visited
        // keep their positions. For "abc", inserting at 2 and then at 1 moves the first span from
        // 2..3 to 3..4.
        for (int i = text.length() - 1; i >= 1; i--) {
            builder.insert(i, "\u00A0");
            builder.setSpan(new ScaleXSpan(letterSpacing), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }

    @Override
    public void setLetterSpacing(float letterSpacing) {

        // Emulation is used only when the platform lacks support. The stored text is rendered
        // again with the new spacing.
        if (!letterSpacingSupported && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            this.text = this.text == null ? "" : this.text;
            this.letterSpacing = letterSpacing;
            applyText();

        } else {
            super.setLetterSpacing(letterSpacing);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {

        // In compat mode the requested BufferType is ignored; applyText chooses NORMAL or
        // SPANNABLE according to the spacing.
        if (forceCompat || (!letterSpacingSupported && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)) {
            this.text = text == null ? "" : text;
            applyText();

        } else {
            super.setText(text, type);
        }
    }
}
