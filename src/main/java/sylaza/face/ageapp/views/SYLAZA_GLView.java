/*
 * Hosts an OpenGL ES 1.x surface whose drawing and touch handling are delegated to a Model.
 * initRenderer creates and installs the renderer once. Size changes are copied into it, and each
 * frame renders the model only after both width and height are positive. Touches go straight to
 * the model together with the view's current size.
 */
package sylaza.face.ageapp.views;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import ly.appt.blazar.Model;

public class SYLAZA_GLView extends GLSurfaceView {
    private static String TAG = "GLView";

    private Context context;
    private Renderer mRenderer;

    public SYLAZA_GLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setEGLContextClientVersion(1);
    }

    public SYLAZA_GLView(Context context) {
        super(context);
        this.context = context;
        setEGLContextClientVersion(1);
    }

    public SYLAZA_GLView(Context context, boolean translucent, int depth, int stencil) {
        super(context);
        this.context = context;
        setEGLContextClientVersion(1);
    }

    /**
     * Only the first call takes effect, because a GLSurfaceView accepts setRenderer once; later
     * models are ignored.
     */
    public void initRenderer(Model model) {
        if(mRenderer == null) {
            mRenderer = new Renderer(context, model);
            setRenderer(mRenderer);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Sizes reach the renderer only if it already exists when the size changes; until then its
        // width and height stay 0 and frames draw nothing.
        if(!this.isInEditMode()) {
            if (mRenderer != null) {
                mRenderer.setScreenHeight(h);
                mRenderer.setScreenWidth(w);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // initRenderer must have run before any touch arrives, since mRenderer is read without a
        // null check.
        mRenderer.model.handleAction(context, event, getWidth(), getHeight());
        return true;
    }

    private static class Renderer implements GLSurfaceView.Renderer {
        public Model model = null;
        private Context context;

        public int screenWidth = 0;
        public int screenHeight = 0;

        public Renderer(Context context, Model model) {
            this.model = model;
            this.context = context;
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int w, int h) {
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // Runs on the GL thread and skips drawing while either size is still 0.
            if(screenWidth > 0 && screenHeight > 0) {
                this.model.render(context, gl, screenWidth, screenHeight);
            }
        }

        public void setScreenWidth(int width) {
            this.screenWidth = width;
        }

        public void setScreenHeight(int height) {
            this.screenHeight = height;
        }
    }
}
