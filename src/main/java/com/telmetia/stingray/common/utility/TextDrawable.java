/*
 * A Drawable that paints one fixed piece of text in grey with a shadow, horizontally centred in
 * its bounds. The constructor sets up the paint and measures the text once, so the intrinsic size
 * reported to layouts reflects the constructor's text and size even if mText is later changed.
 */
package com.telmetia.stingray.common.utility;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.telmetia.stingray.EngageApplication;
import com.telmetia.stingray.R;

public class TextDrawable extends Drawable {
    public CharSequence mText;
    public Paint mPaint;
    public int mIntrinsicWidth;
    public int mIntrinsicHeight;

    public TextDrawable(final int pTextSize, final CharSequence pText) {

        super();

        mText = pText;


        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.GRAY);
        mPaint.setShadowLayer(2, 2, 2, ContextCompat.getColor(EngageApplication.getInstance(), R.color.material_drawer_primary_icon));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(pTextSize);

        // Adding 0.5 before the int cast rounds the measured width to the nearest pixel, e.g. 41.6
        // becomes 42.
        mIntrinsicWidth = (int) (mPaint.measureText(mText, 0, mText.length()) + 0.5);
        // With a null argument this returns the font's recommended line spacing in pixels.
        mIntrinsicHeight = mPaint.getFontMetricsInt(null);
    }

    @Override
    public void draw(final Canvas pCanvas) {

        final Rect lBounds = getBounds();

        final CharSequence lText = mText;
        final int lTextlength = lText.length();
        final float lCenterX = lBounds.centerX();
        // With CENTER alignment lCenterX is the text's midpoint; the baseline lands 25 pixels
        // below centre per character, e.g. 4 characters draw 100 pixels below.
        final int lCenterY = lBounds.centerY();

        // Vertical position is shifted down in proportion to the text length
        pCanvas.drawText(lText, 0, lTextlength, lCenterX, lCenterY + lTextlength * 25, mPaint);

    }

    @Override
    public int getIntrinsicHeight() {
        return mIntrinsicHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return mIntrinsicWidth;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(final int pAlpha) {
        mPaint.setAlpha(pAlpha);
    }

    @Override
    public void setColorFilter(final ColorFilter pColorFilter) {
        mPaint.setColorFilter(pColorFilter);
    }
}
