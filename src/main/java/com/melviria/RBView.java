/*
 * Forwards the life of this view's drawing surface to native code: each surface callback hands the
 * Surface to a matching native method, and creation, resizing and window visibility changes also
 * call SetupViewParams.
 */
package com.melviria;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class RBView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "rb-app";

    public RBView(Context context){
        super(context);
        // Registering itself as the holder's callback is what makes the three surface methods
        // below run; without it no native method receives the surface.
        getHolder().addCallback(this);
    }


    //native methods
    private native void SurfaceCreated(Surface surface);

    private native void SurfaceDestroyed(Surface surface);
    private native void SurfaceChanged(Surface surface, int format, int width, int height);
    public native void SetupViewParams(Class viewClass);

    //SufaceView callbacks
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        SurfaceCreated(holder.getSurface());
        // getClass() gives the runtime class, so a subclass of RBView is passed rather than RBView
        // itself.
        SetupViewParams(this.getClass());
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        SurfaceDestroyed(holder.getSurface());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        SurfaceChanged(holder.getSurface(), format, width, height);
        // Parameters are set up again on each size or format change.
        SetupViewParams(this.getClass());
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        SetupViewParams(this.getClass());
    }
}
