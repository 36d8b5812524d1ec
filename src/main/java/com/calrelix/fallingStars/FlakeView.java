package com.calrelix.fallingStars;

import android.animation.TimeAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.calrelix.teenpatti.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Stars falling down the lobby. Each star starts at a random place and falls at its own speed;
 * one that leaves the bottom comes back in from the top.
 */
public class FlakeView extends View {
	/**
	 * Fifteen stars, which are placed afresh on each size change.
	 */
	private static final int STARS = 15;
	private final Bitmap star;
	// x, y and speed in pixels per second of each star
	private final List<float[]> stars = new ArrayList<float[]>();
	private final Random random = new Random();
	private final TimeAnimator animator = new TimeAnimator();

	public FlakeView(Context context) {
		super(context);
		star = BitmapFactory.decodeResource(getResources(), R.drawable.star1);
		animator.setTimeListener(new TimeAnimator.TimeListener() {
			@Override
			public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
				for (float[] flake : stars) {
					// Speed is in pixels per second and deltaTime in milliseconds: at 100 px/s, a
					// 16 ms frame moves a star 1.6 px.
					flake[1] += flake[2] * deltaTime / 1000f;
					if (flake[1] > getHeight()) {
						// nextInt throws on zero, so a width of 0 before layout is raised to 1.
						flake[0] = random.nextInt(Math.max(getWidth(), 1));
						// One bitmap height above the top, so the star slides in rather than
						// appearing.
						flake[1] = -star.getHeight();
					}
				}
				invalidate();
			}
		});
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		// Stars are placed over the new size, dropping any old positions.
		stars.clear();
		for (int i = 0; i < STARS; i++) {
			// Speeds run from 50 to 199 pixels per second.
			stars.add(new float[] { random.nextInt(Math.max(width, 1)), random.nextInt(Math.max(height, 1)),
					50 + random.nextInt(150) });
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (float[] flake : stars) {
			canvas.drawBitmap(star, flake[0], flake[1], null);
		}
	}

	public void resume() {
		animator.start();
	}

	public void pause() {
		animator.cancel();
	}
}
