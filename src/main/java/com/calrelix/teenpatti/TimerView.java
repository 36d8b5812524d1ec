/*
 * Turn timer that fills a green wedge clockwise from twelve o'clock. startProgress starts a worker
 * thread that adds one degree every 90 ms until 360 or until it is stopped, posting redraws to the
 * UI thread through handler. A full sweep takes about 360 × 90 ms = 32.4 s. For the current
 * player, a looping beep starts once the angle passes 300, about 27 s in. stopProgress clears the
 * running flag, waits for the worker to finish and releases the beep.
 */
package com.calrelix.teenpatti;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class TimerView extends View {
	public boolean isCurrentPlayer;
	private int x,y;
	/**
	 * Written by the worker thread and read by onDraw on the UI thread.
	 */
	private int sweepAngle = 0;
	/**
	 * Stops a second worker starting. It is reset only by stopProgress, so after a full sweep
	 * startProgress does nothing until stopProgress is called.
	 */
	private boolean is_running;
    private Handler handler = new Handler();
	private Thread thread;
	private MediaPlayer mediaPlayer;

	public TimerView(Context context) {
		super(context);
		
		
	}

	public TimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Read in the constructor, before the view is laid out.
		this.x=getLeft();
		this.y=getTop();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		Paint paint = new Paint();
		paint.setARGB(180, 0, 255, 0);
		RectF rectf = new RectF(x, y, getWidth(), getHeight());
		// Starting at -90 puts the arc at the top, and useCenter true draws a filled wedge rather
		// than a bare arc.
		canvas.drawArc(rectf, -90, sweepAngle, true, paint);
		super.onDraw(canvas);
	}

	public void startProgress() {
		if(!is_running){
			sweepAngle=0;
			is_running=true;
			handler.post(new Runnable() {
			    public void run() {
			    	setVisibility(View.VISIBLE);
			        invalidate();
			    }
			});
			thread=new Thread(new Runnable() {
				
				@Override
				public void run() {
					// The loop ends at 360 degrees or when stopProgress clears is_running.
					while(sweepAngle < 360&&is_running){
						try {
							Thread.sleep(90);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
								sweepAngle=sweepAngle+1;
							handler.post(new Runnable() {
							    public void run() {
								        invalidate();
							    }
							});
							// Start a looping beep near the end of the current player's turn
							if(isCurrentPlayer){
								if(sweepAngle>300){
									if(mediaPlayer==null){
										mediaPlayer=MediaPlayer.create(getContext(), R.raw.beep);
										mediaPlayer.start();
										mediaPlayer.setLooping(true);
									}
								}
							}
					}
					// The view is hidden whichever way the loop ends.
					handler.post(new Runnable() {
					    public void run() {
					    	setVisibility(View.INVISIBLE);
					    }
					});
				}
			});
			thread.start();
		}
	}

	public void stopProgress() {
		// The flag is cleared only when a worker exists.
		if(thread!=null)
			is_running = false;
		boolean click=true;
		// Retries until the join completes, so an interrupt cannot leave the worker running past
		// this method.
		while (click) {
			try {
				// Released after the join, so the worker can no longer create a new player.
				if(thread!=null)
					thread.join();
				thread=null;
				if(mediaPlayer!=null){
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer=null;
				}
				click=false;
			} catch (InterruptedException e) {
			}
		}
	}
}
