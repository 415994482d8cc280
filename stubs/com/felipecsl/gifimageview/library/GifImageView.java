/*
 * Stand-in for GifImageView (not served by any registry here): an ImageView that decodes the GIF
 * with the platform's Movie and, while animating, draws its frames by time.
 */
package com.felipecsl.gifimageview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    private Movie movie;
    private boolean animating;
    private long start;

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBytes(byte[] bytes) {
        movie = Movie.decodeByteArray(bytes, 0, bytes.length);
        invalidate();
    }

    public void startAnimation() {
        animating = true;
        start = SystemClock.uptimeMillis();
        invalidate();
    }

    public void stopAnimation() {
        animating = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (movie == null || movie.width() == 0 || movie.height() == 0) {
            return;
        }
        int duration = Math.max(movie.duration(), 1);
        movie.setTime(animating ? (int) ((SystemClock.uptimeMillis() - start) % duration) : 0);
        canvas.save();
        canvas.scale((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        movie.draw(canvas, 0, 0);
        canvas.restore();
        if (animating) {
            postInvalidateOnAnimation();
        }
    }
}
