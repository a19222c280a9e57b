/*
 * Collects a complaint from a form and uploads it, with at most one attached file, through the
 * JSON helper. The place spinners cascade: the sArea choice decides whether the metro pair, the
 * district pair or the free-text place row is shown, and the position in each upper spinner picks
 * a string-array resource for its thana spinner from metroThana or distThana. Picking audio, a
 * photo, a video or any file opens a chooser whose reply comes back to onActivityResult, which
 * resolves it to a path in filePath and shows a preview. The submit click validates the form and
 * copies it into fields. sendTip reads those fields and filePath on a background task, then shows
 * the server's reply on the UI thread.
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
import android.text.Html;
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

import org.json.JSONObject;

public class NewComplainFragment extends Fragment {
    /**
     * Sent as the second upload argument. Because it is static, the value it holds when the task
     * runs is shared by every instance of this fragment.
     */
    public static String cat = "";
    private static final String TAG = NewComplainFragment.class.getSimpleName();
    /**
     * Target for the longer side of a preview photo. getThumbnail divides the image's real longer
     * side by it to get the sample ratio.
     */
    static double THUMBNAIL_SIZE = 500;

    RelativeLayout audioPost, photoPost, videoPost, filePost,metroRl,distRl,metThanaRl,disThanaRl,othersRl;
    FrameLayout submit,cancel;
    Spinner sArea,sMetro,sMetroThana,sDist,sDistThana;
    SharedPreferences pref;
    /**
     * Indexed by the position chosen in sMetro, so these six entries must follow the order of
     * R.array.arrays_metro. A position past the end throws ArrayIndexOutOfBoundsException.
     */
    int[] metroThana={R.array.arrays_dhaka_metro,R.array.arrays_ctg_metro,R.array.arrays_raj_metro,R.array.arrays_khulna_metro,R.array.arrays_shylhet_metro,R.array.arrays_barishal_metro};
    /**
     * Same scheme for sDist: these 64 entries are indexed by the position in
     * R.array.arrays_district, so adding a district means adding its thana array at the matching
     * index.
     */
    int[] distThana=
            {R.array.array_dis_dhaka,R.array.array_dis_ng,R.array.array_dis_gaz,R.array.array_dis_mg,
                    R.array.array_dis_munsi,R.array.array_dis_nar,R.array.array_dis_mayman,R.array.array_dis_tang,
                    R.array.array_dis_kishor,R.array.array_dis_netro,R.array.array_dis_sher,R.array.array_dis_jamal,
                    R.array.array_dis_farid,R.array.array_dis_gopal,R.array.array_dis_madari,R.array.array_dis_rajb,
                    R.array.array_dis_shoriot,
                    R.array.array_dis_ctg,R.array.array_dis_cox,R.array.array_dis_rang,R.array.array_dis_band,
                    R.array.array_dis_khag,R.array.array_dis_com,R.array.array_dis_chad,R.array.array_dis_bbaria,
                    R.array.array_dis_nkhali,R.array.array_dis_lpur,R.array.array_dis_feni,
                    R.array.array_dis_rajsh,R.array.array_dis_chapai,R.array.array_dis_nouga,
                    R.array.array_dis_nator,R.array.array_dis_pabna,R.array.array_dis_siraj,
                    R.array.array_dis_bagura,R.array.array_dis_joypur,
                    R.array.array_dis_khl,R.array.array_dis_bag,R.array.array_dis_satkhira,
                    R.array.array_dis_jes,R.array.array_dis_mag,R.array.array_dis_jin,
                    R.array.array_dis_nor,R.array.array_dis_kust,R.array.array_dis_chua,
                    R.array.array_dis_meher,
                    R.array.array_dis_bar,R.array.array_dis_jhal,R.array.array_dis_vola,R.array.array_dis_potu,R.array.array_dis_piroj,R.array.array_dis_barg,
                    R.array.array_dis_syl,R.array.array_dis_hobi,R.array.array_dis_sunam,R.array.array_dis_moulovi,
                    R.array.array_dis_rangpur,R.array.array_dis_gai,R.array.array_dis_nil,R.array.array_dis_kuri,R.array.array_dis_lal,R.array.array_dis_dinaj,R.array.array_dis_thakur,R.array.array_dis_panch
            };
    private ImageView imageView,imgPreview;
    private VideoView vidPreview;
    private Button btnUpload;
    /**
     * Holds the last URI a picker returned. Each accepted pick overwrites it.
     */
    Uri mCapturedImageURI=null;

    /**
     * Path of the one attachment that will be sent. Empty means none, and sendTip then calls the
     * upload that takes no file. Each new pick replaces it.
     */
    private String filePath = "";
    private TextView txtPercentage;
    private ProgressBar progressBar;
    long totalSize = 0;
    /**
     * The submit click copies the form into these fields and the background task reads them. area
     * and thana keep their last values from one submit to the next.
     */
    String info_text="",submit_txt="1",device="124588sdaddgdfgdfg",area="n/a",thana="n/a",address="",result,report_name="",report_add="";
    EditText info,com_mobile,com_address,other_country;

    /**
     * Finds each view once and installs the listeners. Nothing is uploaded until submit is
     * pressed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_complain, container, false);
        // device_id is read from these preferences at submit time, not here, so a value saved
        // after the form opens is still picked up.
        pref=getContext().getSharedPreferences("ReportCrime_Login",Context.MODE_PRIVATE);
        sArea = view.findViewById(R.id.spinplace);
        sMetro = view.findViewById(R.id.spinmetro);
        sDist = view.findViewById(R.id.spindist);
        sMetroThana = view.findViewById(R.id.spinMetroThana);
        sDistThana = view.findViewById(R.id.spindistThana);

        metroRl = view.findViewById(R.id.metro_rl);
        distRl = view.findViewById(R.id.dist_rl);

        metThanaRl = view.findViewById(R.id.metro_thana_rl);
        disThanaRl = view.findViewById(R.id.dist_thana_rl);
        othersRl = view.findViewById(R.id.other_rl);

        audioPost = view.findViewById(R.id.audio_post);
        photoPost = view.findViewById(R.id.photo_post);
        videoPost = view.findViewById(R.id.video_post);
        filePost = view.findViewById(R.id.pdf_post);
        submit = view.findViewById(R.id.save_btn);
        cancel = view.findViewById(R.id.cancel_btn);
        imageView = view.findViewById(R.id.attach_img);
        info = view.findViewById(R.id.info);
        com_mobile = view.findViewById(R.id.phone);
        com_address = view.findViewById(R.id.address);
        other_country = view.findViewById(R.id.country_name);
        progressBar = new ProgressBar(getContext());

        // Choosing an area swaps which rows are visible. Setting an adapter on sMetro or sDist
        // makes that spinner select its first item and report it to its listener below, which
        // fills the matching thana spinner, so the two levels stay in step.
        sArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
               if(position==0){
                   List<String> list = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.arrays_metro)));
                   ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(),
                           android.R.layout.simple_spinner_item, list);
                   dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                   dataAdapter.notifyDataSetChanged();

                   metroRl.setVisibility(View.VISIBLE);
                   metThanaRl.setVisibility(View.VISIBLE);

                   distRl.setVisibility(View.GONE);
                   disThanaRl.setVisibility(View.GONE);
                   othersRl.setVisibility(View.GONE);
                   sMetro.setAdapter(dataAdapter);
               }else if(position==1){
                   List<String> list = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.arrays_district)));
                   ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(),
                           android.R.layout.simple_spinner_item, list);
                   dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                   dataAdapter.notifyDataSetChanged();

                   metroRl.setVisibility(View.GONE);
                   metThanaRl.setVisibility(View.GONE);
                   othersRl.setVisibility(View.GONE);

                   distRl.setVisibility(View.VISIBLE);
                   disThanaRl.setVisibility(View.VISIBLE);
                   sDist.setAdapter(dataAdapter);
               }else{
                   metroRl.setVisibility(View.GONE);
                   metThanaRl.setVisibility(View.GONE);

                   distRl.setVisibility(View.GONE);
                   disThanaRl.setVisibility(View.GONE);
                   othersRl.setVisibility(View.VISIBLE);
               }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        sMetro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen metro position picks the thana resource. For example, position 1
                // loads R.array.arrays_ctg_metro into sMetroThana.
                List<String> list = new ArrayList<String>(Arrays.asList(getResources().getStringArray(metroThana[position])));
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(),
                        android.R.layout.simple_spinner_item, list);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sMetroThana.setAdapter(dataAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        sDist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Likewise, district position 17 loads R.array.array_dis_ctg, the eighteenth entry
                // of distThana, into sDistThana.
                List<String> list = new ArrayList<String>(Arrays.asList(getResources().getStringArray(distThana[position])));
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(),
                        android.R.layout.simple_spinner_item, list);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sDistThana.setAdapter(dataAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Copies the form into the fields that sendTip's task reads, then either sends it or marks
        // the empty required fields.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View focusView = null;
                // This local flag shadows the cancel button field inside this method. true means
                // at least one required field is empty.
                boolean cancel = false;

                info_text = info.getText().toString();
                submit_txt = "1";

                // If no device_id was saved, the empty string comes back and is sent as it is.
                device=pref.getString("device_id","");
                System.out.println("Fuck  "+device);


                // report_name takes the text of com_mobile and report_add takes that of
                // com_address. Neither one is required.
                report_name = com_mobile.getText().toString();
                report_add = com_address.getText().toString();
                // These positions mirror the sArea listener: 0 is metro, 1 is district, and
                // anything else is the free-text place. The first two branches clear the address
                // that an earlier free-text place left. In the last branch area and thana keep
                // theirs, which start as "n/a".
                if(sArea.getSelectedItemPosition()==0){
                    area=sMetro.getSelectedItem().toString();
                    thana=sMetroThana.getSelectedItem().toString();
                    address="";
                }else if(sArea.getSelectedItemPosition()==1){
                    area=sDist.getSelectedItem().toString();
                    thana=sDistThana.getSelectedItem().toString();
                    address="";
                }else{
                    address = other_country.getText().toString();
                    if (TextUtils.isEmpty(address)) {
                        other_country.setError(getString(R.string.error_field_required));
                        focusView = other_country;
                        cancel = true;
                    }
                }
                System.out.println("Testtt  "+area+" >"+thana+" >"+address+"> ");
                // The info check runs last. When both info and the free-text place are empty, both
                // show their error but focus goes to info.
                if (TextUtils.isEmpty(info_text)) {
                    info.setError(getString(R.string.error_field_required));
                    focusView = info;
                    cancel = true;
                }

                // Nothing is sent until every required field has text. The user corrects the form
                // and presses submit again.
                if (cancel) {
                    // There was an error; don't submit and focus the form field.
                    focusView.requestFocus();
                } else {
                    // The task reads the fields set just above, so they must be filled before this
                    // call.
                    sendTip(true);
                }
            }
        });
        // Closes the whole host activity, not just this fragment, and the form is discarded.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Each picker sends its own request code, and onActivityResult uses it to choose the
        // preview: 3 for audio here, 1 for pictures, 2 for video and 4 for any file type.
        audioPost.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    Intent gintent = new Intent();
                    gintent.setType("audio/*");
                    gintent.setAction(Intent.ACTION_GET_CONTENT);
                    // Always show the chooser (if there are multiple options available)
                    startActivityForResult(Intent.createChooser(gintent, "Select Audio"),3);
                } catch (Exception e) {
                    // If the chooser can't be started, the message is shown and logged, and the
                    // form is left as it was.
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    Log.e(e.getClass().getName(), e.getMessage(), e);
                }
            }
        });
        photoPost.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    Intent gintent = new Intent();
                    gintent.setType("image/*");
                    gintent.setAction(Intent.ACTION_GET_CONTENT);
                    // Always show the chooser (if there are multiple options available)
                    startActivityForResult(Intent.createChooser(gintent, "Select Picture"),1);
                } catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    Log.e(e.getClass().getName(), e.getMessage(), e);
                }
            }
        });
        videoPost.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    Intent gintent = new Intent();
                    gintent.setType("video/*");
                    gintent.setAction(Intent.ACTION_GET_CONTENT);
                    // Always show the chooser (if there are multiple options available)
                    startActivityForResult(Intent.createChooser(gintent, "Select Video"),2);
                } catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    Log.e(e.getClass().getName(), e.getMessage(), e);
                }
            }
        });
        filePost.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    Intent gintent = new Intent();
                    gintent.setType("*/*");
                    gintent.setAction(Intent.ACTION_GET_CONTENT);
                    // Always show the chooser (if there are multiple options available)
                    startActivityForResult(Intent.createChooser(gintent, "Select File"),4);
                } catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    Log.e(e.getClass().getName(), e.getMessage(), e);
                }
            }
        });
        return  view;
    }

    /**
     * Uploads the form from a background task when the network helper reports a connection, and
     * then shows the reply. Offline, only a dialog is shown and nothing is sent or queued.
     * showProgress controls the blocking progress dialog.
     */
    public void sendTip(final boolean showProgress) {

        if (XInternetServices.isNetworkAvailable(getContext())) {

            // Declared inside the method so it can read showProgress. AsyncTask runs onPreExecute
            // and onPostExecute on the UI thread, before and after doInBackground runs on a worker
            // thread.
            class SendTip extends AsyncTask<Void, Void, Void> {

                ProgressDialog progressDialog;

                protected Void doInBackground(Void... unused) {
                    // Cleared first, so a reply left from an earlier send can't be shown as this
                    // one's.
                    result = null;
                    try {

                        JSONObject jsonObject;
                        // An empty filePath selects the upload without an attachment. Any path,
                        // including one for audio or a generic file, goes to uploadImageImage. The
                        // fourth argument is always the literal "1".
                        if (filePath.equals("")) {
                            JSON json = new JSON();
                            jsonObject = json.uploadImage(device, cat, info_text, "1",area,thana,address,report_name,report_add);
                        }else {
                            JSON json = new JSON();
                            jsonObject= json.uploadImageImage(device, cat, info_text, "1",area,thana,address,report_name,report_add,filePath);
                        }

                        // If no JSON comes back, result stays null.
                        if (jsonObject != null) {
                            result= jsonObject.toString();
                        }
                        System.out.println("WWWWWW >>>"+result);
                    } catch (Exception e) {
                        // A failure in the upload is only logged. result stays null, so
                        // onPostExecute has no reply text to toast.
                        Log.i("WWWWWW ", "Error : " + e.getLocalizedMessage());
                    }

                    return null;
                }

                /**
                 * The dialog can't be cancelled, so the user can't dismiss it and act on the form
                 * while the upload runs.
                 */
                protected void onPreExecute() {
                    super.onPreExecute();
                    if (showProgress) {
                        progressDialog = ProgressDialog.show(getContext(), "",
                                "Loading. Please Wait...");
                        progressDialog.setCancelable(false);

                    }

                }

                protected void onPostExecute(Void unused) {
                    if(showProgress){
                        // progressDialog is created only when showProgress is true, so the same
                        // flag guards the dismiss.
                        progressDialog.dismiss();
                    }
                    // A fragment that left its screen (a rotation, say) has nothing to show it on.
                    if (getContext() == null) {
                        return;
                    }
                    // A failed upload has no reply to show.
                    if (result != null) {
                        // The raw reply text is shown as a toast first, whatever it holds, before
                        // it is parsed.
                        Toast.makeText(getContext(), result, Toast.LENGTH_LONG).show();
                    }

                    // A reply that isn't JSON, or that lacks status or cid, makes the parsing
                    // throw. The empty catch drops the error, so at most the toast is shown.
                    try{
                        JSONObject jo= new JSONObject(result);
                        String response=jo.getString("status");

                        // Only the exact status text "success" counts. Any other status value
                        // becomes the message of the second dialog.
                        if(response.equals("success")){
                            String cids=jo.getString("cid");
                            // The returned cid goes into the HTML message in red, and
                            // Html.fromHtml renders that markup below.
                            String message="\u0986\u09aa\u09a8\u09be\u09b0 \u09a4\u09a5\u09cd\u09af\u099f\u09bf \u09b8\u09a0\u09bf\u0995\u09ad\u09be\u09ac\u09c7 \u099c\u09ae\u09be \u09b9\u09df\u09c7\u099b\u09c7\u0964 \u09aa\u09cd\u09b0\u09b8\u09cd\u09a4\u09be\u09ac\u09bf\u09a4 \u09a4\u09a5\u09cd\u09af\u09c7\u09b0 \u0986\u0987\u09a1\u09bf \u09a8\u09ae\u09cd\u09ac\u09b0 : <font color='#EE0000'>"+cids+"</font>   \u09aa\u09b0\u09ac\u09b0\u09cd\u09a4\u09bf\u09a4\u09c7 \u09a4\u09a5\u09cd\u09af\u099f\u09bf \u09b8\u0982\u09b6\u09cb\u09a7\u09a8 \u0985\u09a5\u09ac\u09be \u09aa\u09c1\u09a8\u09b0\u09be\u09df \u09b8\u0982\u09af\u09cb\u099c\u09a8 \u0995\u09b0\u09a4\u09c7 \u0986\u0987\u09a1\u09bf \u099f\u09bf \u09b8\u0982\u09b0\u0995\u09cd\u09b7\u09a3 \u0995\u09b0\u09c1\u09a8\u0964  ";
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(getContext());
                            builder1.setMessage(Html.fromHtml(message));
                            builder1.setCancelable(true);
                            builder1.setNeutralButton(
                                    "",
                                    null);
                            builder1.setNegativeButton(
                                    "",
                                    null);
                            // Confirming finishes the host activity, which ends the form after a
                            // successful send.
                            builder1.setPositiveButton(
                                    "\u09a0\u09bf\u0995 \u0986\u099b\u09c7 ",
                                    new DialogInterface.OnClickListener() {
                                        @Override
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
                                        // The handler is empty, so OK only closes the dialog and
                                        // leaves the form filled, ready to be sent again.
                                        public void onClick(
                                                DialogInterface dialog, int id) {
                                        }
                                    });

                            AlertDialog alert11 = builder1.create();
                            alert11.show();
                        }
                    }catch (Exception ee){

                    }
                    super.onPostExecute(unused);
                }
            }
            new SendTip().execute();
        } else {

            // Offline, the upload is not attempted, so the user must submit again once connected.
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

    /**
     * Handles the pickers' replies by request code. Each accepted pick overwrites filePath, so
     * only the last attachment is sent. A cancelled pick leaves the earlier one in place.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {


        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);


        System.out.println("TREEEEEE   "+requestCode);

        switch (requestCode) {
            case 1:
                // A cancelled chooser returns without RESULT_OK and leaves both the preview and
                // filePath unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    mCapturedImageURI = imageReturnedIntent.getData();
                    filePath = getRealPathFromURI(mCapturedImageURI);
                    // The resolved path is wrapped back into a file URI, so getThumbnail reads the
                    // resolved file itself, including a cache copy.
                    Uri fileUri = Uri.parse("file://"+filePath);

                    System.out.println("TREEEEEE   "+filePath);

                    Bitmap yourSelectedImage = null;

                    try {
                        // The preview is sampled down, as a camera photo at full resolution can
                        // take more memory than the app has.
                        yourSelectedImage = getThumbnail(fileUri);

                        ExifInterface exif = new ExifInterface(filePath);
                        int exifOrientation = exif
                                .getAttributeInt(
                                        ExifInterface.TAG_ORIENTATION,
                                        ExifInterface.ORIENTATION_NORMAL);

                        // Only orientations other than undefined and normal need turning. In that
                        // case the path and the sampled preview are handed to
                        // ExifUtil.rotateBitmap.
                        if(exifOrientation != ExifInterface.ORIENTATION_UNDEFINED && exifOrientation != ExifInterface.ORIENTATION_NORMAL) {
                            System.out.println("Applying exif");
                            yourSelectedImage = ExifUtil.rotateBitmap(filePath,yourSelectedImage);
                        }


                    } catch (Exception e) {
                        // On failure the image view gets whatever was decoded before the error, or
                        // null, which leaves it empty. filePath is already set, so the file is
                        // still sent.
                        e.printStackTrace();
                    }
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageBitmap(yourSelectedImage);

                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    mCapturedImageURI = imageReturnedIntent.getData();
                    filePath = getRealPathFromURI(mCapturedImageURI);
                    System.out.println("TREEEEEE   "+filePath);

                    // MINI_KIND asks for a small frame from the video. A null result just leaves
                    // the image view empty.
                    Bitmap thumb = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);

                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageBitmap(thumb);
                }
                break;
            // Request 3 comes from the audio picker and takes the same steps as video.
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    mCapturedImageURI = imageReturnedIntent.getData();
                    filePath = getRealPathFromURI(mCapturedImageURI);
                    System.out.println("TREEEEEE   "+filePath);

                    Bitmap thumb = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);

                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageBitmap(thumb);
                }
            // Request 4 comes from the any-file picker. createVideoThumbnail gives null for a file
            // it can't take a frame from, which leaves the image view empty.
            case 4:
                if (resultCode == Activity.RESULT_OK) {
                    mCapturedImageURI = imageReturnedIntent.getData();
                    filePath = getRealPathFromURI(mCapturedImageURI);
                    System.out.println("TREEEEEE   "+filePath);

                    Bitmap thumb = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);

                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageBitmap(thumb);
                }
                break;
        }

    }
    /**
     * Decodes the image at the given uri, sampled down by a power of two so
     * that its longer side comes close to THUMBNAIL_SIZE. Returns null if the
     * bounds can't be read.
     */
    public Bitmap getThumbnail(Uri uri) throws FileNotFoundException,
            IOException {

        // Read only the bounds first to work out the sample size
        InputStream input = getContext().getContentResolver().openInputStream(uri);
        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
        onlyBoundsOptions.inJustDecodeBounds = true;
        onlyBoundsOptions.inDither = true;
        onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
        // The bounds pass consumes the stream, so it is closed here and a fresh stream is opened
        // for the real decode.
        input.close();
        // BitmapFactory reports -1 here when it couldn't read the image header, for example for a
        // file that isn't an image.
        if ((onlyBoundsOptions.outWidth == -1)
                || (onlyBoundsOptions.outHeight == -1))
            return null;

        // The longer side drives the ratio. For example, 4000 by 3000 gives 4000.
        int originalSize = (onlyBoundsOptions.outHeight > onlyBoundsOptions.outWidth) ? onlyBoundsOptions.outHeight
                : onlyBoundsOptions.outWidth;

        // Images whose longer side is 500 or less keep ratio 1.0. 4000 by 3000 gives 8.0, sample
        // size 8 and a 500 by 375 result. 1800 by 1200 gives 3.6, sample size 2 and 900 by 600.
        // The longer side ends between about 500 and 1000.
        double ratio = (originalSize > THUMBNAIL_SIZE) ? (originalSize / THUMBNAIL_SIZE)
                : 1.0;

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = getPowerOfTwoForSampleRatio(ratio);
        bitmapOptions.inDither = true;
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        input = getContext().getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
        input.close();
        return bitmap;
    }

    /**
     * Rounds the ratio down to a power of two, since BitmapFactory treats inSampleSize that way:
     * 3.6 floors to 3 and gives 2, and 8.0 gives 8. A ratio under 1 floors to 0, whose highest bit
     * is 0, so 1 is returned instead.
     */
    private static int getPowerOfTwoForSampleRatio(double ratio) {
        int k = Integer.highestOneBit((int) Math.floor(ratio));
        if (k == 0)
            return 1;
        else
            return k;
    }
    /**
     * Finishes the activity when the back key is pressed.
     *
     * @param keyCode
     *            The value in event.getKeyCode().
     * @param event
     *            Description of the key event
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            System.gc();
            getActivity().finish();
        }
        // false is returned in every case, even after the back key has finished the activity.
        return false;
    }
    /**
     * This resolves a content URI to a file path through the MediaStore DATA column. A file URI is
     * its own path. A file that has no path there, as a document provider's, is copied to the
     * cache, and the copy's path is returned, or "" when it can't be read. The cursor is always
     * closed.
     */
    public String getRealPathFromURI(Uri contentUri) {
        if ("file".equals(contentUri.getScheme())) {
            return contentUri.getPath();
        }
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = getActivity().getContentResolver().query(contentUri,  proj, null, null, null);
            // A null cursor, an empty one, or a provider without the DATA column all give -1, and
            // each of these falls through to the copy.
            int column_index = cursor == null || !cursor.moveToFirst() ? -1
                    : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index >= 0 && !cursor.isNull(column_index)) {
                return cursor .getString(column_index);
            }
            // The copy is named after the URI's last path segment. Two picks with the same segment
            // write to the same cache file, and the later one replaces the earlier.
            File copy = new File(getContext().getCacheDir(), contentUri.getLastPathSegment());
            try (InputStream in = getContext().getContentResolver().openInputStream(contentUri);
                 OutputStream out = new FileOutputStream(copy)) {
                JSONParser.copy(in, out);
            }
            return copy.getPath();
        } catch (IOException e) {
            // An empty path makes sendTip choose the upload without an attachment, and makes the
            // photo preview fail inside its try.
            return "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    /**
     * Set by getResizedBitmapImage, which resets it on each call. It holds the degrees used by the
     * last call.
     */
    int rotate = 0;
    /**
     * Scales bm to newWidth by newHeight and turns it by the EXIF orientation, all through one
     * Matrix given to Bitmap.createBitmap. The parameters take the height before the width. For
     * example, a 1000 by 500 bitmap with newHeight 250 and newWidth 500 scales by 0.5 on each
     * axis.
     */
    public Bitmap getResizedBitmapImage(Bitmap bm, int newHeight, int newWidth, int exifOrientation) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();

        // PICK THE ROTATION FROM THE EXIF ORIENTATION
        rotate = 0;
        // Only the three rotations and the transpose are handled. Any other value, such as a plain
        // flip, leaves rotate at 0, so the bitmap is only scaled.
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

            case ExifInterface.ORIENTATION_TRANSPOSE: rotate=90;
                // A transpose is a turn by 90 degrees of the picture flipped upside down.
                matrix.postScale(1, -1);
                break;

            default:
                break;
        }
        // Each post call appends a step, so the matrix applies the flip, then the scale, then the
        // rotation. After a 90 degree turn, the output's width comes from newHeight.
        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        matrix.postRotate(rotate);
        // createBitmap maps the whole source through the matrix and sizes the result to the
        // transformed bounds, so the rotation needs no extra translate.
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);

        return resizedBitmap;
    }
    /**
     * Reads the MediaStore orientation column for one image URI. It returns -1 unless the query
     * gives exactly one row, and otherwise that row's value, read at index 0 because it is the
     * only projected column. The cursor is closed on both paths.
     */
    public  static int getOrientation(Context context, Uri photoUri) {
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
}
