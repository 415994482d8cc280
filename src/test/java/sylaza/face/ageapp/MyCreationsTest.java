/*
 * Checks that SYLAZA_MyCreations lists, from the media index, only the saved images whose files
 * still exist, and that tapping a cell opens SYLAZA_Preview on that file. MediaIndex stands in for
 * the host's media provider under MediaStore.AUTHORITY. It answers every query from its static
 * paths list and records each insert there; OldifyModelTest reuses it to watch gallery inserts.
 * savedImage places a real 90x90 JPEG under a given name in the app's output folder.
 */
package sylaza.face.ageapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import sylaza.face.ageapp.util.SYLAZA_Constant;
import sylaza.face.ageapp.util.SYLAZA_Helper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCreationsTest {

    /** The host's media index: one row for each path it was given. */
    public static class MediaIndex extends ContentProvider {
        /**
         * The list is static so the test can fill it while Robolectric builds the provider
         * instance; the test clears it before filling, because it outlives a single test.
         */
        static final List<String> paths = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns follow the caller's projection, which must name the DATA column. Other
            // columns stay null, and without DATA the index is -1 and the array store throws.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : paths) {
                Object[] row = new Object[projection.length];
                row[cursor.getColumnIndex(MediaStore.Images.Media.DATA)] = path;
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Records the DATA path and returns the uri with the new count appended. For example,
            // the first insert into a media uri gives that uri plus /1.
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            return Uri.withAppendedPath(uri, String.valueOf(paths.size()));
        }
        /**
         * Neither delete nor update changes anything; both report zero rows.
         */
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static String savedImage(String name) throws Exception {
        File file = new File(SYLAZA_Helper.getOutputFolder(RuntimeEnvironment.getApplication()), name);
        // The copy lands under the given name; Files.copy throws if that name already exists in
        // the output folder.
        Files.copy(new File(Host.photo(90, 90).getPath()).toPath(), file.toPath());
        return file.getAbsolutePath();
    }

    @Test
    public void gridListsSavedImagesAndATapOpensThatOneInPreview() throws Exception {
        Robolectric.buildContentProvider(MediaIndex.class).create(MediaStore.AUTHORITY);
        String first = savedImage("Face Age_1.jpg"), second = savedImage("Face Age_2.jpg");
        MediaIndex.paths.clear();
        MediaIndex.paths.add(first);
        // The middle row names Face Age_gone.jpg, which no file backs, so the grid must show only
        // two cells.
        MediaIndex.paths.add(first.replace("_1", "_gone"));
        MediaIndex.paths.add(second);

        final SYLAZA_MyCreations screen = Robolectric.buildActivity(SYLAZA_MyCreations.class).setup().get();
        // Loading runs off the main thread, so the test polls until both cells are laid out; the
        // progress bar must be gone by then.
        Host.waitFor(() -> screen.rcv.getVisibility() == View.VISIBLE && screen.rcv.getChildCount() == 2);
        assertEquals(View.GONE, screen.relpbar.getVisibility());

        // The second child must be the second saved image, since the missing row is skipped and
        // the order is kept.
        View cell = screen.rcv.getChildAt(1);
        float x = cell.getX() + cell.getWidth() / 2f, y = cell.getY() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 10 ms apart make a tap for the list's item handling.
        screen.rcv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.rcv.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));

        android.content.Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(SYLAZA_Preview.class.getName(), preview.getComponent().getClassName());
        assertEquals(second, preview.getStringExtra("imgpath"));
        // from = 1 marks the preview as opened from the grid; PreviewTest sets 0 for the path
        // after a fresh save.
        assertEquals(1, SYLAZA_Constant.from);
    }
}
