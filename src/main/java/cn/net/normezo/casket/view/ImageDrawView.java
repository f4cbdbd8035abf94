/*
 * Draws a bitmap scaled to fit and centered in the view, filtered through a 4x5 color matrix that
 * setValues replaces and setBitmap resets to identity. drawFiltered is the shared painter. draw
 * uses it with the centered rectangle from getDstRectF, and getBitmap uses it to render the
 * filtered result into a new bitmap of full size. setBitmap recycles the bitmap it replaces unless
 * that is the one registered through setOriginalBmp.
 */
package cn.net.normezo.casket.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * 滤镜效果
 */
public class ImageDrawView extends View {
    private Bitmap bitmap;
    private Paint paint;
    /**
     * Row-major 4x5 matrix in the layout ColorMatrix.set expects; always exactly 20 entries.
     */
    private float colorMatrixValues[];
    private Bitmap originalBitmap;

    public ImageDrawView(final Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.colorMatrixValues = new float[20];
    }

    public ImageDrawView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.colorMatrixValues = new float[20];
    }

    public ImageDrawView(final Context context, final AttributeSet attributeSet, final int arg) {
        super(context, attributeSet, arg);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.colorMatrixValues = new float[20];
    }

    /**
     * Copies only the first 20 entries, so array needs at least 20; extra entries are ignored and
     * a shorter array throws.
     */
    public void setValues(float[] array) {
        for (int i = 0; i < 20; i++) {
            colorMatrixValues[i] = array[i];
        }
        invalidate();
    }
    
    public void setOriginalBmp(Bitmap originalBitmap){
    	this.originalBitmap = originalBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        Bitmap oldBmp = this.bitmap;
        this.bitmap = bitmap;
        resetColorMatrix();
        try {
            // The old bitmap survives if it is the registered original or the same object as the
            // new one; anything else is recycled and callers must stop using it.
            if (oldBmp != originalBitmap && oldBmp != this.bitmap) {
                if (oldBmp != null && !oldBmp.isRecycled()) {
                    oldBmp.recycle();
                }
            }
        } catch (Exception e) {
            //ignore
        }
        invalidate();
    }

    public Bitmap getBitmap() {
        // Renders the filtered image at the bitmap's own size, filling the whole output.
        Bitmap bitmap = Bitmap.createBitmap(this.bitmap.getWidth(), this.bitmap.getHeight(), this.bitmap.getConfig());
        Canvas canvas = new Canvas(bitmap);
        drawFiltered(canvas, new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()));
        return bitmap;
    }

    public void resetColorMatrix() {
        for (int i = 0; i < 20; i++) {
            // Entries 0, 6, 12 and 18 form the diagonal of the 4x5 matrix, so this is the
            // identity: each channel maps to itself with no offset.
            if (i == 0 || i == 6 || i == 12 || i == 18) {
                colorMatrixValues[i] = 1.0f;
            } else
                colorMatrixValues[i] = 0.0f;
        }
        setValues(colorMatrixValues);
        invalidate();
    }

    private void drawFiltered(Canvas canvas, RectF dstRectF) {
        final Paint paint = this.paint;
        paint.setColorFilter(null);
        // The canvas is filled before the bitmap goes on, so the area outside dstRectF shows this
        // fill.
        canvas.drawColor(-1);
        if (this.bitmap != null) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.set(this.colorMatrixValues);
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            if (this.bitmap == null || this.bitmap.isRecycled()) {
                Log.e("ImageDrawView", " bitmap == null or recycle ");
                return;
            }
            canvas.drawBitmap(this.bitmap, null, dstRectF, paint);
        }
    }

    public RectF getDstRectF() {
        RectF rectF;
        if (bitmap != null) {
            int imgHeight = bitmap.getHeight();
            int imgWidth = bitmap.getWidth();
            int canvasWidth = getWidth();
            int canvasHeight = getHeight();
            float widthRatio = (float) imgWidth / canvasWidth;
            float heightRatio = (float) imgHeight / canvasHeight;
            // The larger ratio makes the image fit both dimensions and keep its aspect. Example:
            // an 800x600 bitmap in a 400x400 view gives ratios 2 and 1.5, so 2, a 400x300 target,
            // and offsets x 0 and y 50.
            float ratio = widthRatio > heightRatio ? widthRatio : heightRatio;
            int dstWidth = (int) (imgWidth / ratio);
            int dstHeight = (int) (imgHeight / ratio);
            int x = (canvasWidth - dstWidth) / 2;
            int y = (canvasHeight - dstHeight) / 2;
            rectF = new RectF(x, y, x + dstWidth, y + dstHeight);
        } else {
            rectF = new RectF();
        }
        return rectF;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * super.draw paints the background and onDraw first, then the filtered bitmap goes on top.
     */
    public void draw(Canvas canvas) {
        super.draw(canvas);
        drawFiltered(canvas, getDstRectF());
    }

}
