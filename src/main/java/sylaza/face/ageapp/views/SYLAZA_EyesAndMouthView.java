/*
 * Lets the user place eye, mouth and optional ear markers over a preview photo, either by dragging
 * them or by seeding them from Android's face detector. After inflation the marker views are
 * looked up by id. setPreviewImageBitmap shows the photo, hands it to the loupe and, after a
 * layout pass, maps detected face points from bitmap pixels into view margins through
 * setViewPosition. A ViewDragHelper callback decides which markers may move, keeps them in
 * left-to-right and eyes-above-mouth order, rotates the mouth to the eye line and points the loupe
 * at the moving marker. The point getters read final marker positions back in this view's
 * coordinates.
 */
package sylaza.face.ageapp.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ly.appt.model.FaceVectors;

import sylaza.face.ageapp.R;
import sylaza.face.ageapp.face.SYLAZA_ViewHelper;
import sylaza.face.ageapp.util.SYLAZA_Constant;

public class SYLAZA_EyesAndMouthView extends FrameLayout {

    private static final String TAG = SYLAZA_EyesAndMouthView.class.getSimpleName();
    /**
     * Amount added to both scale axes when a marker is captured and taken off again on release, so
     * a marker at scale 1.0 grows to 1.275 while held.
     */
    private static final float SCALE = 0.275f;

    public ImageView mPreviewImage;
    public ImageView mLeftEyeView;
    public ImageView mRightEyeView;
    public ImageView mMouthView;
    public SYLAZA_LoupeView mLoupeView;
    public ImageView mLeftEar;
    public ImageView mRightEar;
    /**
     * Read by the ear setters, getters and drag callback: while false, ear points come back null,
     * ears cannot be captured, and the eyes are bounded by the layout edges instead of the ears.
     */
    public boolean mEarsEnabled = false;
    private ViewDragHelper mViewDragHelper;

    public SYLAZA_EyesAndMouthView(Context context) {
        super(context);

        if (!isInEditMode()) {
            init();
        }
    }

