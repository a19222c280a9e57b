/*
 * A TextView that draws its text in the regular font loaded from assets. All instances share one
 * static Typeface, created by the first instance built outside edit mode and reused afterwards.
 */
package com.brasatix.devbd.hello_ct;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class SolimanLipiTextView extends TextView {

    public static Typeface m_typeFace = null;


    public SolimanLipiTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Edit mode is skipped so a layout preview renders without reading the app's assets.
        if (!isInEditMode())
            loadTypeFace(context);
    }

    public SolimanLipiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode())
            loadTypeFace(context);
    }

    public SolimanLipiTextView(Context context) {
        super(context);

        if (!isInEditMode())
            loadTypeFace(context);
    }

    private void loadTypeFace(Context context) {

        // Only the first instance reads the asset; later instances reuse the cached object.
        if (m_typeFace == null)
            m_typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/SolaimanLipi.ttf");

        setTypeface(m_typeFace);
    }

}
