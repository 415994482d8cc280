/*
 * Prepares a picked photo for face editing. init parses the URI from the "imguri" extra and loads
 * it through Glide. purifyBitmap re-encodes the result as JPEG, rebuilds a scaled and cropped
 * bitmap from those bytes and shows it in the marker view, and only then reveals the marker view
 * and the done button. The done handler reads the eye, ear and mouth points, scales them to the
 * bitmap and wraps everything in SYLAZA_EditData before starting SYLAZA_FaceChange. When an
 * interstitial is loaded, it shows that first and continues once the ad closes.
 */
package sylaza.face.ageapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;

import ly.appt.model.FaceVectors;

import sylaza.face.ageapp.face.SYLAZA_EditData;
import sylaza.face.ageapp.util.SYLAZA_Constant;
import sylaza.face.ageapp.util.SYLAZA_Helper;
import sylaza.face.ageapp.views.SYLAZA_EyesAndMouthView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Loads the picked image, lets the user place eye, ear and mouth markers, and hands the bitmap
 * plus marker positions to SYLAZA_FaceChange.
 */
public class SYLAZA_ImageDetect extends AppCompatActivity {
    Context context;
    TextView header;
    ImageView ivdone, ivpreview;
    Uri imguri;
    RelativeLayout relpbar;
    InterstitialAd interstitialAd;

    SYLAZA_EyesAndMouthView emview;
    int width, height;
    /**
     * bm is the working bitmap that is shown and passed on; origBitmap is a second version built
     * from the same encoded bytes.
     */
    Bitmap bm, origBitmap;


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sylaza_activity_image_detect);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;

        header = (TextView) findViewById(R.id.my_header_text);
        ivdone = (ImageView) findViewById(R.id.ivoption);
        emview = (SYLAZA_EyesAndMouthView) findViewById(R.id.emview);
        ivpreview = (ImageView) findViewById(R.id.preview_image);
        relpbar = (RelativeLayout) findViewById(R.id.relpbar);

        width = SYLAZA_Helper.getWidth(context);
        height = SYLAZA_Helper.getHeight(context);
        forUI();
        init();
        // Loading starts as the screen opens, so the ad can be ready by the time option runs.
        loadInterstitial();
    }

    private void forUI() {

    }

    private void init() {
        header.setText(R.string.image_edit);
        ivdone.setImageResource(R.drawable.btn_done);
        String uriString = getIntent().getStringExtra("imguri");
        // Uri.parse needs a non-null string, so the caller must put the URI under "imguri".
        imguri = Uri.parse(uriString);

        // The progress overlay shows and the marker view stays hidden until purifyBitmap finishes.
        relpbar.setVisibility(View.VISIBLE);
        emview.setVisibility(View.GONE);

        Glide.with(context).load(imguri).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // Glide calls this on the main thread once decoding is done, and purifyBitmap then
                // works from bm.
                bm = Bitmap.createBitmap(resource);
                purifyBitmap();
            }
        });
    }

    public void option(View v) {

        // An ad is requested only when SYLAZA_Home.isfromplay was set at load time; otherwise this
        // always takes the else branch.
        if (interstitialAd.isLoaded()) {
            // The listener is attached just before show, so the editor starts only after the user
            // closes the ad.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    FaceVectors fv = new FaceVectors(emview.getLeftEyePoint(), emview.getLeftEarPoint(), emview.getRightEyePoint(), emview.getRightEarPoint(), emview.getMouthPoint());
                    // The markers come in view coordinates; scaling with the view height and the
                    // bitmap height lines them up with bm.
                    fv.scale(emview.getHeight(), bm.getHeight());
                    SYLAZA_EditData ed = new SYLAZA_EditData();
                    // The gender flag is always false on both paths.
                    ed.setMale(false);
                    ed.setCurrentBitmap(bm);
                    ed.setFaceVectors(fv);

                    // Handed over through a static field rather than the intent.
                    // SYLAZA_FaceChange closes if it finds this null.
                    SYLAZA_Constant.EditData = ed;
                    Intent i = new Intent(context, SYLAZA_FaceChange.class);
                    startActivity(i);
                }
            });
            interstitialAd.show();
        } else {
            // Same hand-off without the ad; both branches build identical data, so a change to
            // what is passed must be made in both.
            FaceVectors fv = new FaceVectors(emview.getLeftEyePoint(), emview.getLeftEarPoint(), emview.getRightEyePoint(), emview.getRightEarPoint(), emview.getMouthPoint());
            fv.scale(emview.getHeight(), bm.getHeight());
            SYLAZA_EditData ed = new SYLAZA_EditData();
            ed.setMale(false);
            ed.setCurrentBitmap(bm);
            ed.setFaceVectors(fv);

            SYLAZA_Constant.EditData = ed;
            Intent i = new Intent(context, SYLAZA_FaceChange.class);
            startActivity(i);
        }
    }

    public void purifyBitmap() {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // JPEG at quality 100; this one byte array feeds both helper calls below.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] bytesFromImagePicker = stream.toByteArray();

            // Frees the decoded pixels once they are encoded, so bm must not be read until the
            // next line reassigns it.
            bm.recycle();

            bm = Bitmap.createBitmap(SYLAZA_Helper.scaleAndCropBytes(bytesFromImagePicker));

            emview.setPreviewImageBitmap(bm);

            // The marker view and the preview get the same square; the later call leaves its side
            // in ViewHeight.
            scaleBlazarView(emview);
            scaleBlazarView(ivpreview);
            // Built from the same bytes as bm, but through the rotating ARGB_8888 helper instead
            // of the plain scale-and-crop one.
            origBitmap = SYLAZA_Helper.scaleCropAndRotateBytes_ARGB8888(0, bytesFromImagePicker);

            relpbar.setVisibility(View.GONE);
            emview.setVisibility(View.VISIBLE);
            ivdone.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            relpbar.setVisibility(View.GONE);
            SYLAZA_Helper.show(context, "No Face Found");
        }
    }

    /**
     * Same square sizing as in SYLAZA_FaceChange. The side is stored in ViewHeight.
     */
    public void scaleBlazarView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        Display display = getWindowManager().getDefaultDisplay();
        double UIHeight = 142.0 * getResources().getDisplayMetrics().density;
        Point p = new Point();
        display.getSize(p);
        int newHeight = p.y - (int) UIHeight;
        int vWidth = p.x;
        // Square side example: 720x1280 at density 2 gives 1280-284 = 996, larger than 720, so the
        // side is 996; 1080x1200 at density 3 gives 774, so the width 1080 wins.
        params.width = newHeight < vWidth ? vWidth : newHeight;
        params.height = params.width;
        SYLAZA_Constant.ViewHeight = params.height;
        view.setLayoutParams(params);
    }

    public void nothing(View v) {

    }

    public int getWidth(int w) {
        return width * w / 1080;
    }

    public int getHeight(int h) {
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

    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));
        // Without isfromplay no request is made, so isLoaded stays false and option skips the ad.
        if (SYLAZA_Home.isfromplay) {
            interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
        }
    }
}
