/*
 * Lets the user preview aging effects on the face prepared by the previous screen. init reads
 * SYLAZA_Constant.EditData, fills the effect list, sizes the GL view square and builds the picker.
 * It then calls selectEffect with the default effect before glView.initRenderer, so the renderer
 * receives a built Model. Each picker tap calls selectEffect again, which rebuilds the Model from
 * the stored bitmap and face vectors and sets the effect on it. The done handler raises the static
 * Model.mTakeSnapshot flag and shows the progress overlay.
 */
package sylaza.face.ageapp;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apptly.glJni.GL2JNILib;

import java.util.ArrayList;
import java.util.Arrays;

import ly.appt.blazar.Model;
import ly.appt.model.AppEffectFactory;
import ly.appt.model.Effect;

import sylaza.face.ageapp.face.SYLAZA_AppModelFactory;
import sylaza.face.ageapp.face.SYLAZA_EditData;
import sylaza.face.ageapp.util.SYLAZA_AgeAdapter;
import sylaza.face.ageapp.util.SYLAZA_Constant;
import sylaza.face.ageapp.util.SYLAZA_Helper;
import sylaza.face.ageapp.util.SYLAZA_HorizontalItemDecoration;
import sylaza.face.ageapp.util.SYLAZA_MyApplication;
import sylaza.face.ageapp.views.SYLAZA_GLView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Applies aging effects to the face held in SYLAZA_Constant.EditData, rendered in a GL view,
 * with a horizontal picker of effects.
 */
public class SYLAZA_FaceChange extends AppCompatActivity {


    Context context;
    TextView header;
    ImageView ivdone;

    /**
     * Static and reassigned in every onCreate, so it refers to the latest instance's overlay; the
     * static helpers check it for null before touching it.
     */
    public static RelativeLayout relpbar;


    GL2JNILib gl2JNILib;
    ArrayList<Effect> mEffects;
    Model mModel;

    Effect mSelectedEffect;
    String mPathFromIntent;

    SYLAZA_EditData ed;
    /**
     * Screen size from SYLAZA_Helper; getWidth and getHeight scale 1080x1920 design values against
     * it.
     */
    int width, height;
    SYLAZA_AgeAdapter adapter;

    SYLAZA_GLView glView;

    RecyclerView rcv;

    SYLAZA_MyApplication appClass;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font handling applies to this activity's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sylaza_activity_face_change);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;

        header = (TextView) findViewById(R.id.my_header_text);
        ivdone = (ImageView) findViewById(R.id.ivoption);
        relpbar = (RelativeLayout) findViewById(R.id.relpbar);
        glView = (SYLAZA_GLView) findViewById(R.id.glview);
        rcv = (RecyclerView) findViewById(R.id.rcvage);

        width = SYLAZA_Helper.getWidth(context);
        height = SYLAZA_Helper.getHeight(context);

