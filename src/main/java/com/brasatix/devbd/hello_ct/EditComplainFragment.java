/*
 * Lets a user look up an earlier tip by its id, prefill an edit form with it, change the place,
 * text, reporter details or attachment, and send the update. The search button builds a request
 * body for searchTip. Its background task stores the reply in result, and its post step copies the
 * first JSON entry into the shared string fields and calls updateUi to push them into the views.
 * The submit button reads the views back into those same fields and calls sendTip, which posts
 * them with or without the file in filePath. Three spinners cascade: the place type shows the
 * metro or district rows, and each metro or district choice fills its thana spinner from a
 * resource array picked by position, while media pickers return through onActivityResult, which
 * sets filePath and shows a preview.
 */
package com.brasatix.devbd.hello_ct;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.brasatix.devbd.hello_ct.jsonparser.ExifUtil;
import com.brasatix.devbd.hello_ct.jsonparser.JSON;
import com.brasatix.devbd.hello_ct.jsonparser.JSONParser;
import com.brasatix.devbd.hello_ct.jsonparser.XInternetServices;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the tip being edited in plain fields shared by the listeners, both tasks and updateUi.
 * Everything here runs on the main thread except the two doInBackground methods, which read these
 * fields and write only result.
 */
public class EditComplainFragment extends Fragment {

    /**
     * Public and static, so one value is shared by every instance; within this class it is set
     * only from a search reply and read by sendTip.
     */
    public static String cat="";


    private static final String TAG = EditComplainFragment.class
            .getSimpleName();
    RelativeLayout metroRl,distRl,metThanaRl,disThanaRl,othersRl,audioPost,photoPost,videoPost;
    Spinner sArea,sMetro,sDist,sMetroThana,sDistThana;
    FrameLayout submit,cancel;
    private ImageView imageView;
    ScrollView scroll;
    EditText info,com_mobile,com_address,other_country,searchEdit;
    /**
     * Indexed by the metro spinner's position, so these six entries must match
     * R.array.arrays_metro one for one and in the same order; a longer metro list would index past
     * the end.
     */
    int metroThana[]={R.array.arrays_dhaka_metro,
                      R.array.arrays_ctg_metro                                        ,
                      R.array.arrays_raj_metro,
                      R.array.arrays_khulna_metro,
                      R.array.arrays_shylhet_metro,
                      R.array.arrays_barishal_metro
                        };
    /**
     * Indexed by the district spinner's position, so it needs one entry for each item of
     * R.array.arrays_district, in the same order as that array.
     */
    int distThana[]={R.array.array_dis_dhaka,
                     R.array.array_dis_ng,
                        R.array.array_dis_gaz,
                    R.array.array_dis_mg,
                    R.array.array_dis_munsi,
                    R.array.array_dis_nar,
                    R.array.array_dis_mayman,
                    R.array.array_dis_tang,
                    R.array.array_dis_kishor,
                    R.array.array_dis_netro,
                    R.array.array_dis_sher,
                    R.array.array_dis_jamal,
                    R.array.array_dis_farid,
                    R.array.array_dis_gopal,
                    R.array.array_dis_madari,
                    R.array.array_dis_rajb,
                    R.array.array_dis_shoriot,
                     R.array.array_dis_ctg,
                    R.array.array_dis_cox,
                    R.array.array_dis_rang,
                    R.array.array_dis_band,
                    R.array.array_dis_khag,
                    R.array.array_dis_com,
                    R.array.array_dis_chad,
                    R.array.array_dis_bbaria,
                    R.array.array_dis_nkhali,
                    R.array.array_dis_lpur,
                    R.array.array_dis_feni,
                     R.array.array_dis_rajsh,
                    R.array.array_dis_chapai,
                    R.array.array_dis_nouga,
                    R.array.array_dis_nator,
                    R.array.array_dis_pabna,
                    R.array.array_dis_siraj,
                    R.array.array_dis_bagura,
                    R.array.array_dis_joypur,
                    R.array.array_dis_khl,
                    R.array.array_dis_bag,
                    R.array.array_dis_satkhira,
                    R.array.array_dis_jes,
                    R.array.array_dis_mag,
                    R.array.array_dis_jin,
                    R.array.array_dis_nor,
                    R.array.array_dis_kust,
                    R.array.array_dis_chua,
                    R.array.array_dis_meher,
                    R.array.array_dis_bar,
                    R.array.array_dis_jhal,
                    R.array.array_dis_vola,
                    R.array.array_dis_potu,
                    R.array.array_dis_piroj,
                    R.array.array_dis_barg,
                     R.array.array_dis_syl,
                    R.array.array_dis_hobi,
                    R.array.array_dis_sunam,
                    R.array.array_dis_moulovi,
                    R.array.array_dis_rangpur,
                    R.array.array_dis_gai,
                    R.array.array_dis_nil,
                    R.array.array_dis_kuri,
                    R.array.array_dis_lal,
                    R.array.array_dis_dinaj,
                    R.array.array_dis_thakur,
                    R.array.array_dis_panch
                   };
    /**
     * Opened in onCreateView; the search button reads the stored device id from it.
     */
    SharedPreferences pref;
    Uri mCapturedImageURI = null;
    /**
     * Empty means no attachment, which makes sendTip call JSON.update; each picker result replaces
     * it, so only the last picked file is sent.
     */
    private String filePath = "";
    private ImageView imgPreview;
    private VideoView vidPreview;
    private Button btnUpload;
    private ProgressBar progressBar;
    private TextView txtPercentage;
    long totalSize = 0;
    /**
     * Filled from a search reply, overwritten by the submit handler, then posted by sendTip and
     * pushed to the views by updateUi; the spinner listeners also read area and thana to preselect
     * entries.
     */
    String info_text="",submit_txt="1",device="",area="",thana="",address="",report_name="",report_add="",att_link="";

