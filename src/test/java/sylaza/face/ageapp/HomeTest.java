/*
 * Robolectric tests for the launcher screen and for the face library's HomeL screen. clickButton
 * finds buttons by their text. pick drives a whole pick round trip: it clicks, takes the image
 * chooser intent the activity started, feeds back an OK result carrying a photo URI and returns
 * whatever the activity starts next. One test follows all three home buttons and Back, one a
 * cancelled pick and one HomeL's layout.
 */
package sylaza.face.ageapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import com.example.facelibrary.HomeL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * findViewsWithText matches any view whose text contains the given text, ignoring case, so
     * only Button matches are kept and every one of them is clicked.
     */
    static void clickButton(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            if (view instanceof Button) {
                view.performClick();
            }
        }
    }

    private static Intent pick(SYLAZA_Home home, String button, Uri photo) {
        clickButton(home, button);
        Intent request = shadowOf(home).getNextStartedActivity();
        assertEquals("image/*", request.getType());
        // receiveResult delivers the result to onActivityResult under the request code the
        // activity used, which selects the next screen.
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, new Intent().setData(photo));
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void launcherHomePicksPhotosForAgingAndScanningAndBackOpensExit() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving the launcher intent shows that the manifest makes SYLAZA_Home the launcher
        // entry.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        assertEquals(SYLAZA_Home.class.getName(), launcher.activityInfo.name);
        SYLAZA_Home home = Robolectric.buildActivity(SYLAZA_Home.class, launch).setup().get();
        // Under Robolectric the installer is not the Play Store, so isfromplay stays false.
        assertFalse(SYLAZA_Home.isfromplay);

        Uri photo = Uri.parse("content://media/external/images/media/7");
        Intent age = pick(home, "Face Age", photo);
        assertEquals(SYLAZA_ImageDetect.class.getName(), age.getComponent().getClassName());
        assertEquals(photo.toString(), age.getStringExtra("imguri"));
        Intent scan = pick(home, "Your Data", photo);
        assertEquals(SYLAZA_Scan.class.getName(), scan.getComponent().getClassName());
        assertEquals(photo.toString(), scan.getStringExtra("imguri"));

        clickButton(home, "My Creation");
        assertEquals(SYLAZA_MyCreations.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Back must start the exit screen without finishing home.
        home.onBackPressed();
        assertEquals(SYLAZA_Exit.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(home.isFinishing());
    }

    @Test
    public void cancelledPickOpensNothing() {
        SYLAZA_Home home = Robolectric.buildActivity(SYLAZA_Home.class).setup().get();
        clickButton(home, "Face Age");
        Intent request = shadowOf(home).getNextStartedActivity();
        // A cancelled result with null data must start nothing.
        shadowOf(home).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void homeLShowsItsLayout() {
        HomeL homeL = Robolectric.buildActivity(HomeL.class).setup().get();
        ArrayList<View> found = new ArrayList<>();
        // Exactly one view carries the "Face library" text, and it is visible.
        homeL.getWindow().getDecorView().findViewsWithText(found, "Face library", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        assertEquals(View.VISIBLE, found.get(0).getVisibility());
    }
}
