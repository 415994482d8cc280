/*
 * Checks that SYLAZA_Scan fills its four readings and a luck percentage during setup while a
 * loader covers them, then swaps the loader for the main layout after a delay of five to ten
 * seconds. Robolectric's main looper is paused, so the test advances its clock to just short of
 * the shortest delay and then to past the longest.
 */
package sylaza.face.ageapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    @Test
    public void readingsShowAfterFiveToTenSecondsBehindTheLoader() throws Exception {
        Intent intent = new Intent().putExtra("imguri", Host.photo(80, 60).toString());
        // The wait starts in onCreate, between these two readings of the clock.
        long before = SystemClock.uptimeMillis();
        SYLAZA_Scan scan = Robolectric.buildActivity(SYLAZA_Scan.class, intent).setup().get();
        long after = SystemClock.uptimeMillis();
        // Right after setup the readings are already set but hidden: main is GONE and the loader
        // VISIBLE.
        assertEquals(View.GONE, scan.lmain.getVisibility());
        assertEquals(View.VISIBLE, scan.lload.getVisibility());

        String[][] arrays = {scan.getResources().getStringArray(R.array.career), scan.getResources().getStringArray(R.array.love),
                scan.getResources().getStringArray(R.array.fate), scan.getResources().getStringArray(R.array.health)};
        CharSequence[] texts = {scan.tvcareer.getText(), scan.tvlove.getText(), scan.tvfate.getText(), scan.tvhealth.getText()};
        for (int i = 0; i < 4; i++) {
            // Each reading must be one of the entries of its own string array, in the order
            // career, love, fate, health.
            assertTrue(Arrays.asList(arrays[i]).contains(texts[i].toString()));
        }
        String luck = scan.tvluck.getText().toString();
        // The luck text has the form digits, a space, then a percent sign (for example "57 %"),
        // with the number from 10 to 100.
        assertTrue(luck, luck.matches("\\d+ %"));
        int percent = Integer.parseInt(luck.split(" ")[0]);
        assertTrue(percent >= 10 && percent <= 100);

        // Idles to 4999 ms after the earliest possible start of the wait; a 5000 ms minimum delay
        // has not elapsed, so main is still hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(before + 4999 - SystemClock.uptimeMillis()));
        assertEquals(View.GONE, scan.lmain.getVisibility());
        // Idles to 10000 ms after the latest possible start, so even the longest delay has ended
        // and the main layout, with its back button, is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(after + 10000 - SystemClock.uptimeMillis()));
        assertEquals(View.VISIBLE, scan.lmain.getVisibility());
        assertEquals(View.GONE, scan.lload.getVisibility());
        assertEquals(View.VISIBLE, scan.ivback.getVisibility());
    }
}
