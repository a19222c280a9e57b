/*
 * Builds the home screen: a news ticker made from titles in the shared AppData.newsList, plus
 * buttons that open other screens. Four category buttons each store a category string in the
 * static NewComplainFragment.cat and then start FormTabedActivity. The wanted button calls
 * loadMostWanted, which fetches a JSON array on an AsyncTask. It parses that array into
 * AppData.wantedList and only then starts MostWantedActivity, which reads that list. The
 * background thread and the UI-thread callbacks pass the response through the activity field
 * result. When no network is available, an alert is shown instead, and its positive button
 * restarts this activity.
 */
package com.brasatix.devbd.hello_ct;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.brasatix.devbd.hello_ct.data.AppData;
import com.brasatix.devbd.hello_ct.data.Wanted;
import com.brasatix.devbd.hello_ct.jsonparser.JSONParser;
import com.brasatix.devbd.hello_ct.jsonparser.XInternetServices;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity {

    /**
     * Ticker view; it is hidden when there are no news items to show.
     */
    TextView newsTicker;
    String tickerText = "";
    /**
     * Number of titles joined into the ticker, from 0 to 5.
     */
    int size = 0;
    /**
     * Raw response body. It is written on the background thread in doInBackground and read on the
     * UI thread in onPostExecute, which AsyncTask runs only after doInBackground returns.
     */
    String result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setLogo(R.mipmap.top);


        newsTicker = findViewById(R.id.yest);

        // Ticker shows at most the first five news titles
        if (AppData.newsList.size() > 5) {
            size = 5;
        } else {
            size = AppData.newsList.size();
        }

        // An empty news list, for example after a failed load on the splash screen, makes the
        // ticker invisible rather than showing empty text.
        if (size == 0) {
            newsTicker.setVisibility(View.INVISIBLE);
        } else {
            // The first title starts the text and each later one is prefixed with a spaced
            // asterisk. With seven items, size is 5 and the text reads "T1   *   T2   *   T3   *
            // T4   *   T5".
            for (int i = 0; i < size; i++) {
                if (i == 0) {
                    tickerText = AppData.newsList.get(i).getTitle();
                } else {
                    tickerText += "   *   " + AppData.newsList.get(i).getTitle();
                }
            }

            newsTicker.setText(tickerText);
        }


        // The category must be set on the static field before the activity starts, because the
        // value is not passed in the Intent.
        findViewById(R.id.terrorist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewComplainFragment.cat = "militancy";
                Intent intent = new Intent(HomeActivity.this, FormTabedActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.gun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewComplainFragment.cat = "transnational-crime";
                Intent intent = new Intent(HomeActivity.this, FormTabedActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.cyber).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewComplainFragment.cat = "cyber-crime";
                Intent intent = new Intent(HomeActivity.this, FormTabedActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.bomb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewComplainFragment.cat = "bomb-explosive";
                Intent intent = new Intent(HomeActivity.this, FormTabedActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.wanted).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // True, so the user sees a non-cancelable progress dialog while the list
                // downloads.
                loadMostWanted(true);
            }
        });

        findViewById(R.id.about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        });

    }


    /**
     * Checks connectivity first. It then runs a local AsyncTask whose callbacks share
     * showProgress, result and the progress dialog. The dialog exists only when showProgress is
     * true.
     */
    public void loadMostWanted(final boolean showProgress) {
        if (XInternetServices.isNetworkAvailable(HomeActivity.this)) {

            class LoadMostWanted extends AsyncTask<Void, Void, Void> {

                ProgressDialog progressDialog;

                @Override
                protected Void doInBackground(Void... params) {
                    // Cleared before each request, so a request that throws leaves null, and
                    // onPostExecute then opens nothing.
                    result = null;
                    try {
                        JSONParser jParser = new JSONParser();
                        result = jParser.thePostRequest("http://admin.example/most-wanted.php", "");
                        System.out.println("WWWWWW >>>" + result);
                    } catch (Exception e) {
                        Log.i("WWWWWW ", "Error : " + e.getLocalizedMessage());
                    }
                    return null;
                }


                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                    if (showProgress) {
                        progressDialog = ProgressDialog.show(HomeActivity.this, "", "Loading. Please Wait...");
                        progressDialog.setCancelable(false);
                    }
                }


                @Override
                protected void onPostExecute(Void aVoid) {

                    if (showProgress) {
                        // Same flag as in onPreExecute, because progressDialog is never created
                        // when showProgress is false.
                        progressDialog.dismiss();
                    }


                    // Only a non-null response is parsed. On a failed request the dialog is simply
                    // gone and the user stays on this screen.
                    if (result != null && !result.equals(null)) {


                        try {

                            JSONArray jsonArray = new JSONArray(result);

                            // A fresh list replaces the previous one, so each load shows only the
                            // entries from this response.
                            AppData.wantedList = new ArrayList<>();

                            for (int i = 0; i < jsonArray.length(); i++) {

                                // Each array element is read as a string and re-parsed as an
                                // object.
                                JSONObject jsonObject = new JSONObject(jsonArray.getString(i));

                                // getString throws when a key is absent. The catch below then ends
                                // the loop, keeping only the entries added before that element.
                                String id = jsonObject.getString("id");
                                String name = jsonObject.getString("name");
                                String code = jsonObject.getString("code");
                                String category = jsonObject.getString("category");
                                String details = jsonObject.getString("details");
                                String img = jsonObject.getString("photo");

                                System.out.println("WWWWWW  " + id + "  " + name + "   " + code);

                                Wanted wanted = new Wanted(id, name, code);
                                wanted.setCat(category);
                                wanted.setDetails(details);
                                wanted.setImg(img);


                                AppData.wantedList.add(wanted);


                            }

                        } catch (Exception e) {

                        }


                        // Runs even when parsing stopped partway, so the next screen shows
                        // whatever was added, possibly an empty list.
                        Intent intent = new Intent(HomeActivity.this, MostWantedActivity.class);
                        startActivity(intent);


                    }

                    super.onPostExecute(aVoid);

                }
            }

            new LoadMostWanted().execute();

        } else {

            // Offline branch: a cancelable alert in place of the request.
            AlertDialog.Builder builder1 = new AlertDialog.Builder(HomeActivity.this);
            builder1.setMessage("\u0986\u09aa\u09a8\u09be\u09b0 \u09a1\u09bf\u09ad\u09be\u0987\u09b8 \u099f\u09bf \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u098f\u09b0 \u09b8\u09be\u09a5\u09c7 \u09b8\u0982\u09af\u09c1\u0995\u09cd\u09a4 \u09a8\u09af\u09bc \u0964 \u0985\u09a8\u09c1\u0997\u09cd\u09b0\u09b9 \u09aa\u09c2\u09b0\u09cd\u09ac\u0995 \u0986\u09aa\u09a8\u09be\u09b0 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u0995\u09be\u09a8\u09c7\u0995\u09b6\u09a8 \u099f\u09bf \u09b8\u099a\u09b2 \u0995\u09b0\u09c1\u09a8 \u0964");
            builder1.setCancelable(true);

            builder1.setPositiveButton(
                    "ঠিক আছে",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            // Starts a new HomeActivity and finishes this one. The new instance
                            // rebuilds the ticker, and the user can press the wanted button again.
                            Intent intent = new Intent(HomeActivity.this, HomeActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });

            AlertDialog alert11 = builder1.create();
            alert11.show();

        }
    }

}
