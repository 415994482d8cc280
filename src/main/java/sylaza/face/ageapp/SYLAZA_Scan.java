/*
 * Shows a chosen photo with readings for career, love, fate and health plus a luck percentage,
 * behind a timed loading animation. onCreate first sizes the views. init then hides the results,
 * starts the timer, loads the photo from the imguri extra and fills every text at once. The texts
 * stay hidden until the timer calls showall. Banner and interstitial ads load only when
 * SYLAZA_Home.isfromplay is set, and back shows a loaded interstitial before finishing.
 */
package sylaza.face.ageapp;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.InputStream;

import sylaza.face.ageapp.util.SYLAZA_Helper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SYLAZA_Scan extends AppCompatActivity {

    Context context;
    TextView header;
    int width, height;
    Uri imguri;
    /**
     * The back arrow, the photo, and the icons of the four reading cards.
     */
    ImageView ivback, ivmain, ivc, ivl, ivf, ivh;
    LinearLayout lmain, lluck, lcareer, llove, lfate, lhealth, lload;
    GifImageView giv;
    /**
     * The reading texts, and the card labels shown next to the icons.
     */
    TextView tvluck, tvcareer, tvlove, tvfate, tvhealth, tvc, tvf, tvh, tvl;
    AdView adView;
    InterstitialAd interstitialAd;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sylaza_activity_scan);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        context = this;
        // Ads are set up here. loadBanner must run after setContentView so that it can find the ad
        // view.
        loadInterstitial();
        loadBanner();
        header = (TextView) findViewById(R.id.my_header_text);
        ivback = (ImageView) findViewById(R.id.ivback);
        lmain = (LinearLayout) findViewById(R.id.lineardata);
        ivmain = (ImageView) findViewById(R.id.ivmain);
        lluck = (LinearLayout) findViewById(R.id.linearluck);
        lcareer = (LinearLayout) findViewById(R.id.linearcareer);
        llove = (LinearLayout) findViewById(R.id.linearlove);
        lfate = (LinearLayout) findViewById(R.id.linearfate);
        lhealth = (LinearLayout) findViewById(R.id.linearhealth);
        tvluck = (TextView) findViewById(R.id.tvluck);
        tvcareer = (TextView) findViewById(R.id.tvcareer);
        tvlove = (TextView) findViewById(R.id.tvlove);
        tvfate = (TextView) findViewById(R.id.tvfate);
        tvhealth = (TextView) findViewById(R.id.tvhealth);
        giv = (GifImageView) findViewById(R.id.givload);
        lload = (LinearLayout) findViewById(R.id.linearload);

        ivc = (ImageView) findViewById(R.id.ivcicon);
        ivl = (ImageView) findViewById(R.id.ivlicon);
        ivf = (ImageView) findViewById(R.id.ivficon);
        ivh = (ImageView) findViewById(R.id.ivhicon);

        tvc = (TextView) findViewById(R.id.tvctext);
        tvl = (TextView) findViewById(R.id.tvltext);
        tvf = (TextView) findViewById(R.id.tvftext);
        tvh = (TextView) findViewById(R.id.tvhtext);
        width = SYLAZA_Helper.getWidth(context);
        height = SYLAZA_Helper.getHeight(context);

        forUI();
        init();
    }

    private void forUI() {
        // Design sizes are given against a 1080 by 1920 screen. On a 720 by 1280 screen the GIF
        // box becomes 720*400/1080 = 266 by 1280*300/1920 = 200.
        giv.getLayoutParams().width = getWidth(400);
        giv.getLayoutParams().height = getHeight(300);

        ivmain.getLayoutParams().height = getHeight(654);

        lluck.setPadding(0, getHeight(70), 0, getHeight(70));
        tvluck.setPadding(getWidth(30), 0, 0, 0);

        LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The career card gets a 40-unit top gap. The cards below use 25, and the health card adds
        // 40 at the bottom.
        p1.setMargins(getWidth(35), getHeight(40), getWidth(35), 0);
        lcareer.setLayoutParams(p1);

        LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p2.setMargins(getWidth(35), getHeight(25), getWidth(35), 0);
        // One params object serves both love and fate, giving them the same margins.
        llove.setLayoutParams(p2);
        lfate.setLayoutParams(p2);

        LinearLayout.LayoutParams p3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p3.setMargins(getWidth(35), getHeight(25), getWidth(35), getHeight(40));
        lhealth.setLayoutParams(p3);

        lcareer.setPadding(getWidth(25), getHeight(25), getWidth(25), getHeight(25));
        llove.setPadding(getWidth(25), getHeight(25), getWidth(25), getHeight(25));
        lhealth.setPadding(getWidth(25), getHeight(25), getWidth(25), getHeight(25));
        lfate.setPadding(getWidth(25), getHeight(25), getWidth(25), getHeight(25));

        tvcareer.setPadding(0, getHeight(30), 0, 0);
        tvlove.setPadding(0, getHeight(30), 0, 0);
        tvfate.setPadding(0, getHeight(30), 0, 0);
        tvhealth.setPadding(0, getHeight(30), 0, 0);

        // Icons are getWidth wide and getHeight tall, so they are square only on screens with the
        // 1080:1920 ratio.
        LinearLayout.LayoutParams p4 = new LinearLayout.LayoutParams(getWidth(55), getHeight(55));
        ivc.setLayoutParams(p4);
        ivl.setLayoutParams(p4);
        ivf.setLayoutParams(p4);
        ivh.setLayoutParams(p4);

        tvc.setPadding(getWidth(15), 0, 0, 0);
        tvl.setPadding(getWidth(15), 0, 0, 0);
        tvf.setPadding(getWidth(15), 0, 0, 0);
        tvh.setPadding(getWidth(15), 0, 0, 0);


    }

    private void init() {
        header.setText(R.string.your_data);

        try {
            InputStream is = getAssets().open("giphy.gif");
            // available() is taken as the asset's full size so the whole GIF is read in one call.
            // Any exception is swallowed, and the screen continues without a loaded GIF.
            byte[] bytes = new byte[is.available()];
            is.read(bytes);
            is.close();
            giv.setBytes(bytes);
            giv.startAnimation();
        } catch (Exception e) {
        }

        // Results are hidden before the timer starts, so they appear only when showall runs.
        hideall();
        startLoading();

        String imgstring = getIntent().getStringExtra("imguri");
        // The launching intent must carry the image as a URI string under imguri.
        imguri = Uri.parse(imgstring);

        Glide.with(context).load(imguri).into(ivmain);

        // All four texts come from SYLAZA_Helper and are set now, while they are still hidden.
        String career = SYLAZA_Helper.getCareerData(context);
        String love = SYLAZA_Helper.getLoveData(context);
        String fate = SYLAZA_Helper.getFateData(context);
        String health = SYLAZA_Helper.getHealthData(context);

        // Luck is a whole number from the helper, drawn for the bounds 10 and 101, and shown with
        // a percent sign.
        int luck = SYLAZA_Helper.getRandomFromRange(10, 101);

        tvcareer.setText(career);
        tvfate.setText(fate);
        tvlove.setText(love);
        tvhealth.setText(health);
        tvluck.setText(luck + " %");

    }


    // Shows the results after a random delay of 5 to 10 seconds
    private void startLoading() {
        int random = SYLAZA_Helper.getRandomFromRange(5, 11);
        // Converts seconds to milliseconds, so a draw of 7 gives 7000.
        final int duration = random * 1000;

        // A Handler built in onCreate posts to that thread's looper, the UI thread, so showall can
        // touch views.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showall();
            }
        }, duration);
    }


    public void showall() {
        // The back arrow appears only with the results. While it is INVISIBLE it keeps its space
        // but takes no taps, so only the system back key works during loading.
        ivback.setVisibility(View.VISIBLE);
        lmain.setVisibility(View.VISIBLE);
        lload.setVisibility(View.GONE);
        giv.stopAnimation();
    }

    public void hideall() {
        ivback.setVisibility(View.INVISIBLE);
        lmain.setVisibility(View.GONE);
        giv.startAnimation();
        lload.setVisibility(View.VISIBLE);
    }

    public void option(View v) {
    }

    public int getWidth(int w) {
        return (width * w / 1080);
    }

    public int getHeight(int h) {
        // Scales a 1920-based design height with truncating integer division, so 1280 * 75 / 1920
        // = 50.
        return (height * h / 1920);
    }

    public void back(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Without a loaded ad, for example when none was requested, back finishes at once.
        // Otherwise finish waits for onAdClosed.
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    finish();
                }
            });
            interstitialAd.show();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));
        if (SYLAZA_Home.isfromplay) {
            interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
        }
    }

    private void loadBanner() {
        adView = (AdView) findViewById(R.id.adView);
        if (SYLAZA_Home.isfromplay) {
            adView.loadAd(ConsentSDK.getAdRequest(this));
        }
    }
}
