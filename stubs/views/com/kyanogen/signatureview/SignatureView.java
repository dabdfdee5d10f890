/*
 * Stand-in for the SignatureView library, which no registry here serves: a view that draws the
 * finger's strokes in black into a white bitmap of its own size.
 */
package com.kyanogen.signatureview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SignatureView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Bitmap bitmap;
    private Canvas canvas;
    private boolean empty = true;

    /**
     * Pen and background are fixed (black, width 5, white) and attrs go only to View, so this stub
     * ignores XML attributes such as penColor, penSize and backgroundColor, which the library
     * reads.
     */
    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        bitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        canvas = new Canvas(bitmap);
        empty = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (canvas == null || (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP)) {
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN) path.moveTo(event.getX(), event.getY());
        path.lineTo(event.getX(), event.getY());
        canvas.drawPath(path, paint);
        if (action == MotionEvent.ACTION_UP) path.reset();
        empty = false;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas c) {
        if (bitmap != null) c.drawBitmap(bitmap, 0, 0, null);
    }

    public void clearCanvas() {
        path.reset();
        if (bitmap != null) bitmap.eraseColor(Color.WHITE);
        empty = true;
        invalidate();
    }

    public boolean isBitmapEmpty() {
        return empty;
    }

    /** A copy, so that clearing the view later does not erase it. */
    public Bitmap getSignatureBitmap() {
        return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }
}
