package com.fenrilia.aliensattack;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Robolectric's SurfaceView has no Surface to draw on. This one draws each frame on a bitmap of
 * the display's size, counts the frames posted and keeps the last one's canvas.
 */
@Implements(SurfaceView.class)
public class DrawableSurfaceView extends ShadowSurfaceView {
    final Bitmap frame = Bitmap.createBitmap(Screen.full_w(1), Screen.full_h(1), Bitmap.Config.ARGB_8888);
    volatile int frames;
    volatile Canvas posted;
    private final SurfaceHolder holder = new FakeSurfaceHolder() {
        private final Surface surface = new Surface(new SurfaceTexture(0));

        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public Canvas lockCanvas() {
            return new Canvas(frame);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            posted = canvas;
            frames++;
        }
    };

    @Override
    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }
}
