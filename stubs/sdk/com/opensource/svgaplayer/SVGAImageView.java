// Stand-in for SVGAPlayer's view: an ImageView that steps the frames of its SVGADrawable with a Handler.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SVGAImageView extends AppCompatImageView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SVGACallback callback;
    private int loops;
    private int played;
    private final Runnable step = this::step;

    /**
     * Only the (Context, AttributeSet) constructor exists in this stub; SVGAPlayer's SVGAImageView
     * can also be built from a Context alone.
     */
    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGACallback getCallback() { return callback; }
    public void setCallback(SVGACallback callback) { this.callback = callback; }
    public int getLoops() { return loops; }
    public void setLoops(int loops) { this.loops = loops; }

    private SVGADrawable svga() {
        return getDrawable() instanceof SVGADrawable ? (SVGADrawable) getDrawable() : null;
    }

    public void startAnimation() {
        stepToFrame(0, true);
    }

    /**
     * Private in this stub, while SVGAPlayer's SVGAImageView offers stopAnimation() publicly.
     */
    private void stopAnimation() {
        handler.removeCallbacks(step);
    }

    public void stepToFrame(int frame, boolean andPlay) {
        SVGADrawable d = svga();
        stopAnimation();
        if (d == null) return;
        d.setCurrentFrame(Math.min(frame, d.getVideoItem().getFrames() - 1));
        invalidate();
        played = 0;
        if (andPlay) {
            if (callback != null) callback.onStep(d.getCurrentFrame(), percentage(d));
            handler.postDelayed(step, 1000L / d.getVideoItem().getFps());
        } else if (callback != null) {
            callback.onPause();
        }
    }

    private double percentage(SVGADrawable d) {
        return (d.getCurrentFrame() + 1) / (double) d.getVideoItem().getFrames();
    }

    private void step() {
        SVGADrawable d = svga();
        if (d == null) return;
        int next = d.getCurrentFrame() + 1;
        if (next >= d.getVideoItem().getFrames()) {
            played++;
            if (loops > 0 && played >= loops) {
                if (callback != null) callback.onFinished();
                return;
            }
            next = 0;
            if (callback != null) callback.onRepeat();
        }
        d.setCurrentFrame(next);
        invalidate();
        if (callback != null) callback.onStep(next, percentage(d));
        handler.postDelayed(step, 1000L / d.getVideoItem().getFps());
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
