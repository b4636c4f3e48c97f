// Stand-in for ArcProgress of the CircleProgress library (com.github.lzyzsd:circleprogress, not
// served by Maven Central): an open arc filled in proportion to the progress, with the progress
// and its suffix written in the middle.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws its arc with a fixed 288-degree sweep against a fixed maximum of 100, clamping progress
 * into 0..100, and reads no layout attributes, since attrs only goes to View; the library's
 * ArcProgress also lets the maximum and the arc angle be set, and styles itself from XML
 * attributes.
 */
public class ArcProgress extends View {
    private static final float ARC_ANGLE = 288f;
    private static final int MAX = 100;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private float strokeWidth;
    private int finishedStrokeColor = Color.WHITE;
    private int unfinishedStrokeColor = Color.rgb(72, 106, 176);
    private String suffixText = "%";

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        strokeWidth = 4 * density;
        textPaint.setTextSize(18 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setTextSize(float textSize) {
        textPaint.setTextSize(textSize);
        invalidate();
    }

    public void setTextColor(int textColor) {
        textPaint.setColor(textColor);
        invalidate();
    }

    public void setSuffixText(String suffixText) {
        this.suffixText = suffixText == null ? "" : suffixText;
        invalidate();
    }

    public void setFinishedStrokeColor(int color) {
        finishedStrokeColor = color;
        invalidate();
    }

    public void setUnfinishedStrokeColor(int color) {
        unfinishedStrokeColor = color;
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = strokeWidth / 2f;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        float start = 270 - ARC_ANGLE / 2f;
        float finished = ARC_ANGLE * progress / MAX;
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setColor(unfinishedStrokeColor);
        canvas.drawArc(oval, start + finished, ARC_ANGLE - finished, false, arcPaint);
        if (finished > 0) {
            arcPaint.setColor(finishedStrokeColor);
            canvas.drawArc(oval, start, finished, false, arcPaint);
        }
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(progress + suffixText, getWidth() / 2f, y, textPaint);
    }
}
