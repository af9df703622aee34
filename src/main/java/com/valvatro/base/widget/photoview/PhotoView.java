package com.valvatro.base.widget.photoview;

import android.content.Context;

/**
 * A zoomable image view, handed on to the PhotoView library.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }
}