    String id="";
    /**
     * Longest side in pixels that getThumbnail aims for; a double, so the ratio division there is
     * not integer division.
     */
    static double THUMBNAIL_SIZE = 500;
    /**
     * Set by getResizedBitmapImage to the degrees it turned the picture, 0 when the orientation
     * needs no turn.
     */
    int rotate = 0;

    /**
     * Written by each task's background step and read by its post step; every run starts it at
     * null, which the post steps treat as no reply.
     */
    String result;


    /**
     * Fragments need a public constructor without arguments so the system can recreate them.
     */
    public EditComplainFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_edit_complain, container, false);

        // Private preferences file that holds the device id read by the search button.
        pref=getContext().getSharedPreferences("ReportCrime_Login", Context.MODE_PRIVATE);


        sArea=view.findViewById(R.id.spinplace);
        sMetro=view.findViewById(R.id.spinmetro);
        sDist=view.findViewById(R.id.spindist);
        sMetroThana=view.findViewById(R.id.spinMetroThana);
        sDistThana=view.findViewById(R.id.spindistThana);


        metroRl=view.findViewById(R.id.metro_rl);
        distRl=view.findViewById(R.id.dist_rl);
        metThanaRl=view.findViewById(R.id.metro_thana_rl);
        disThanaRl=view.findViewById(R.id.dist_thana_rl);
        othersRl=view.findViewById(R.id.other_rl);
        audioPost=view.findViewById(R.id.audio_post);
        photoPost=view.findViewById(R.id.photo_post);
        videoPost=view.findViewById(R.id.video_post);


        submit=view.findViewById(R.id.save_btn);
        cancel=view.findViewById(R.id.cancel_btn);

        imageView = view.findViewById(R.id.attach_img);
        scroll=view.findViewById(R.id.edit_scroll);

        info=view.findViewById(R.id.info);
        com_mobile=view.findViewById(R.id.phone);
        com_address=view.findViewById(R.id.address);
        other_country=view.findViewById(R.id.country_name);

        searchEdit=view.findViewById(R.id.id_search_EditText);


        progressBar = new ProgressBar(getContext());


        // Position 0 is metro, 1 is district and anything else is another country; each choice
        // shows only its own group of rows. The metro and district branches give that spinner a
        // fresh adapter, and its own listener then refills the matching thana spinner.
        sArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, View view, final int position, long id) {

                if (position == 0) {
                    List<String> list = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.arrays_metro)));
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(),
                            android.R.layout.simple_spinner_item, list);
                    dataAdapter
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    dataAdapter.notifyDataSetChanged();


                    metroRl.setVisibility(View.VISIBLE);
                    metThanaRl.setVisibility(View.VISIBLE);
                    distRl.setVisibility(View.GONE);
                    disThanaRl.setVisibility(View.GONE);

                    othersRl.setVisibility(View.GONE);

                    sMetro.setAdapter(dataAdapter);
                    // indexOf gives -1 when area is not in the list, as with "" before any search,
                    // and max turns that into the first entry. Because the choice comes from the
                    // area field, a rebuild after updateUi has set area still lands on the loaded
                    // metro.
                    sMetro.setSelection(Math.max(0, list.indexOf(area)));
                }else if (position == 1) {
                    List<String> list = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.arrays_district)));


                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(),
                            android.R.layout.simple_spinner_item, list);
                    dataAdapter
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    dataAdapter.notifyDataSetChanged();


                    metroRl.setVisibility(View.GONE);
                    metThanaRl.setVisibility(View.GONE);
                    othersRl.setVisibility(View.GONE);

                    distRl.setVisibility(View.VISIBLE);
                    disThanaRl.setVisibility(View.VISIBLE);


                        sDist.setAdapter(dataAdapter);
                        // Same rule as the metro branch: an unknown area selects the first
                        // district.
                        sDist.setSelection(Math.max(0, list.indexOf(area)));

                }else{

                    // No spinner is rebuilt here; only the country text field is shown.
                    metroRl.setVisibility(View.GONE);
                    metThanaRl.setVisibility(View.GONE);
                    distRl.setVisibility(View.GONE);
                    disThanaRl.setVisibility(View.GONE);

                    othersRl.setVisibility(View.VISIBLE);

                }


            }


            @Override
            public void onNothingSelected(AdapterView<?> arg0) {}

        });

        sMetro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, View view, final int position, long id) {

                // The position picks the thana array through metroThana, so position 2 loads
                // R.array.arrays_raj_metro. The stored thana is reselected when it is in the new
                // list; otherwise the first entry is chosen.
                List<String> list = new ArrayList<String>(Arrays.asList(getResources().getStringArray(metroThana[position])));
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(),
                        android.R.layout.simple_spinner_item, list);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sMetroThana.setAdapter(dataAdapter);
                sMetroThana.setSelection(Math.max(0, list.indexOf(thana)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {}
        });

        sDist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, View view, final int position, long id) {

                // Same pattern through distThana: position 0 loads R.array.array_dis_dhaka, and
                // the stored thana is kept only when it is in the new list.
                List<String> list = new ArrayList<String>(Arrays.asList(getResources().getStringArray(distThana[position])));
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(),
                        android.R.layout.simple_spinner_item, list);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                sDistThana.setAdapter(dataAdapter);
                sDistThana.setSelection(Math.max(0, list.indexOf(thana)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {}
        });

        // Copies the form into the shared fields, checks the required ones, and calls sendTip only
        // when none is missing.
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean cancel = false;
                View focusView = null;

                info_text=info.getText().toString();
                submit_txt="1";
                report_name=com_mobile.getText().toString();
                report_add=com_address.getText().toString();

                // A metro or district place clears the country that a loaded tip may have had.
                if(sArea.getSelectedItemPosition()==0){
                    // getSelectedItem is read directly, so these spinners must already have
                    // adapters; the sArea listener sets them when position 0 or 1 is chosen.
                    area=sMetro.getSelectedItem().toString();
                    thana=sMetroThana.getSelectedItem().toString();
                    address="";

                }else if(sArea.getSelectedItemPosition()==1){
                    area=sDist.getSelectedItem().toString();
                    thana=sDistThana.getSelectedItem().toString();
                    address="";
                }else{
                    address=other_country.getText().toString();
                    if (TextUtils.isEmpty(address)) {
                        other_country.setError(getString(R.string.error_field_required));
                        focusView = other_country;
                        cancel = true;
                    }
                }


                System.out.println("Testtt  " + area + " >" + thana + " >" + address + "> ");


                // Checked after the country, so when both are empty both fields show errors and
                // focus goes to the information field, the later assignment.
                if (TextUtils.isEmpty(info_text)) {
                    info.setError(getString(R.string.error_field_required));
                    focusView = info;
                    cancel = true;
                }


                if (cancel) {
                    // There was an error; don't submit and focus the field with an error.
                    focusView.requestFocus();
                }else{

                    // true shows a progress dialog that can't be cancelled while the update is
                    // sent.
                    sendTip(true);

                }

            }


        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Closes the host activity without saving; nothing typed here is kept.
                getActivity().finish();

            }


        });

        audioPost.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                try {
                    Intent gintent = new Intent();
                    gintent.setType("audio/*");
                    gintent.setAction(Intent.ACTION_GET_CONTENT);

                    // Request code 3 sends the pick to the audio case of onActivityResult. Any
                    // exception from starting the chooser is shown as a toast and logged.
                    startActivityForResult(Intent.createChooser(gintent, "Select Audio"), 3);
                } catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    Log.e(e.getClass().getName(), e.getMessage(), e);
                }


            }


        });

        photoPost.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                try {
                    Intent gintent = new Intent();
                    gintent.setType("image/*");
                    gintent.setAction(Intent.ACTION_GET_CONTENT);

                    // Request code 1 routes the chosen picture to the first case of
                    // onActivityResult.
                    startActivityForResult(Intent.createChooser(gintent, "Select Picture"), 1);
                } catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    Log.e(e.getClass().getName(), e.getMessage(), e);
                }


            }


        });

        videoPost.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                try {
                    Intent gintent = new Intent();
                    gintent.setType("video/*");
                    gintent.setAction(Intent.ACTION_GET_CONTENT);

                    // Request code 2 routes the chosen video to the second case of
                    // onActivityResult.
                    startActivityForResult(Intent.createChooser(gintent, "Select Video"), 2);
                } catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    Log.e(e.getClass().getName(), e.getMessage(), e);
                }


            }


        });


        ImageView searchBtn=view.findViewById(R.id.id_search_button);


        // Builds a form-style body: id 42 and device abc give showid=42&device=abc. The device id
        // is "" when none was stored.
        searchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                device=pref.getString("device_id","");
                id=searchEdit.getText().toString();

                searchTip("showid="+id+"&device="+device,true);

            }


        });


        return view;
    }



    /**
     * Posts val off the main thread and, when a reply arrives, loads the first tip of the returned
     * array into the form. Without a network it only shows an alert whose button closes that
     * alert.
     */
    public void searchTip(final String val, final boolean showProgress) {

        if (XInternetServices.isNetworkAvailable(getContext())) {
            class SearchTip extends AsyncTask<Void, Void, Void> {
                /**
                 * Created only when showProgress is true, so every use below checks that flag
                 * first.
                 */
                ProgressDialog progressDialog;

                @Override
                protected Void doInBackground(Void... params) {
                    result = null;
                    try {
                        JSONParser jParser = new JSONParser();

                        // result stays null when the request throws, because it was reset just
                        // above.
                        result = jParser.thePostRequest("https://reports.example/showme.php", val);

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
                        // Not cancellable, so the user waits until onPostExecute dismisses it.
                        progressDialog = ProgressDialog.show(getContext(), "", "Loading. Please Wait...");
                        progressDialog.setCancelable(false);
                    }

                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    if (showProgress) {
                        // Dismissed before the context check, so the dialog closes even when the
                        // fragment has left its screen.
                        progressDialog.dismiss();
                    }
                    // A fragment that left its screen (a rotation, say) has nothing to show it on.
                    if (getContext() == null) {
                        return;
                    }
                    // A null reply is taken as an unknown id, and the alert's button then closes
                    // the host activity.
                    if (result != null && !result.equals(null)) {
                         try {
                        JSONArray tips=new JSONArray(result);
                        // getString on an object element returns that object's text, which is
                        // parsed again here, so a reply like [{...}] works; an empty array throws
                        // at getString(0).
                        JSONObject jo=new JSONObject(tips.getString(0));

                        // Every key must be present: getString throws on a missing one, the fields
                        // set before it keep their new values, and updateUi is skipped.
                        id=jo.getString("cid");
                             cat=jo.getString("category");
                        device=jo.getString("device");
                        area=jo.getString("area");
                        thana=jo.getString("thana");
                        address=jo.getString("address");
                        info_text=jo.getString("information");
                        att_link=jo.getString("attachment");
                        report_name=jo.getString("reporter_name");
                        report_add=jo.getString("reporter_address");

                             Toast.makeText(getContext(),id, Toast.LENGTH_LONG).show();


                        // Runs after all the fields are set, because it copies them into the
                        // views.
                        updateUi();


                        } catch (Exception ex) {

                        }

                    }else{

                        AlertDialog.Builder builder1 = new AlertDialog.Builder(getContext());
                        builder1.setMessage("\u09a6\u09c1\u0983\u0996\u09bf\u09a4 \u0986\u09aa\u09a8\u09be\u09b0 \u09a4\u09a5\u09cd\u09af \u0986\u0987\u09a1\u09bf \u09b8\u09a0\u09bf\u0995 \u09a8\u09af\u09bc\u0964 \u0985\u09a8\u09c1\u0997\u09cd\u09b0\u09b9 \u0995\u09b0\u09c7 \u09b8\u09a0\u09bf\u0995 \u0986\u0987\u09a1\u09bf \u099f\u09bf \u099f\u09be\u0987\u09aa \u0995\u09b0\u09c1\u09a8\u0964 ");
                        builder1.setCancelable(true);


                        // Empty labels add no visible neutral or negative button, so only the
                        // positive one shows.
                        builder1.setNeutralButton(
                                "",
                                null);
                        builder1.setNegativeButton(
                                "",
                                null);
                        builder1.setPositiveButton(
                                "\u09a0\u09bf\u0995 \u0986\u099b\u09c7 ",
                                new DialogInterface.OnClickListener() {
                                    // The fragment's context is its host activity, which this
                                    // button closes.
                                    public void onClick(DialogInterface dialog, int id) {

                                        ((Activity) getContext()).finish();


                                    }
                                });


                        AlertDialog alert11 = builder1.create();
                        alert11.show();

                    }
                    super.onPostExecute(aVoid);

                }
            }
            // A new task is made on each call, since an AsyncTask instance can run only once.
            new SearchTip().execute();
        } else {


            AlertDialog.Builder builder1 = new AlertDialog.Builder(getContext());
            builder1.setMessage("\u0986\u09aa\u09a8\u09be\u09b0 \u09a1\u09bf\u09ad\u09be\u0987\u09b8 \u099f\u09bf \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u098f\u09b0 \u09b8\u09be\u09a5\u09c7 \u09b8\u0982\u09af\u09c1\u0995\u09cd\u09a4 \u09a8\u09af\u09bc \u0964 \u0985\u09a8\u09c1\u0997\u09cd\u09b0\u09b9 \u09aa\u09c2\u09b0\u09cd\u09ac\u0995 \u0986\u09aa\u09a8\u09be\u09b0 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u0995\u09be\u09a8\u09c7\u0995\u09b6\u09a8 \u099f\u09bf \u09b8\u099a\u09b2 \u0995\u09b0\u09c1\u09a8 \u0964");
            builder1.setCancelable(true);


            // Offline case: the button only dismisses the alert, and nothing is requested.
            builder1.setPositiveButton(
                    "\u09a0\u09bf\u0995 \u0986\u099b\u09c7",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();


                        }
                    });


            AlertDialog alert11 = builder1.create();
            alert11.show();

        }


    }



    /**
     * Sends the shared fields as an update off the main thread, then reports the server's status
     * in a dialog. Without a network it shows the same offline alert as searchTip.
     */
    public void sendTip(final boolean showProgress) {

        if (XInternetServices.isNetworkAvailable(getContext())) {
            class SendTip extends AsyncTask<Void, Void, Void> {
                ProgressDialog progressDialog;

                @Override
                protected Void doInBackground(Void... params) {
                    result = null;
                    try {


                        JSONObject jsonObject;

                        // No picked file means a plain field update; otherwise updateImage also
                        // gets filePath. Both take id and device from the last search, so without
                        // one they send the empty strings the fields start with.
                        if(filePath.equals("")) {
                            JSON json = new JSON();
                            jsonObject = json.update(id, device, cat, info_text, "1", area, thana, address, report_name, report_add);
                        }else{
                            JSON json = new JSON();
                            jsonObject = json.updateImage(id,device, cat, info_text,"1", area, thana, address, report_name,report_add,filePath);

                        }

                        if (jsonObject != null) {
                            // A null object leaves result null, which the post step treats as no
                            // reply.
                            result = jsonObject.toString();
                        }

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
                        progressDialog = ProgressDialog.show(getContext(), "", "Loading. Please Wait...");
                        progressDialog.setCancelable(false);
                    }
                }

                @Override
                protected void onPostExecute(Void aVoid) {


                    if (showProgress) {
                        progressDialog.dismiss();
                    }
                    // After the dialog is closed, a fragment with no context shows nothing more.
                    if (getContext() == null) {
                        return;
                    }


                    // The raw reply is toasted before parsing, so even one that can't be parsed is
                    // shown.
                    if (result != null) {
                        Toast.makeText(getContext(), result, Toast.LENGTH_LONG).show();
                    }
                    Log.i("WWWWWW ", String.valueOf(result));
                    if (result != null && !result.equals(null)) {
                    try {
                        JSONObject jo = new JSONObject(result);
                        // The reply must carry a status key. "success" also needs a cid, which the
                        // dialog shows; any other status text is shown as it is, with an OK button
                        // that only closes the dialog.
                        String response = jo.getString("status");
                         if (response.equals("success")){


                             String cids = jo.getString("cid");

                                AlertDialog.Builder builder1 = new AlertDialog.Builder(getContext());
                                builder1.setMessage("\u0986\u09aa\u09a8\u09be\u09b0 \u09a4\u09a5\u09cd\u09af\u099f\u09bf \u09b8\u09a0\u09bf\u0995 \u09ad\u09cd\u09ac\u09be\u09ac\u09c7 \u099c\u09ae\u09be \u09b9\u09df\u09c7\u099b\u09c7\u0964 \u09aa\u09cd\u09b0\u09a6\u09be\u09ac\u09cd\u0995\u09cd\u09b0\u09bf\u09a4 \u09a4\u09a5\u09cd\u09af\u09c7\u09b0 \u0986\u0987\u09a1\u09bf \u09a8\u09ae\u09cd\u09ac\u09b0 : "+ cids+
                                 " \u0964  \u09aa\u09b0\u09ac\u09b0\u09cd\u09a4\u09bf\u09a4\u09c7 \u09a4\u09a5\u09cd\u09af\u099f\u09bf \u09b8\u0982\u09b6\u09cb\u09a7\u09a8 \u0985\u09a5\u09ac\u09be \u09aa\u09c1\u09a8\u09b0\u09be\u09df \u09b8\u0982\u09af\u09cb\u099c\u09a8 \u0995\u09b0\u09a4\u09c7 \u0986\u0987\u09a1\u09bf \u099f\u09bf \u09b8\u0982\u09b0\u0995\u09cd\u09b7\u09a3 \u0995\u09b0\u09c1\u09a8\u0964  ");
                                builder1.setCancelable(true);


                                builder1.setNeutralButton(
                                        "",
                                        null);
                                builder1.setNegativeButton(
                                        "",
                                        null);
                                builder1.setPositiveButton(
                                        "\u09a0\u09bf\u0995 \u0986\u099b\u09c7 ",
                                        new DialogInterface.OnClickListener() {
                                            // OK closes the host activity once the update is
                                            // stored.
                                            public void onClick(DialogInterface dialog, int id) {

                                                ((Activity) getContext()).finish();


                                            }
                                        });


                                AlertDialog alert11 = builder1.create();
                                alert11.show();

                            }else{
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(getContext());
                                builder1.setMessage(response);
                                builder1.setCancelable(true);


                                builder1.setNeutralButton(
                                        "",
                                        null);
                                builder1.setNegativeButton(
                                        "",
                                        null);
                                builder1.setPositiveButton(
                                        "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {


                                            }
                                        });


                                AlertDialog alert11 = builder1.create();
                                alert11.show();

                            }

                    } catch (Exception ex) {


                    }
                    }


                    super.onPostExecute(aVoid);

                }
            }
            new SendTip().execute();
        } else {


            AlertDialog.Builder builder1 = new AlertDialog.Builder(getContext());
            builder1.setMessage("\u0986\u09aa\u09a8\u09be\u09b0 \u09a1\u09bf\u09ad\u09be\u0987\u09b8 \u099f\u09bf \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u098f\u09b0 \u09b8\u09be\u09a5\u09c7 \u09b8\u0982\u09af\u09c1\u0995\u09cd\u09a4 \u09a8\u09af\u09bc \u0964 \u0985\u09a8\u09c1\u0997\u09cd\u09b0\u09b9 \u09aa\u09c2\u09b0\u09cd\u09ac\u0995 \u0986\u09aa\u09a8\u09be\u09b0 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u0995\u09be\u09a8\u09c7\u0995\u09b6\u09a8 \u099f\u09bf \u09b8\u099a\u09b2 \u0995\u09b0\u09c1\u09a8 \u0964");
            builder1.setCancelable(true);


            builder1.setPositiveButton(
                    "\u09a0\u09bf\u0995 \u0986\u099b\u09c7",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();


                        }
                    });


            AlertDialog alert11 = builder1.create();
            alert11.show();

        }


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);


        System.out.println("TREEEEEE   " + requestCode);
        // 1 = picture, 2 = video, 3 = audio
        switch (requestCode) {


            case 1:
                if (resultCode == Activity.RESULT_OK) {

                    // getRealPathFromURI turns the returned URI into a file path, or a copy in the
                    // cache, or "" when it can't be read.
                    mCapturedImageURI = imageReturnedIntent.getData();
                    filePath = getRealPathFromURI(mCapturedImageURI);

                    System.out.println("TREEEEEE   " + filePath);


                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decodes one eighth of each side, so a 4000 by 3000 photo gives a 500 by 375
                    // preview with 1/64 of the pixels.
                    options.inSampleSize = 8;
                    Bitmap thumbnail = BitmapFactory.decodeFile(filePath,options);


                    try {
                        // EXIF is read from the same path; a failure is printed and the unturned
                        // preview is kept.
                        ExifInterface ei = new ExifInterface(filePath);

                        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL);

                        // Only orientations that need a change are passed to
                        // ExifUtil.rotateBitmap.
                        if (orientation != ExifInterface.ORIENTATION_UNDEFINED && orientation != ExifInterface.ORIENTATION_NORMAL) {

                            System.out.println("Applying exif");
                            thumbnail = ExifUtil.rotateBitmap(
                                    filePath, thumbnail);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageBitmap(thumbnail);

                }

                break;

            case 2:
                if (resultCode == Activity.RESULT_OK) {

                    mCapturedImageURI = imageReturnedIntent.getData();
                    filePath = getRealPathFromURI(mCapturedImageURI);

                    System.out.println("TREEEEEE   " + filePath);


                    // Builds a frame preview from the video path at MINI_KIND size.
                    Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);

                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageBitmap(thumbnail);

                }
                break;
            case 3:

                if (resultCode == Activity.RESULT_OK) {

                    mCapturedImageURI = imageReturnedIntent.getData();
                    filePath = getRealPathFromURI(mCapturedImageURI);

                    System.out.println("TREEEEEE   " + filePath);


                    // The audio case uses the same thumbnail call on the chosen file.
                    Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);

                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageBitmap(thumbnail);

                }

                break;
        }
    }


    /**
     * Decodes a URI in two passes: the first reads only the size, and the second decodes at a
     * power-of-two sample that brings the longer side near THUMBNAIL_SIZE. For example, 4000 by
     * 3000 gives ratio 8.0, sample 8 and 500 by 375; 1200 by 900 gives ratio 2.4, sample 2 and 600
     * by 450.
     */
    public Bitmap getThumbnail(Uri uri) throws FileNotFoundException, IOException {
        InputStream input = getContext().getContentResolver().openInputStream(uri);

        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
        // inJustDecodeBounds fills outWidth and outHeight without allocating pixels; the stream is
        // then used up, so it is opened again below.
        onlyBoundsOptions.inJustDecodeBounds = true;
        onlyBoundsOptions.inDither = true;//optional
        onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
        BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
        input.close();
        // -1 is what the bounds pass leaves when the data can't be decoded as an image.
        if ((onlyBoundsOptions.outWidth == -1) || (onlyBoundsOptions.outHeight == -1)) {
            return null;
        }

        int originalSize = (onlyBoundsOptions.outHeight > onlyBoundsOptions.outWidth) ? onlyBoundsOptions.outHeight : onlyBoundsOptions.outWidth;

        // An image whose longer side is at most 500 keeps ratio 1.0 and is decoded at full size.
        double ratio = (originalSize > THUMBNAIL_SIZE) ? (originalSize / THUMBNAIL_SIZE) : 1.0;

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = getPowerOfTwoForSampleRatio(ratio);
        bitmapOptions.inDither = true;//optional
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        input = getContext().getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
        input.close();
        return bitmap;
    }

    /**
     * Rounds the ratio down to a power of two: 6.9 floors to 6 and gives 4, 8.0 gives 8, and a
     * ratio below 1 floors to 0, which becomes 1.
     */
    private static int getPowerOfTwoForSampleRatio(double ratio) {
        int k = Integer.highestOneBit((int) Math.floor(ratio));
        if (k == 0) return 1;
        else return k;
    }



    /**
     * Back closes the host activity. Both branches return false, so the key event is never
     * reported as handled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            System.gc();


            getActivity().finish();


            return false;

        } else
            return false;


    }



    // A file URI is its own path. A file that has no path in MediaStore's DATA column, as a
    // document provider's, is copied to the cache, and the copy's path is returned, or "" when it
    // can't be read.
    public String getRealPathFromURI(Uri contentUri) {
        if ("file".equals(contentUri.getScheme())) {
            return contentUri.getPath();
        }
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = getActivity().getContentResolver().query(contentUri, proj, null, null, null);
            // A null cursor, an empty one or a missing column gives -1, which falls through to the
            // copy, and so does a null DATA value.
            int column_index = cursor == null || !cursor.moveToFirst() ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index >= 0 && !cursor.isNull(column_index)) {
                return cursor.getString(column_index);
            }
            // The copy is named after the URI's last segment, so picking the same document again
            // overwrites the same cache file.
            File copy = new File(getContext().getCacheDir(), contentUri.getLastPathSegment());
            // Both streams close before the path is returned; an IOException from opening or
            // copying returns "" instead.
            try (InputStream in = getContext().getContentResolver().openInputStream(contentUri);
                 OutputStream out = new FileOutputStream(copy)) {
                JSONParser.copy(in, out);
            }
            return copy.getPath();
        } catch (IOException e) {
            return "";
        } finally {
            // Runs on every return path, including the early return of the DATA path.
            if (cursor != null) {
                cursor.close();
            }
        }
    }


   /**
    * Scales each axis on its own, so the aspect ratio is not kept: a 1000 by 800 bitmap with
    * newHeight 500 and newWidth 400 gives scaleWidth 0.4 and scaleHeight 0.625.
    */
   public Bitmap getResizedBitmapImage(Bitmap bm, int newHeight, int newWidth, int exifOrientation) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();


        // Reset on each call; EXIF values outside the four cases leave it at 0 and the matrix only
        // scales.
        rotate = 0;
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate = 90;
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate = 180;
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate = 270;
                break;

            case ExifInterface.ORIENTATION_TRANSPOSE:
                // A turn by 90 degrees of the picture flipped upside down.
                rotate = 90;
                matrix.postScale(1, -1);
                break;
        }


        // post calls append, so the transpose flip runs first, then the scale, then the turn.
        // Scaling before turning means newWidth and newHeight apply to the unturned axes: with
        // ROTATE_90 that 1000 by 800 bitmap comes out 500 wide and 400 high.
        matrix.postScale(scaleWidth,scaleHeight);
        matrix.postRotate(rotate);
       // filter false scales by nearest pixel, without smoothing.
       Bitmap resizedBitmap = Bitmap.createBitmap(
                bm, 0, 0, width, height, matrix, false);


            return  resizedBitmap;


    }



    /**
     * Reads MediaStore's orientation column for one image URI: any row count but one gives -1;
     * otherwise it returns the stored value. The cursor is closed on both paths.
     */
    public static int getOrientation(Context context, Uri photoUri) {
        Cursor cursor = context.getContentResolver().query(photoUri,
                new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);

        try {
            if (cursor.getCount() != 1) {
                return -1;
            }

            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }



       /**
        * Pushes the shared fields into the views after a search. The reporter fields are written
        * only when not empty, so typed values survive an empty reply. A non-empty address means
        * another country; otherwise area chooses between the metro and district groups.
        */
       void updateUi(){



           scroll.setVisibility(View.VISIBLE);

 info.setText(info_text);



 if(!report_add.equals("")){
     com_address.setText(report_add);
 }
 if(!report_name.equals("")){
     com_mobile.setText(report_name);
 }

        String names[];
        int i;

        if(address.equals("")){


          // An area that contains this fixed text is treated as metro; any other area as a
          // district.
          if(area.contains("\u09ae\u09b9\u09be\u09a8\u0997\u09b0")){
              metroRl.setVisibility(View.VISIBLE);
              metThanaRl.setVisibility(View.VISIBLE);
              distRl.setVisibility(View.GONE);
              disThanaRl.setVisibility(View.GONE);

              othersRl.setVisibility(View.GONE);


              sArea.setSelection(0);
              // pos stays 0 when area is not in the list, so the first metro's thana array is
              // searched; it is then reused as the thana index.
              int pos = 0;

              names = getResources().getStringArray(R.array.arrays_metro);

              for (i = 0; i < names.length; i++) {
                  if (names[i].equals(area)) {
                      pos = i;
                      sMetro.setSelection(pos);

                      break;
                  }
              }

              // Picks the thana array of the matched metro: a match at index 1 loads the second
              // resource in metroThana.
              names = getResources().getStringArray(metroThana[pos]);

              for (i = 0; i < names.length; i++) {
                  if (names[i].equals(thana)) {
                      pos = i;
                      sMetroThana.setSelection(pos);

                      break;
                  }
              }


          }else{
              metroRl.setVisibility(View.GONE);
              metThanaRl.setVisibility(View.GONE);

              othersRl.setVisibility(View.GONE);

              distRl.setVisibility(View.VISIBLE);
              disThanaRl.setVisibility(View.VISIBLE);


              sArea.setSelection(1);
              // pos stays 0 when area is not a known district, so the first district's thana array
              // is searched.
              int pos = 0;

              names = getResources().getStringArray(R.array.arrays_district);

              for (i = 0; i < names.length; i++) {
                  if (names[i].equals(area)) {
                      pos = i;
                      sDist.setSelection(pos);

                      break;
                  }
              }

              // Picks the thana array of the matched district through distThana, the same array
              // the district listener uses.
              names = getResources().getStringArray(distThana[pos]);

              for (i = 0; i < names.length; i++) {
                  if (names[i].equals(thana)) {
                      pos = i;
                      sDistThana.setSelection(pos);

                      break;
                  }
              }


              // The attachment link is parsed as a URI and loaded by the image view itself.
              if(!att_link.equals("")){

                  imageView.setVisibility(View.VISIBLE);
                  imageView.setImageURI(Uri.parse(att_link));

              }

          }


        }else{


            metroRl.setVisibility(View.GONE);
            metThanaRl.setVisibility(View.GONE);
            distRl.setVisibility(View.GONE);
            disThanaRl.setVisibility(View.GONE);

            othersRl.setVisibility(View.VISIBLE);

            // The country fills its text field and the third place choice is selected, which the
            // sArea listener answers by showing only the country row.
            other_country.setText(address);

            sArea.setSelection(2);

        }



    }


}
