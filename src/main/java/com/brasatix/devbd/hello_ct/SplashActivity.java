/*
 * Shows a splash screen with no action bar while news is fetched on an AsyncTask. The response is
 * stored in the field result and parsed on the UI thread. Each item is appended to the shared
 * AppData.newsList, which HomeActivity reads to build its ticker. HomeActivity is then started and
 * the splash finishes, whether parsing succeeded or not. Without a network connection an alert
 * appears instead, and its positive button also leads to HomeActivity.
 */
package com.brasatix.devbd.hello_ct;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.brasatix.devbd.hello_ct.data.AppData;
import com.brasatix.devbd.hello_ct.data.NewsFeed;
import com.brasatix.devbd.hello_ct.jsonparser.JSONParser;
import com.brasatix.devbd.hello_ct.jsonparser.XInternetServices;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {


    /**
     * Written by doInBackground and read by onPostExecute. It starts as null, so a request that
     * throws leaves it null.
     */
    String result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }


        // No progress dialog here, because the splash layout itself is shown during the load.
        loadNews(false);
    }


    /**
     * Checks connectivity, then runs a local AsyncTask whose callbacks share showProgress, result
     * and the progress dialog.
     */
    public void loadNews(final boolean showProgress) {
        if (XInternetServices.isNetworkAvailable(SplashActivity.this)) {

            class LoadNews extends AsyncTask<Void, Void, Void> {

                ProgressDialog progressDialog;

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        JSONParser jParser = new JSONParser();
                        result = jParser.thePostRequest("http://admin.example/news.php", "");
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
                        progressDialog = ProgressDialog.show(SplashActivity.this, "", "Loading. Please Wait...");
                        progressDialog.setCancelable(false);
                    }
                }


                @Override
                protected void onPostExecute(Void aVoid) {

                    if (showProgress) {
                        // Guarded by the same flag, because the dialog exists only when
                        // showProgress is true.
                        progressDialog.dismiss();
                    }


                    // Only a non-null response is parsed; either way the code below still opens
                    // the home screen.
                    if (result != null && !result.equals(null)) {


                        try {

                            // The response must be a JSON array. A non-array body throws, and the
                            // catch skips all items.
                            JSONArray jsonArray = new JSONArray(result);

                            for (int i = 0; i < jsonArray.length(); i++) {

                                // Each element is read as a string and re-parsed as an object. A
                                // missing key makes getString throw, which keeps only the items
                                // added before it.
                                JSONObject jsonObject = new JSONObject(jsonArray.getString(i));

                                String id = jsonObject.getString("id");
                                String title = jsonObject.getString("title");
                                String details = jsonObject.getString("body");


                                NewsFeed nf = new NewsFeed(id, title, details);

                                // Items are appended, not replaced, so the list keeps anything
                                // added to it earlier in the same process.
                                AppData.newsList.add(nf);

                            }

                        } catch (Exception e) {

                        }


                    }

                    // Home opens with no news when the request failed.
                    Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                    startActivity(intent);
                    // Finishing removes the splash from the back stack, so Back from home does not
                    // return here.
                    finish();

                    super.onPostExecute(aVoid);

                }
            }

            new LoadNews().execute();

        } else {

            // Offline branch: a cancelable alert in place of the request.
            AlertDialog.Builder builder1 = new AlertDialog.Builder(SplashActivity.this);
            builder1.setMessage("\u0986\u09aa\u09a8\u09be\u09b0 \u09a1\u09bf\u09ad\u09be\u0987\u09b8 \u099f\u09bf \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u098f\u09b0 \u09b8\u09be\u09a5\u09c7 \u09b8\u0982\u09af\u09c1\u0995\u09cd\u09a4 \u09a8\u09af\u09bc \u0964 \u0985\u09a8\u09c1\u0997\u09cd\u09b0\u09b9 \u09aa\u09c2\u09b0\u09cd\u09ac\u0995 \u0986\u09aa\u09a8\u09be\u09b0 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u0995\u09be\u09a8\u09c7\u0995\u09b6\u09a8 \u099f\u09bf \u09b8\u099a\u09b2 \u0995\u09b0\u09c1\u09a8 \u0964");
            builder1.setCancelable(true);

            builder1.setPositiveButton(
                    "ঠিক আছে",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            // Opens home without any fetch, so the ticker shows only what newsList
                            // already holds, which may be nothing.
                            Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });

            AlertDialog alert11 = builder1.create();
            alert11.show();

        }
    }


}
