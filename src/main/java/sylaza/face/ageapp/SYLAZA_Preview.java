/*
 * Shows one saved image full size from the path in the imgpath extra, and lets the user share it
 * or delete it from storage. Leaving always goes through onBackPressed. If an interstitial ad is
 * loaded it is shown first, and navigation waits until it closes. The destination depends on
 * SYLAZA_Constant.from: 0 starts SYLAZA_Home in a new task, and any other value just finishes back
 * to the previous screen. Sizes are scaled from a 1080 by 1920 reference.
 */
package sylaza.face.ageapp;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.lang.reflect.Method;

import sylaza.face.ageapp.util.SYLAZA_Constant;
import sylaza.face.ageapp.util.SYLAZA_Helper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SYLAZA_Preview extends AppCompatActivity {

    Context context;
    TextView header;
    ImageView ivmain, ivshare, ivdelete;
    int width, height;
    String path;
    InterstitialAd interstitialAd;
    LinearLayout lbottom;


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sylaza_activity_preview);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        context = this;
        loadInterstitial();
        header = (TextView) findViewById(R.id.my_header_text);
        ivmain = (ImageView) findViewById(R.id.ivpmain);
        lbottom = (LinearLayout) findViewById(R.id.lbottom);
        ivshare = (ImageView) findViewById(R.id.ivshare);
        ivdelete = (ImageView) findViewById(R.id.ivdelete);

        width = SYLAZA_Helper.getWidth(context);
        height = SYLAZA_Helper.getHeight(context);

        forUI();
        init();
    }

    private void forUI() {
        // The share and delete row is sized to 314 by 140 design units, aligned to the end of its
        // line, with 75 units above and below.
        LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(getWidth(314), getHeight(140));
        p1.setMargins(0, getHeight(75), 0, getHeight(75));
        p1.gravity = Gravity.END;
        lbottom.setLayoutParams(p1);

        // Both sides use getHeight, so the icons stay square whatever the screen's aspect ratio.
        LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(getHeight(75), getHeight(75));
        ivshare.setLayoutParams(p2);
        ivdelete.setLayoutParams(p2);
    }

    private void init() {
        header.setText(R.string.preview);

        // The path is kept in a field because share and delete use it as well as the image load.
        path = getIntent().getStringExtra("imgpath");
        Glide.with(context).load(path).into(ivmain);

        // Allow sharing file:// URIs on API 24+
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                // The method is looked up by name and invoked with a null target because it is
                // static. Any failure is only printed, and init continues.
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void share(View v) {
        SYLAZA_Helper.shareImage(context, path);
    }

    public void delete(View v) {
        boolean isdelete = false;
        File file = new File(path);
        if (file.exists()) {
            // isdelete stays false when the file is already gone, so that case reports failure.
            isdelete = file.delete();
        }
        // Rescans the path whether or not deletion worked, so the media index updates its row
        // before the list screen queries it again.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);

        if (isdelete) {
            SYLAZA_Helper.show(context, "Image Deleted");
            // Going back to SYLAZA_MyCreations triggers its onResume reload, which drops the
            // deleted image from the grid.
            onBackPressed();
        } else {
            SYLAZA_Helper.show(context, "Image can't delete");
        }

    }

    public int getWidth(int w) {
        return (width * w / 1080);
    }

    public int getHeight(int h) {
        return (height * h / 1920);
    }

    public void back(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // An interstitial is only requested when SYLAZA_Home.isfromplay is set. Otherwise isLoaded
        // is false and this branch is skipped.
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    if (SYLAZA_Constant.from == 0) {
                        Intent i = new Intent(context, SYLAZA_Home.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        finish();
                    } else {
                        finish();
                    }
                }
            });
            interstitialAd.show();
        } else {
            // A from value of 0 opens a new SYLAZA_Home instead of returning to the previous
            // screen. Any other value, such as the 1 set by the list, returns to it.
            if (SYLAZA_Constant.from == 0) {
                Intent i = new Intent(context, SYLAZA_Home.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                finish();
            } else {
                super.onBackPressed();
                finish();
            }
        }
    }

    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));
        if (SYLAZA_Home.isfromplay) {
            interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
        }
    }
}