    public SYLAZA_EyesAndMouthView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            init();
        }
    }

    public SYLAZA_EyesAndMouthView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!isInEditMode()) {
            init();
        }
    }

    private void init() {
        // The helper works on this layout's direct children; a sensitivity of 1f keeps
        // ViewDragHelper's normal touch slop.
        mViewDragHelper = ViewDragHelper.create(this, 1f, mViewDragHelperCallback);
    }

    /**
     * Visibility is changed only when the flag actually flips, so repeated calls do nothing; the
     * ear views must already have been found by onFinishInflate.
     */
    public void setEarsEnabled(boolean enabled) {
        if(enabled != mEarsEnabled) {
            mEarsEnabled = enabled;
            mLeftEar.setVisibility(enabled ? VISIBLE : GONE);
            mRightEar.setVisibility(enabled ? VISIBLE : GONE);
        }
    }

    public Point getLeftEarPoint() {
        return mEarsEnabled ? getViewAsPointHorizontal(mLeftEar, false) : null;
    }

    public Point getRightEarPoint() {
        return mEarsEnabled ? getViewAsPointHorizontal(mRightEar, true) : null;
    }

    public Point getRightEyePoint() {
        return getViewAsPointCentered(mRightEyeView);
    }

    public Point getLeftEyePoint() {
        return getViewAsPointCentered(mLeftEyeView);
    }

    public Point getMouthPoint() {
        return getViewAsPointCentered(mMouthView);
    }

    /**
     * Returns the ear edge nearer the eyes, vertically centred: for the left ear (rightSide false)
     * its inner right edge x + width - paddingRight, for the right ear its inner left edge x +
     * paddingLeft. Example: a left ear at x=40 with width 60 and paddingRight 10 gives x=90.
     */
    private Point getViewAsPointHorizontal(View view, boolean rightSide) {
        if (view == null) {
            return null;
        }

        Point p = new Point();
        p.x = (int) SYLAZA_ViewHelper.getX(view);
        if(!rightSide)
            p.x += view.getWidth() - view.getPaddingRight();
        else
            p.x += view.getPaddingLeft();
        p.y = (int) (SYLAZA_ViewHelper.getY(view) + view.getHeight() / 2);

        return p;
    }

    /**
     * Centre from the helper's X/Y plus half the size; integer division drops odd halves, so x=100
     * with width 45 gives 122.
     */
    private Point getViewAsPointCentered(View view) {
        if (view == null) {
            return null;
        }

        Point p = new Point();
        p.x = (int) (SYLAZA_ViewHelper.getX(view) + view.getWidth() / 2);
        p.y = (int) (SYLAZA_ViewHelper.getY(view) + view.getHeight() / 2);

        return p;
    }

    /**
     * Every marker field stays null until this runs, so each setter, getter and drag bound depends
     * on inflation having finished.
     */
    @Override public void onFinishInflate() {
        super.onFinishInflate();

        mPreviewImage = (ImageView) findViewById(R.id.preview_image);
        mLeftEyeView = (ImageView) findViewById(R.id.eye_left);
        mLeftEar = (ImageView) findViewById(R.id.ear_left);
        mRightEyeView = (ImageView) findViewById(R.id.eye_right);
        mRightEar = (ImageView) findViewById(R.id.ear_right);
        mMouthView = (ImageView) findViewById(R.id.mouth);
        mLoupeView = (SYLAZA_LoupeView) findViewById(R.id.loupe_view);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps this view receiving the rest of each gesture, so the helper can
        // follow moves after it has intercepted or captured a child.
        mViewDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean shouldIntercept = false;
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // On lift or cancel any drag in progress is dropped and the event passes on to the
                // children; for every other action the helper decides whether a capture has
                // started.
                mViewDragHelper.cancel();
                shouldIntercept = false;
                break;
            }
            default: {
                shouldIntercept = mViewDragHelper.shouldInterceptTouchEvent(event);
            }
        }

        return shouldIntercept;
    }

    public void setPreviewImageBitmap(final Bitmap bitmap) {
        setPreviewImageBitmap(bitmap, true);
    }

    public void setPreviewImageBitmap(final Bitmap bitmap, final boolean autoFocus) {
        mPreviewImage.setImageBitmap(bitmap);
        // Posted so the preview has been laid out with the new bitmap before the loupe reads it
        // and the markers are placed; face detection then runs on the UI thread inside this
        // runnable.
        mPreviewImage.post(new Runnable() {
            @Override
            public void run() {
                mLoupeView.setPreviewImage(bitmap, mPreviewImage);
                // With autoFocus off, markers keep their current positions and visibility; with it
                // on, they move and show only when a face is found.
                if(autoFocus) {
                    final FaceVectors facePoint = FaceRecognition.getFirstFacePoint(bitmap);
                    if(facePoint != null) {
                        setViewPosition(mLeftEyeView, facePoint.leftEye, bitmap);
                        setViewPosition(mRightEyeView, facePoint.rightEye, bitmap);
                        setViewPosition(mMouthView, facePoint.mouth, bitmap);
                        // Ears are positioned here even when disabled, so a later
                        // setEarsEnabled(true) shows them near the detected spots.
                        setViewPosition(mLeftEar, facePoint.leftEar, bitmap);
                        setViewPosition(mRightEar, facePoint.rightEar, bitmap);
                        mLeftEyeView.setVisibility(VISIBLE);
                        mRightEyeView.setVisibility(VISIBLE);
                        mMouthView.setVisibility(VISIBLE);
                        if(mEarsEnabled) {
                            // Ears are nudged down slightly and repositioned after the next layout pass
                            mLeftEar.post(new Runnable() {
                                @Override
                                public void run() {
                                    // This adds 10 to the ear point stored in facePoint itself, so
                                    // the earlier position call above used the unshifted value and
                                    // this one the shifted value.
                                    facePoint.leftEar.y += 10;
                                    setViewPosition(mLeftEar, facePoint.leftEar, bitmap);
                                    mLeftEar.setVisibility(VISIBLE);
                                }
                            });

                            mRightEar.post(new Runnable() {
                                @Override
                                public void run() {
                                    facePoint.rightEar.y += 10;
                                    setViewPosition(mRightEar, facePoint.rightEar, bitmap);
                                    mRightEar.setVisibility(VISIBLE);
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Converts a bitmap pixel into this layout's margins using the factor
     * SYLAZA_Constant.ViewHeight / bitmap height, then subtracts half the marker's size so the
     * marker centres on the point; NO_GRAVITY makes the margins act as plain offsets from the
     * top-left. Example: ViewHeight 800 and bitmap height 1600 give 0.5, so (400, 600) with a
     * 40x40 marker ends at margins 180 and 280. Posted so the marker's width and height are
     * measured first.
     */
    public void setViewPosition(final View view, final Point point, final Bitmap bitmap) {
        view.post(new Runnable() {
            public void run() {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
                layoutParams.gravity = Gravity.NO_GRAVITY;
                float perc = (float)SYLAZA_Constant.ViewHeight / bitmap.getHeight();
                layoutParams.leftMargin = (int) (point.x * perc);
                layoutParams.leftMargin -= view.getWidth() / 2;
                layoutParams.topMargin = (int) (point.y * perc);
                layoutParams.topMargin -= view.getHeight() / 2;
                view.setLayoutParams(layoutParams);
            }
        });
    }

    private ViewDragHelper.Callback mViewDragHelperCallback = new ViewDragHelper.Callback() {

        // Eyes and mouth can always be grabbed and ears only while enabled. Any other child, such
        // as the preview or the loupe, is never grabbed.
        @Override
        public boolean tryCaptureView(View view, int pointerId) {
            boolean value;
            switch (view.getId()) {
                case R.id.eye_left:
                case R.id.eye_right:
                case R.id.mouth:
                    value = true;
                    break;
                case R.id.ear_left:
                    value = mEarsEnabled;
                    break;
                case R.id.ear_right:
                    value = mEarsEnabled;
                    break;
                default:
                    value = false;
                    break;
            }
            return value;
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            super.onViewCaptured(capturedChild, activePointerId);
            // Capture and release add and subtract the same SCALE, so each capture must be matched
            // by a release or the marker stays enlarged.
            setScale(capturedChild, SCALE);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            setScale(releasedChild, -SCALE);
            // The loupe, attached to the marker during moves, is let go only once the marker is
            // released.
            mLoupeView.release();
        }

        private void setScale(View view, float scaleDiff) {
            SYLAZA_ViewHelper.setScaleX(view, SYLAZA_ViewHelper.getScaleX(view) + scaleDiff);
            SYLAZA_ViewHelper.setScaleY(view, SYLAZA_ViewHelper.getScaleY(view) + scaleDiff);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);
            switch (changedView.getId()) {
                case R.id.eye_left:
                case R.id.eye_right:
                    // The angle of the line from the left eye to the right eye is clamped to
                    // [-90, 90] before it rotates the mouth marker. Example: a slope of 0.1 gives
                    // about 5.71 degrees, and eyes at the same spot give 0.
                    float angle = (float) Math.toDegrees(Math.atan2(
                            SYLAZA_ViewHelper.getY(mRightEyeView) - SYLAZA_ViewHelper.getY(mLeftEyeView),
                            SYLAZA_ViewHelper.getX(mRightEyeView) - SYLAZA_ViewHelper.getX(mLeftEyeView)));

                    if(angle < -90f) {
                        angle = -90f;
                    }
                    else if(angle > 90f) {
                        angle = 90f;
                    }

                    SYLAZA_ViewHelper.setRotation(mMouthView, angle);
                    break;
            }

            // The loupe follows the moving marker and shows the reticule drawable for that
            // marker's kind.
            switch(changedView.getId()) {
                case R.id.eye_left:
                case R.id.eye_right: {
                    mLoupeView.attachTo(changedView, R.drawable.ic_eye_reticule);
                }
                break;
                case R.id.mouth: {
                    mLoupeView.attachTo(changedView, R.drawable.ic_mouth_reticule);
                }
                break;
                case R.id.ear_left: {
                    mLoupeView.attachTo(changedView, R.drawable.ic_left_ear);
                }
                break;
                case R.id.ear_right: {
                    mLoupeView.attachTo(changedView, R.drawable.ic_right_ear);
                }
                break;
            }

            invalidate();
        }

        // Keeps markers in the left-to-right order left ear, left eye, right eye, right ear. When
        // ears are off, the eyes are bounded by the layout edges, and the mouth always gets the
        // default layout range. Example: with ears off and the right eye at x=300, dragging the
        // left eye to 350 returns min(max(350, paddingLeft), 300) = 300.
        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            float lowerBounds, upperBounds;

            switch (child.getId()) {
                case R.id.eye_left: {
                    lowerBounds = mEarsEnabled ? SYLAZA_ViewHelper.getX(mLeftEar) : getPaddingLeft();
                    upperBounds = SYLAZA_ViewHelper.getX(mRightEyeView);
                }
                break;
                case R.id.eye_right: {
                    lowerBounds = SYLAZA_ViewHelper.getX(mLeftEyeView);
                    upperBounds = mEarsEnabled ? SYLAZA_ViewHelper.getX(mRightEar) : getWidth() - child.getWidth();
                }
                break;
                case R.id.ear_left: {
                    lowerBounds = getPaddingLeft();
                    upperBounds = SYLAZA_ViewHelper.getX(mLeftEyeView);
                }
                break;
                case R.id.ear_right: {
                    lowerBounds = SYLAZA_ViewHelper.getX(mRightEyeView);
                    upperBounds = getWidth() - child.getWidth();
                }
                break;
                default: {
                    lowerBounds = getPaddingLeft() - child.getPaddingLeft();
                    upperBounds = getWidth() - child.getWidth() + child.getPaddingRight();
                }
                break;
            }

            // The min is applied last, so if a lower bound ever exceeds the upper one, the upper
            // bound wins.
            return (int) Math.min(Math.max(left, lowerBounds), upperBounds);
        }

        // The mouth may not rise above the lower of the two eyes (the one with the larger Y),
        // while eyes and ears may not sink below the mouth's top.
        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            float lowerBounds, upperBounds;

            switch (child.getId()) {
                case R.id.mouth:
                    View eye = SYLAZA_ViewHelper.getY(mLeftEyeView) > SYLAZA_ViewHelper.getY(mRightEyeView) ?
                        mLeftEyeView : mRightEyeView;
                    lowerBounds = SYLAZA_ViewHelper.getY(eye);
                    upperBounds = getHeight() - child.getHeight() + child.getPaddingBottom();
                    break;
                case R.id.eye_left:
                case R.id.eye_right:
                case R.id.ear_left:
                case R.id.ear_right: {
                    upperBounds = SYLAZA_ViewHelper.getY(mMouthView);
                    lowerBounds = getPaddingTop() - child.getPaddingTop();
                }
                break;
                default: {
                    lowerBounds = getPaddingTop() - child.getPaddingTop();
                    upperBounds = getHeight() - child.getPaddingBottom();
                }
                break;
            }

            return (int) Math.min(Math.max(top, lowerBounds), upperBounds);
        }
    };

    /**
     * Estimates face points from one detected face's midpoint and eye distance d: eyes at midpoint
     * x ± d/2, ears a further d/1.5 outward at eye height, mouth d * 1.125 below the midpoint.
     */
    private static class FaceRecognition {
        private static final int MAX_FACES = 1;
        private static final float EYES_TO_MOUTH_RATIO = 1.125f;

        public static FaceVectors getFirstFacePoint(Bitmap bitmap) {
            FaceDetector.Face face = getFirstFace(bitmap);
            if(face != null) {
                PointF midPoint = new PointF();
                face.getMidPoint(midPoint);
                // Example: midpoint (200, 300) and d = 80 give mouth (200, 390), left eye (160,
                // 300), left ear (107, 300), right eye (240, 300) and right ear (293, 300).
                Point mouthPoint = new Point((int)midPoint.x, (int)(midPoint.y + face.eyesDistance() * EYES_TO_MOUTH_RATIO));
                Point leftEarPoint, rightEarPoint;
                Point leftEye = new Point((int)(midPoint.x - face.eyesDistance() / 2), (int)midPoint.y);
                leftEarPoint = new Point(leftEye);
                leftEarPoint.x -= (int)(face.eyesDistance() / 1.5);
                Point rightEye = new Point((int)(midPoint.x + face.eyesDistance() / 2), (int)midPoint.y);
                rightEarPoint = new Point(rightEye);
                rightEarPoint.x += (int)(face.eyesDistance() / 1.5);
                return new FaceVectors(leftEye, leftEarPoint, rightEye, rightEarPoint, mouthPoint);
            }

            return null;
        }

        private static FaceDetector.Face getFirstFace(Bitmap bitmap) {
            FaceDetector.Face face = null;
            if(bitmap != null) {
                FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACES];
                // FaceDetector is sized to the bitmap and fills at most MAX_FACES slots, and it
                // accepts only RGB_565 bitmaps. A slot with no face stays null, which
                // getFirstFacePoint turns into a null result.
                FaceDetector faceDetector = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), MAX_FACES);
                faceDetector.findFaces(bitmap, faces);
                if (faces != null && faces.length >= 0) {
                    face = faces[0];
                }
            }
            return face;
        }
    }
}
