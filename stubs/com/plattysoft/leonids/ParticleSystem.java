/* Stand-in for the Leonids particle library (not served on Maven Central): see README. */
package com.plattysoft.leonids;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Draws no particles: a one-shot shows the particle drawable over the emitter view for the
 * particles' time to live. The particles' motion settings are taken and not used.
 */
public class ParticleSystem {
    private final Activity activity;
    private final int drawableRedId;
    private final long timeToLive;

    /**
     * maxParticles is ignored.
     */
    public ParticleSystem(Activity activity, int maxParticles, int drawableRedId, long timeToLive) {
        this.activity = activity;
        this.drawableRedId = drawableRedId;
        this.timeToLive = timeToLive;
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        return this;
    }

    public ParticleSystem setSpeedRange(float speedMin, float speedMax) {
        return this;
    }

    public ParticleSystem setAcceleration(float acceleration, int angle) {
        return this;
    }

    public ParticleSystem setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
        return this;
    }

    public ParticleSystem setFadeOut(long milliseconds, Interpolator interpolator) {
        return this;
    }

    /**
     * numParticles is ignored: one image is shown, where Leonids emits that many particles.
     */
    public void oneShot(View emitter, int numParticles) {
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        final ImageView particle = new ImageView(activity);
        particle.setImageResource(drawableRedId);
        int[] emitterPos = new int[2];
        int[] contentPos = new int[2];
        emitter.getLocationInWindow(emitterPos);
        content.getLocationInWindow(contentPos);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = emitterPos[0] - contentPos[0];
        params.topMargin = emitterPos[1] - contentPos[1];
        content.addView(particle, params);
        content.postDelayed(() -> content.removeView(particle), timeToLive);
    }
}
