/*
 * Shows an exit confirmation screen with a banner and a horizontal grid of app entries fetched
 * from a remote list. getAppIcons starts GetImageBannerIcon only when a network is up. Its
 * background step downloads JSON, and getPackageList keeps only entries whose package is not
 * installed. The result goes into the static SYLAZA_Java_Grid_Utils.packArr2, which onPostExecute
 * shuffles and binds through a new adapter, and onResume later prunes entries whose package has
 * since been installed. The yes button closes this activity and those below it in the task with
 * the same affinity; the no button closes just this screen.
 */
package sylaza.face.ageapp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sylaza.face.ageapp.appicon.SYLAZA_Java_Grid_Utils;
import sylaza.face.ageapp.appicon.SYLAZA_SimpleAdapter2;

public class SYLAZA_Exit extends Activity {
    RelativeLayout rrad;
    private GridView gridViewapps;
    private LinearLayout add_scroll;

    AdView adView;
    /**
     * Created only in onPostExecute, so it stays null until the fetch finishes, and stays null for
     * good when offline.
     */
    private SYLAZA_SimpleAdapter2 adapter;

    ImageView yes, no;
    TextView text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sylaza_exit_dialog);

        loadBanner();
        // Starts the fetch here, so the grid fills asynchronously after onCreate returns.
        getAppIcons();

        yes = (ImageView) findViewById(R.id.ivok);
        no = (ImageView) findViewById(R.id.ivcancel);
        text = (TextView) findViewById(R.id.tvtext);

        // Sizes scale from a 1080x1920 design: on a 720x1280 screen each button is 300*720/1080 =
        // 200 wide and 120*1280/1920 = 80 tall.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*300/1080, getResources().getDisplayMetrics().heightPixels*120/1920);
        // Both top margins scale with screen width, not height: 70 on a 1080 wide screen,
        // 70*720/1080 = 46 on a 720 wide one after integer truncation.
        params1.setMargins(getResources().getDisplayMetrics().widthPixels*170/1080, getResources().getDisplayMetrics().widthPixels* 70/1080, 0, 0);
        yes.setLayoutParams(params1);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*300/1080, getResources().getDisplayMetrics().heightPixels*120/1920);
        params2.setMargins(0, getResources().getDisplayMetrics().widthPixels* 70/1080, getResources().getDisplayMetrics().widthPixels*170/1080, 0);
        no.setLayoutParams(params2);

        // The cast requires rrad to sit in a LinearLayout; its height becomes 350/1080 of the
        // screen width, so 350 on a 1080 wide screen and 233 on a 720 wide one.
        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) findViewById(R.id.rrad).getLayoutParams();
        params3.height=getResources().getDisplayMetrics().widthPixels*350/1080;


        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity closes this activity and every activity below it in the task that
                // shares its affinity.
                finishAffinity();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the default back handling, which closes only this screen.
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Installed entries are gathered in temp and removed afterwards, so the list is not
        // changed while the index loop walks it.
        ArrayList<String> temp = new ArrayList<>();
        try {
            for (int i = 0; i < SYLAZA_Java_Grid_Utils.packArr2.size(); i++) {
                try {

                    // The package name is the text before the first underscore, so "com.a.b_x" is
                    // checked as "com.a.b"; an entry that throws is skipped.
                    if (checkPackageExist(SYLAZA_Java_Grid_Utils.packArr2.get(i).split("_")[0])) {
                        temp.add(SYLAZA_Java_Grid_Utils.packArr2.get(i));
                    }

                } catch (Exception e) {
                }
            }

            // removeAll drops every occurrence, so duplicates of an installed entry all go; the
            // shuffle then gives the grid a new order on each resume.
            SYLAZA_Java_Grid_Utils.packArr2.removeAll(temp);
            Collections.shuffle(SYLAZA_Java_Grid_Utils.packArr2);

            // adapter is set only in onPostExecute, so on a resume before that, or when offline,
            // this call throws and the outer catch leaves the screen as it is.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {

        }

    }

    /**
     * Widens the grid to one item's measured width times the item count; for example, 5 items at
     * 200px give a width of 1000px.
     */
    private void setDynamicWidth(GridView gridView) {
        ListAdapter gridViewAdapter = gridView.getAdapter();
        if (gridViewAdapter == null) {
            // pre-condition
            return;
        }
        int items = gridViewAdapter.getCount();
        View listItem = gridViewAdapter.getView(0, null, gridView);
        // A spec of 0 is MeasureSpec.UNSPECIFIED, so the item measures at its natural size.
        listItem.measure(0, 0);
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.width = listItem.getMeasuredWidth() * items;
        gridView.setLayoutParams(params);
    }

    /**
     * The package manager lookup throws for an unknown package, which leaves the flag false; any
     * found package returns true.
     */
    private boolean checkPackageExist(String packagename) {
        PackageManager packageManager = getPackageManager();
        boolean isPackageInstalled = false;
        try {
            packageManager.getPackageInfo(packagename,
                    PackageManager.GET_META_DATA);
            isPackageInstalled = true;
        } catch (Exception e) {
        }
        return isPackageInstalled;
    }

    /**
     * Expects a body shaped as {"data":{"posts":[...]}} holding string entries. It returns the
     * entries whose package is not installed, or an empty list when the JSON does not parse.
     */
    private ArrayList<String> getPackageList(String result) {

        ArrayList<String> packages = new ArrayList<String>();

        try {
            JSONObject jsonObject = new JSONObject(result);
            // getJSONObject throws when "data" is missing; the JSONException handler below then
            // returns the list as it stands, which is empty at that point.
            JSONObject data = jsonObject.getJSONObject("data");

            if (data != null) {
                packages.clear();
                JSONArray posts = data.getJSONArray("posts");

                // keep only packages that are not installed yet
                for (int i = 0; i < posts.length(); i++) {
                    try {
                        if (!checkPackageExist(posts.getString(i).split("_")[0])) {
                            packages.add(posts.getString(i));
                        }
                    } catch (Exception e) {
                    }
                }
            }

        } catch (JSONException e) {

        }

        return packages;
    }

    private void getAppIcons() {
        add_scroll = (LinearLayout) findViewById(R.id.add_scroll1);
        // Hidden first, so the grid area shows only after a network check passes.
        add_scroll.setVisibility(View.GONE);

        gridViewapps = (GridView) findViewById(R.id.gridView);
        rrad = (RelativeLayout) findViewById(R.id.rrad);

        if (isNetworkAvailable()) {
            add_scroll.setVisibility(View.VISIBLE);
            try {
                // The package string resource is the task's only argument; an empty value makes
                // the task skip the request.
                new GetImageBannerIcon().execute(getResources().getString(R.string.app_icon_packagename_exitscreen));
            } catch (Exception e) {
            }
        } else {

            add_scroll.setVisibility(View.GONE);
            rrad.setVisibility(View.GONE);
            // Offline, the grid area and its wrapper both stay hidden and the fetch never starts,
            // so adapter remains null.
            Toast.makeText(this, "Please connect to Internet", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivity.getActiveNetworkInfo();
        // A null active network counts as offline.
        return netInfo != null && netInfo.isConnected();
    }

    private void loadBanner() {
        // Look up the AdView as a resource and load a request.
        adView = (AdView) findViewById(R.id.adView);
        // Requests an ad only when SYLAZA_Home.isfromplay is set; otherwise the view gets no
        // request.
        if (SYLAZA_Home.isfromplay) {
            adView.loadAd(ConsentSDK.getAdRequest(this));
        }
    }


    /**
     * Fetches the entry list off the main thread into the shared
     * SYLAZA_Java_Grid_Utils.packArr2. It returns true only when at least one entry survives
     * filtering.
     */
    public class GetImageBannerIcon extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        public Boolean doInBackground(String... param) {
            boolean flag;
            try {
                // A null or empty argument skips the request and yields an empty list, so the task
                // returns false.
                if (param[0] != null && !param[0].equalsIgnoreCase("")) {
                    OkHttpClient client = new OkHttpClient();

                    Request request = new Request.Builder()
                            .url("http://ads.example/getappads.php?package=" + param[0])
                            .get()
                            .addHeader("Content-Type", "application/json")
                            .addHeader("cache-control", "no-cache")
                            .build();
                    // The shared list is reset before the call, so a failed request leaves it
                    // empty rather than holding an earlier result.
                    SYLAZA_Java_Grid_Utils.packArr2 = new ArrayList<String>();
                    Response response = null;
                    try {
                        response = client.newCall(request).execute();
                        // A non-2xx response is closed and turned into an IOException. The handler
                        // below only prints it, and the list stays empty.
                        if (!response.isSuccessful()) {
                            response.close();
                            throw new IOException("Unexpected code " + response);
                        }

                        SYLAZA_Java_Grid_Utils.packArr2 = getPackageList(response.body().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    SYLAZA_Java_Grid_Utils.packArr2 = new ArrayList<String>();
                }

                // For example, three surviving entries give true and none give false; any other
                // exception in this block also gives false.
                flag = SYLAZA_Java_Grid_Utils.packArr2.size() > 0;
            } catch (Exception exception) {
                flag = false;
            }
            return flag;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Stored before binding, so the flag holds even if the binding below throws.
            SYLAZA_Java_Grid_Utils.packageisLoad2 = result;
            try {
                // One column per entry keeps every entry in a single row, and setDynamicWidth then
                // widens the grid to fit that row.
                gridViewapps.setNumColumns(SYLAZA_Java_Grid_Utils.packArr2.size());

                adapter = new SYLAZA_SimpleAdapter2(SYLAZA_Exit.this);
                // The shuffle happens before setAdapter, so the first bind already shows the new
                // order.
                Collections.shuffle(SYLAZA_Java_Grid_Utils.packArr2);

                gridViewapps.setAdapter(adapter);

                setDynamicWidth(gridViewapps);
            } catch (Exception e) {
            }
        }
    }
}
