package sylaza.face.ageapp.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Magnifier shown beside a dragged marker: the picture around the marker's centre, enlarged, with
 * the marker's reticule in the middle. It only turns invisible when released, so showing it never
 * lays the markers out again. The layout keeps it outside the frame and setX/setY bring it in,
 * so the drag helper, which finds children by their layout bounds, never picks it.
 */
public class SYLAZA_LoupeView extends View {

    private static final float ZOOM = 2f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Path circle = new Path();
    private Bitmap bitmap;
    private ImageView imageView;
    private View marker;
    private Drawable reticule;

    public SYLAZA_LoupeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPreviewImage(Bitmap bitmap, ImageView imageView) {
        this.bitmap = bitmap;
        this.imageView = imageView;
    }

    public void attachTo(View marker, int drawableRes) {
        this.marker = marker;
        reticule = ContextCompat.getDrawable(getContext(), drawableRes);
        float centerX = marker.getX() + marker.getWidth() / 2f;
        float centerY = marker.getY() + marker.getHeight() / 2f;
        // Above the marker where there is room, otherwise below it.
        float top = centerY - marker.getHeight() - getHeight();
        if (top < 0) {
            top = centerY + marker.getHeight();
        }
        int parentWidth = ((View) getParent()).getWidth();
        setX(Math.max(0, Math.min(centerX - getWidth() / 2f, parentWidth - getWidth())));
        setY(top);
        setVisibility(VISIBLE);
        invalidate();
    }

    public void release() {
        marker = null;
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || imageView == null || marker == null || imageView.getHeight() == 0) {
            return;
        }
        float half = getWidth() / 2f;
        float toBitmap = (float) bitmap.getHeight() / imageView.getHeight();
        float bitmapX = (marker.getX() + marker.getWidth() / 2f - imageView.getX()) * toBitmap;
        float bitmapY = (marker.getY() + marker.getHeight() / 2f - imageView.getY()) * toBitmap;

        circle.reset();
        circle.addCircle(half, getHeight() / 2f, Math.min(half, getHeight() / 2f), Path.Direction.CW);
        canvas.save();
        canvas.clipPath(circle);
        canvas.drawColor(0xFF000000);
        canvas.translate(half, getHeight() / 2f);
        canvas.scale(ZOOM / toBitmap, ZOOM / toBitmap);
        canvas.translate(-bitmapX, -bitmapY);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.restore();

        int reticuleHalf = (int) (Math.min(marker.getWidth(), marker.getHeight()) * ZOOM / 2);
        reticule.setBounds((int) half - reticuleHalf, getHeight() / 2 - reticuleHalf,
                (int) half + reticuleHalf, getHeight() / 2 + reticuleHalf);
        reticule.draw(canvas);
    }
}
