/*
 * Launcher activity that sends the user to the aging, scanning or creations screens. Both pick
 * buttons go through pickImage, which opens a content chooser for images under a request code.
 * onActivityResult then uses that code to pick SYLAZA_ImageDetect for PICK_AGE and SYLAZA_Scan for
 * anything else, and passes the picked URI on as the "imguri" string extra. onCreate also records
 * in the static isfromplay whether the installer package is the Play Store's.
 */
package sylaza.face.ageapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Launcher screen: age a picked photo, scan a picked photo, or open the saved creations. Back
 * asks whether to exit.
 */
public class SYLAZA_Home extends AppCompatActivity {

    /**
     * True when the Play Store installed the app. Ads are requested only then.
     */
    public static boolean isfromplay;

    /**
     * Request codes that tell onActivityResult which screen the picked image goes to.
     */
    private static final int PICK_AGE = 1;
    private static final int PICK_SCAN = 2;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, so this order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sylaza_activity_home);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // getInstallerPackageName gives null for side-loaded or test installs, and calling equals
        // on the literal keeps that case false instead of throwing.
        isfromplay = "com.android.vending".equals(getPackageManager().getInstallerPackageName(getPackageName()));
    }

    public void faceAge(View v) {
        pickImage(PICK_AGE);
    }

    public void yourData(View v) {
        pickImage(PICK_SCAN);
    }

    public void myCreation(View v) {
        startActivity(new Intent(this, SYLAZA_MyCreations.class));
    }

    private void pickImage(int requestCode) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        startActivityForResult(pick, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a URI, returns here and opens nothing.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // Any request code other than PICK_AGE goes to the scan screen.
        Intent next = new Intent(this, requestCode == PICK_AGE ? SYLAZA_ImageDetect.class : SYLAZA_Scan.class);
        next.putExtra("imguri", data.getData().toString());
        startActivity(next);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back opens the exit screen and leaves this activity running.
        startActivity(new Intent(this, SYLAZA_Exit.class));
    }
}
