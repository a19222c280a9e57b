/*
 * Fills a grid of wanted people: getView writes each cell's text and photo, and LoadPhoto fetches
 * missing photos on a thread pool. Decoded bitmaps go into the photos map, keyed by image URL,
 * which getView and onPostExecute share; both run on the main thread, so the plain HashMap gets no
 * concurrent writes. The ImageView tag ties each photo view to the URL it should show, so a late
 * download only lands in a cell that still wants it.
 */
package com.brasatix.devbd.hello_ct;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasatix.devbd.hello_ct.data.Wanted;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One grid cell per wanted person: the photo, loaded from its URL off the main thread, then name,
 * code, category and details.
 */
public class CustomGridViewAdapter extends ArrayAdapter<Wanted> {

    /**
     * Cache of decoded photos by URL; nothing in this class removes entries, so it lasts as long
     * as the adapter.
     */
    private final Map<String, Bitmap> photos = new HashMap<String, Bitmap>();

    public CustomGridViewAdapter(Context context, ArrayList<Wanted> wantedList) {
        super(context, 0, wantedList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the grid offers no recycled cell; a reused cell keeps its old text
        // and photo until they are overwritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.grid_item_wanted, parent, false);
        }
        Wanted wanted = getItem(position);
        ((TextView) convertView.findViewById(R.id.wanted_name)).setText(wanted.getName());
        ((TextView) convertView.findViewById(R.id.wanted_code)).setText(wanted.getCode());
        ((TextView) convertView.findViewById(R.id.wanted_category)).setText(wanted.getCat());
        ((TextView) convertView.findViewById(R.id.wanted_details)).setText(wanted.getDetails());

        ImageView photo = convertView.findViewById(R.id.wanted_photo);
        // A recycled cell may still wait for another person's photo: the tag says whose it shows.
        photo.setTag(wanted.getImg());
        // A URL whose download failed is never cached, so each later bind of that person starts a
        // new attempt.
        if (photos.containsKey(wanted.getImg())) {
            photo.setImageBitmap(photos.get(wanted.getImg()));
        } else {
            // Clears the previous person's photo from a recycled cell so it does not show while
            // this download runs.
            photo.setImageDrawable(null);
            // The thread pool lets several photos download at once instead of queueing on
            // AsyncTask's serial default executor.
            new LoadPhoto(photo, wanted.getImg()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return convertView;
    }

    private class LoadPhoto extends AsyncTask<Void, Void, Bitmap> {

        private final ImageView photo;
        private final String url;

        LoadPhoto(ImageView photo, String url) {
            this.photo = photo;
            this.url = url;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                InputStream in = new URL(url).openStream();
                try {
                    // decodeStream returns null for data it can't decode, which onPostExecute
                    // treats like a failed download.
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                // An IO error is only logged; returning null leaves the cell blank.
                Log.i("WWWWWW ", "Error : " + e.getLocalizedMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap == null) {
                return;
            }
            // Caches even when the cell has moved on, so the next bind of this person shows the
            // photo at once.
            photos.put(url, bitmap);
            // The tag holds the URL the cell was last bound to. Example: a cell bound to A is
            // recycled for B before A's photo arrives; the tag is now B, so A's bitmap is only
            // cached.
            if (url.equals(photo.getTag())) {
                photo.setImageBitmap(bitmap);
            }
        }
    }
}
