/*
 * Lists the images in the device media index whose stored path matches the app name pattern, and
 * shows them in a three-column grid. Each resume starts a LoadingTask. The task hides the grid,
 * rebuilds alpath off the UI thread through populateList, then attaches a new adapter on the UI
 * thread, or keeps the grid hidden when nothing matched. A tap reads the path at the same index of
 * alpath, so the adapter and the list must stay in the same order. View sizes are scaled from a
 * 1080 by 1920 design reference.
 */
package sylaza.face.ageapp;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

import sylaza.face.ageapp.util.SYLAZA_Constant;
import sylaza.face.ageapp.util.SYLAZA_CreationAdapter;
import sylaza.face.ageapp.util.SYLAZA_Helper;
import sylaza.face.ageapp.util.SYLAZA_RVGridSpacing;
import sylaza.face.ageapp.util.SYLAZA_RecyclerTouchListener;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Grid of saved images. It reloads the list from the media index on every resume and opens
 * SYLAZA_Preview for the tapped image.
 */
public class SYLAZA_MyCreations extends AppCompatActivity {

    Context context;
    TextView header;
    int width, height;
    RecyclerView rcv;
    /**
     * Absolute paths shown in the grid, kept in the query's sort order. populateList clears and
     * refills it on a background thread, then it is handed to a new adapter.
     */
    ArrayList<String> alpath = new ArrayList<>();
    SYLAZA_CreationAdapter adapter;
    RelativeLayout relpbar;
    AdView adView;


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sylaza_activity_mycreations);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        context = this;
        // This runs after setContentView because it looks up the ad view. An ad is requested only
        // when SYLAZA_Home.isfromplay is set.
        loadBanner();

        header = (TextView) findViewById(R.id.my_header_text);
        rcv = (RecyclerView) findViewById(R.id.rcvlist);
        relpbar = (RelativeLayout) findViewById(R.id.relpbar);

        // Screen size from the helper. getWidth and getHeight scale design values against these
        // two numbers.
        width = SYLAZA_Helper.getWidth(context);
        height = SYLAZA_Helper.getHeight(context);

        forUI();
        init();
    }

    private void forUI() {
    }

    private void init() {
        header.setText(R.string.mycreation);
        rcv.setLayoutManager(new GridLayoutManager(context, 3));
        // Gap between cells, given as 41 units of a 1080-wide design. On a 720-wide screen this is
        // 720 * 41 / 1080 = 27.
        int spacing = getWidth(41);
        rcv.addItemDecoration(new SYLAZA_RVGridSpacing(3, spacing, true));

        rcv.addOnItemTouchListener(new SYLAZA_RecyclerTouchListener(context, rcv, new SYLAZA_RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                String path = alpath.get(position);

                // Marks that the preview was opened from this list. SYLAZA_Preview then goes
                // back here instead of starting Home in a new task.
                SYLAZA_Constant.from = 1;
                Intent in = new Intent(context, SYLAZA_Preview.class);
                in.putExtra("imgpath", path);
                startActivity(in);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the grid also reflects images deleted in SYLAZA_Preview while
        // it was on top.
        new LoadingTask().execute();
    }

    public void populateList() {
        alpath.clear();
        Uri uri;
        Cursor ecursor;
        String dataselect;
        int column_index_id;

        // Images saved by this app carry the app name followed by an underscore in their path
        String myfoldername = "%" + getResources().getString(R.string.app_name) + "_%";

        String[] arrselect = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED};

        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        dataselect = MediaStore.Files.FileColumns.DATA + " like ? ";

        // Rows are sorted newest first by the time the image was taken. The query can return null,
        // in which case alpath stays empty.
        ecursor = context.getContentResolver().query(uri, arrselect, dataselect, new String[]{myfoldername}, MediaStore.Images.Media.DATE_TAKEN + " DESC");

        if (ecursor != null) {
            while (ecursor.moveToNext()) {
                column_index_id = ecursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String filePath = ecursor.getString(column_index_id);

                File file = new File(filePath);
                // The media index can still hold rows for files that are no longer on storage, so
                // only paths that exist now are listed.
                if (file.exists()) {
                    alpath.add(file.getAbsolutePath());
                }

            }
            ecursor.close();
        }
    }

    public void nothing(View v) {
    }

    public int getWidth(int w) {
        // Integer math truncates the result. With a width of 1080 the design value comes back
        // unchanged.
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
        super.onBackPressed();
        finish();
    }

    private void loadBanner() {
        adView = (AdView) findViewById(R.id.adView);
        if (SYLAZA_Home.isfromplay) {
            adView.loadAd(ConsentSDK.getAdRequest(this));
        }
    }

    private class LoadingTask extends AsyncTask<Void, Void, Void> {
        public LoadingTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The grid stays hidden and the progress view stays shown until onPostExecute swaps
            // them back.
            rcv.setVisibility(View.GONE);
            relpbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The media query and the file checks run here, off the UI thread.
            populateList();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            relpbar.setVisibility(View.GONE);
            // With no matches the grid stays hidden, and any adapter set on an earlier resume is
            // left attached but not visible.
            if (alpath.size() > 0) {
                adapter = new SYLAZA_CreationAdapter(context, alpath);
                rcv.setAdapter(adapter);
                rcv.setVisibility(View.VISIBLE);
            } else {
                rcv.setVisibility(View.GONE);
            }
        }
    }
}