        // Both calls need the views found above, so they must stay after the lookups.
        forUI();
        init();
    }

    private void forUI() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rcv.getLayoutParams();
        // Bottom margin of 38/1920 of the screen height: 38 on a 1920 tall screen, 38*1280/1920 =
        // 25 on a 1280 tall one.
        params.setMargins(0, 0, 0, getHeight(38));
        rcv.setLayoutParams(params);
    }

    public void init() {
        header.setText(R.string.face_age);
        ivdone.setImageResource(R.drawable.btn_done);
        ivdone.setVisibility(View.VISIBLE);
        appClass = new SYLAZA_MyApplication(context);
        gl2JNILib = new GL2JNILib();


        ed = SYLAZA_Constant.EditData;

        // EditData is set by SYLAZA_ImageDetect just before it starts this screen. When it is
        // null there is nothing to edit and the screen closes.
        if (ed == null) {
            SYLAZA_Helper.show(context, "Something went wrong, Try again");
            onBackPressed();
        } else {
            // A mutable copy of the factory's effects; the picker adapter gets this same list, and
            // tap positions index into it.
            mEffects = new ArrayList<Effect>(Arrays.asList(AppEffectFactory.getEffects()));

            // Shown before the renderer starts; nothing in init hides it again, so it stays up
            // until hideProgressBar runs.
            relpbar.setVisibility(View.VISIBLE);
            scaleBlazarView(glView);
            initRcv();
            mSelectedEffect = AppEffectFactory.getDefaultEffect();
            // Must run before initRenderer so that mModel already holds the model for the default
            // effect.
            selectEffect(mSelectedEffect);
            glView.initRenderer(mModel);

        }
    }

    private void initRcv() {
        rcv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Gap of 35/1080 of the screen width: 35 on a 1080 wide screen, 23 on a 720 wide one.
        int spacing = getWidth(35);
        rcv.addItemDecoration(new SYLAZA_HorizontalItemDecoration(spacing));
        adapter = new SYLAZA_AgeAdapter(context, mEffects, new SYLAZA_AgeAdapter.OnItemClicked() {
            @Override
            public void onItemClick(int pos) {
                // The tapped position indexes mEffects, the same list the adapter displays.
                selectEffect(mEffects.get(pos));
            }
        });
        rcv.setAdapter(adapter);
    }

    /**
     * Called once from init with the default effect and again for each picker tap.
     */
    public void selectEffect(Effect effect) {
        mSelectedEffect = effect;

        // mPathFromIntent is never assigned here, so every selection rebuilds the model from the
        // stored bitmap and face vectors. If create throws, mModel keeps its previous value, and
        // with no model yet the screen closes as it does with no EditData.
        if (mPathFromIntent == null) {
            String workimg = SYLAZA_Helper.getWorkingImageFolder(context);
            try {
                mModel = SYLAZA_AppModelFactory.create(context, workimg, ed.getCurrentBitmap(), ed.getFaceVectors(), mSelectedEffect, ed.isMale());
            } catch (Exception e) {
                SYLAZA_Helper.showLog("EEE", e.toString());
            }
        }
        if (mModel == null) {
            SYLAZA_Helper.show(context, "Something went wrong, Try again");
            onBackPressed();
            return;
        }
        // Reached only with a non-null model; applies the chosen effect to whichever model is
        // current.
        mModel.setEffect(mSelectedEffect);
    }

    /**
     * Makes the view a square whose side is the larger of the screen width and the screen height
     * minus 142dp. For example, 1080x1920 at density 3 gives 1920-426 = 1494, which beats 1080, so
     * the side is 1494.
     */
    public void scaleBlazarView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        Display display = getWindowManager().getDefaultDisplay();
        double UIHeight = 142.0 * getResources().getDisplayMetrics().density;
        Point p = new Point();
        display.getSize(p);
        int newHeight = p.y - (int) UIHeight;
        int vWidth = p.x;
        params.width = newHeight < vWidth ? vWidth : newHeight;
        params.height = params.width;
        // Publishes the side in the static GlHeight.
        SYLAZA_Constant.GlHeight = params.height;
        view.setLayoutParams(params);
    }

    public void option(View v) {
        relpbar.setVisibility(View.VISIBLE);
        // The snapshot is requested through a static flag on Model rather than through a call, and
        // the overlay shows meanwhile.
        Model.mTakeSnapshot = true;
    }


    /**
     * Empty handler with the View-argument signature that layout click attributes use; it does
     * nothing.
     */
    public void nothing(View v) {

    }

    public static void hideProgressBar() {
        if (relpbar != null) {
            relpbar.setVisibility(View.GONE);
        }
    }

    public static void showProgressBar() {
        if (relpbar != null) {
            relpbar.setVisibility(View.VISIBLE);
        }
    }

    public int getWidth(int w) {
        // Integer math, for example getWidth(540) on a 720 wide screen returns 540*720/1080 = 360.
        return width * w / 1080;
    }

    public int getHeight(int h) {
        // For example, getHeight(960) on a 1280 tall screen returns 960*1280/1920 = 640.
        return height * h / 1920;
    }

    public void back(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
