/*
 * Shows TextureView content that the user can pinch-zoom and drag, by keeping one Matrix that
 * every gesture edits and that is pushed to the view with setTransform. Touch events go to a
 * GestureDetector for scrolls and flings and to a ScaleGestureDetector for pinches. Both inner
 * listeners change the shared matrix and saveScale, then call fixTrans to clamp the translation.
 * onMeasure sets viewWidth, viewHeight, origWidth and origHeight, which every clamp reads. Callers
 * can also set the zoom directly with setScaleLevel, bounded by minScale and maxScale.
 */
package com.welriro.IVVideoPlayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;
import android.view.View;

@SuppressLint("ClickableViewAccessibility")
public class IVZoomTextureView extends TextureView
{
	String Tag = "IVZoomTextureView : ";
	Context context;

	// These matrices will be used to scale points of the image
	Matrix matrix;
	Matrix animateStart;
	/**
	 * Scratch array filled by Matrix.getValues in fixTrans.
	 */
	float[] m;

	// The 3 states (events) which the user is trying to perform
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	int mode = NONE;

	PointF last = new PointF();
	PointF start = new PointF();
	PointF mid = new PointF();
	PointF curr = new PointF();
	float xFlingDist = 0;
	float yFlingDist = 0;
	float xFlingFact = 0;
	float yFlingFact = 0;
	float velX = 0;
	float velY = 0;
	float deltaX = 0;
	float deltaY = 0;
	float minScale = 1f;
	float maxScale = 5f;
	/**
	 * Current zoom factor, tracked beside the matrix so bounds can be checked without reading the
	 * matrix back; starts at minScale.
	 */
	float saveScale = minScale;
	int viewWidth, viewHeight, oldMeasuredWidth, oldMeasuredHeight;
	/**
	 * Number of equal sub-steps each scroll is split into in onScroll.
	 */
	static final int THRESHOLD = 10;
	int distItrX = 0;
	int distItrY = 0;
	int distItr = 0;

	GestureDetector mGestureDetector;
	ScaleGestureDetector mScaleDetector;

	/**
	 * Content size at zoom 1, set by onMeasure; multiplied by saveScale to get the displayed size
	 * used for clamping.
	 */
	protected float origWidth;
	protected float origHeight;
	

	public IVZoomTextureView(Context context)
	{
		super(context);
		sharedConstructing(context);
	}

	public IVZoomTextureView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		sharedConstructing(context);
	}

	public IVZoomTextureView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		sharedConstructing(context);
	}

	private void sharedConstructing(Context context)
	{
		try
		{
			super.setClickable(true);
			this.context = context;
			mScaleDetector = new ScaleGestureDetector(context, new IVScaleGestureDetector());
			mGestureDetector = new GestureDetector(context, new IVGestureDetector());
			matrix = new Matrix();
			m = new float[9];
			// Applies the identity matrix so the view starts unzoomed.
			setTransform(matrix);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		Log.i(Tag, "onTouchEvent");
		// Both detectors get every event, so a pinch and a drag are recognized from the same
		// stream; the matrix they changed is then pushed to the view. Returning true keeps the
		// later events of the gesture coming to this view.
		mGestureDetector.onTouchEvent(event);
		mScaleDetector.onTouchEvent(event);
		setTransform(matrix);
		invalidate();
		return true;
	}

	/**
	 * Sets the maximum zoom, kept between minScale and 10.
	 */
	public void setMaxScale(float s)
	{
		maxScale = s;

		if (s < minScale)
		{
			maxScale = minScale;
		}

		if (s > 10f)
		{
			maxScale = 10f;
		}
	}

	public float getMaxScale()
	{
		return maxScale;
	}

	/**
	 * Zooms to s, clamped to minScale..maxScale, with the touch point of event as the pivot.
	 */
	public void setScaleLevel(float s, MotionEvent event)
	{
		if (s > maxScale)
		{
			s = maxScale;
		}
		else if (s < minScale)
		{
			s = minScale;
		}

		changeScaleTo(s, event.getX(), event.getY());
	}

	/**
	 * Zooms to s, clamped to minScale..maxScale, with a pivot that changeScaleTo derives from the
	 * current translation.
	 */
	public void setScaleLevel(float s)
	{
		if (s > maxScale)
		{
			s = maxScale;
		}
		else if (s < minScale)
		{
			s = minScale;
		}

		changeScaleTo(s);
	}

	public float getScaleLevel()
	{
		return saveScale;
	}

	/**
	 * Pulls the content back inside its allowed range: getFixTrans gives a correction per axis,
	 * and postTranslate is skipped when both corrections are zero.
	 */
	void fixTrans()
	{
		matrix.getValues(m);
		float transX = m[Matrix.MTRANS_X];
		float transY = m[Matrix.MTRANS_Y];

		float fixTransX = getFixTrans(transX, viewWidth, origWidth * saveScale);
		float fixTransY = getFixTrans(transY, viewHeight, origHeight * saveScale);

		if (fixTransX != 0 || fixTransY != 0)
			matrix.postTranslate(fixTransX, fixTransY);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = View.MeasureSpec.getSize(heightMeasureSpec);

		//
		// Rescales image on rotation
		//
		if (oldMeasuredWidth == viewWidth && oldMeasuredHeight == viewHeight || viewWidth == 0 || viewHeight == 0)
			return;
		oldMeasuredHeight = viewHeight;
		oldMeasuredWidth = viewWidth;

		saveScale = minScale;
		if (saveScale == minScale)
		{
			// Fit to screen.
			float scale;

			scale = Math.min(minScale, minScale);

			matrix.setScale(scale, scale);

			// The old sizes were just set to the new ones, so with minScale at 1 both spaces are 0
			// and origWidth and origHeight equal the view size.
			float redundantYSpace = (float) viewHeight - (scale * (float) oldMeasuredHeight);
			float redundantXSpace = (float) viewWidth - (scale * (float) oldMeasuredWidth);
			redundantYSpace /= (float) 2;
			redundantXSpace /= (float) 2;
			matrix.postTranslate(redundantXSpace, redundantYSpace);
			float normalizedWidth = viewWidth - 2 * redundantXSpace;
			float normalizedHeight = viewHeight - 2 * redundantYSpace;
			origWidth = normalizedWidth;
			origHeight = normalizedHeight;

			setTransform(matrix);
		}
		fixTrans();
	}

	/**
	 * Sets saveScale to s within the bounds, then scales around the view center while the content
	 * fits in either dimension, otherwise around (fwidth, fheight).
	 */
	private void changeScaleBy(float s, float fwidth, float fheight)
	{
		float origScale = saveScale;
		saveScale = s;

		Log.i(Tag, "saveScale = " + saveScale);
		s = (saveScale - origScale) + 0.1f;
		Log.i(Tag, "saveScale = " + saveScale);

		if (saveScale > maxScale)
		{
			saveScale = maxScale;
			s = maxScale / origScale;
		}
		else if (saveScale < minScale)
		{
			saveScale = minScale;
			s = minScale / origScale;
		}

		if (origWidth * saveScale <= viewWidth || origHeight * saveScale <= viewHeight)
			matrix.postScale(s, s, viewWidth / 2, viewHeight / 2);
		else
			matrix.postScale(s, s, fwidth, fheight);

		fixTrans();
	}

	private class IVScaleGestureDetector implements ScaleGestureDetector.OnScaleGestureListener
	{
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector)
		{
			Log.i(Tag, "onScaleBegin ");
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector)
		{
			try
			{
				float mScaleFactor = detector.getScaleFactor();

				Log.i(Tag, "mScaleFactor = " + mScaleFactor);

				float origScale = saveScale;

				Log.i(Tag, "saveScale = " + saveScale);
				Log.i(Tag, "mScaleFactor = " + mScaleFactor);
				Log.i(Tag, "detector.getFocusX() = " + detector.getFocusX());
				Log.i(Tag, "detector.getFocusY() = " + detector.getFocusY());

				// Example: saveScale 4 with factor 1.5 gives 6, which is clamped to maxScale 5,
				// and the factor becomes 5 / 4 = 1.25 so the matrix lands exactly on the bound.
				saveScale *= mScaleFactor;

				Log.i(Tag, "saveScale = " + saveScale);

				// Don't let the object get too small or too large.
				if (saveScale > maxScale)
				{
					saveScale = maxScale;
					mScaleFactor = maxScale / origScale;
				}
				else if (saveScale < minScale)
				{
					saveScale = minScale;
					mScaleFactor = minScale / origScale;
				}

				// While the content fits the view in either dimension it is scaled around the view
				// center so it stays centered; once larger, it is scaled around the fingers' focus
				// point.
				if (origWidth * saveScale <= viewWidth || origHeight * saveScale <= viewHeight)
					matrix.postScale(mScaleFactor, mScaleFactor, viewWidth / 2, viewHeight / 2);
				else
					matrix.postScale(mScaleFactor, mScaleFactor, detector.getFocusX(), detector.getFocusY());

				fixTrans();

				return true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector)
		{
			Log.i(Tag, " onScaleEnd");
		}
	}

	/**
	 * Change Scale to a specific value
	 */
	private void changeScaleTo(float s, float fwidth, float fheight)
	{
		if (s <= minScale)
		{
			s = minScale;
			saveScale = minScale;
			matrix.setScale(s, s, viewWidth / 2, viewHeight / 2);
		}
		else if (s >= maxScale)
		{
			s = maxScale;
			saveScale = maxScale;

			final float[] values = new float[9];

			matrix.getValues(values);

			// The scale is applied relative to the current one around the touch point, so the
			// touched content stays under the finger.
			matrix.postScale(s / values[Matrix.MSCALE_X], s / values[Matrix.MSCALE_Y], fwidth, fheight);

		}
		else
		{
			saveScale = s;
			final float[] values = new float[9];

			matrix.getValues(values);

			matrix.postScale(s / values[Matrix.MSCALE_X], s / values[Matrix.MSCALE_Y], fwidth, fheight);
		}

		fixTrans();

	}

	private void changeScaleTo(float s)
	{
		if (s <= minScale)
		{
			s = minScale;
			saveScale = minScale;
			matrix.setScale(s, s, viewWidth / 2, viewHeight / 2);
		}
		else if (s >= maxScale)
		{
			s = maxScale;
			saveScale = maxScale;

			final float[] values = new float[9];

			matrix.getValues(values);
			// The pivot is the translation divided by the scale, truncated to int and made
			// positive. setScale then replaces the whole matrix, so the earlier translation
			// survives only through this pivot.
			float setX = values[Matrix.MTRANS_X];
			float setY = values[Matrix.MTRANS_Y];

			setX = (float) Math.abs((int) (setX / values[Matrix.MSCALE_X]));
			setY = (float) Math.abs((int) (setY / values[Matrix.MSCALE_Y]));

			matrix.setScale(s, s, setX, setY);

		}
		else
		{
			saveScale = s;
			final float[] values = new float[9];

			matrix.getValues(values);
			float setX = values[Matrix.MTRANS_X];
			float setY = values[Matrix.MTRANS_Y];

			setX = (float) Math.abs((int) (setX / values[Matrix.MSCALE_X]));
			setY = (float) Math.abs((int) (setY / values[Matrix.MSCALE_Y]));

			matrix.setScale(s, s, setX, setY);
		}

		fixTrans();

	}

	/**
	 * A drag delta passes only along an axis where the content is bigger than the view; otherwise
	 * that axis stays locked.
	 */
	float getFixDragTrans(float delta, float viewSize, float contentSize)
	{
		if (contentSize <= viewSize)
		{
			return 0;
		}
		return delta;
	}

	/**
	 * Returns the shift that brings trans into [minTrans, maxTrans]. Example: view 1000 and
	 * content 2000 give the range -1000..0, so trans 50 returns -50 and trans -1200 returns 200.
	 * Content of 800 gives the range 0..200, which keeps it fully inside the view.
	 */
	float getFixTrans(float trans, float viewSize, float contentSize)
	{
		float minTrans, maxTrans;

		if (contentSize <= viewSize)
		{
			minTrans = 0;
			maxTrans = viewSize - contentSize;

		}
		else
		{
			minTrans = viewSize - contentSize;
			maxTrans = 0;
		}

		if (trans < minTrans)
			return -trans + minTrans;
		if (trans > maxTrans)
			return -trans + maxTrans;
		return 0;
	}

	private class IVGestureDetector implements GestureDetector.OnGestureListener
	{

		@Override
		public boolean onDown(MotionEvent e)
		{
			Log.i(Tag, "onDown");
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e)
		{
			Log.i(Tag, "onShowPress");
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e)
		{
			Log.i(Tag, "onSingleTapUp");
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
		{
			Log.i(Tag, "onScroll");
			// Scroll distances point opposite to the finger motion, so they are negated. They are
			// also stored, because onFling reuses them as its step size.
			xFlingDist = -distanceX;
			yFlingDist = -distanceY;

			float xDiff = getFixDragTrans(xFlingDist, viewWidth, origWidth * saveScale);
			float yDiff = getFixDragTrans(yFlingDist, viewHeight, origHeight * saveScale);
			// The move is applied in THRESHOLD equal steps with a clamp after each, so the content
			// stops at an edge instead of overshooting.
			for (int i = 0; i < THRESHOLD; i++)
			{
				matrix.postTranslate(xDiff / THRESHOLD, yDiff / THRESHOLD);
				fixTrans();
			}

			return true;
		}

		@Override
		public void onLongPress(MotionEvent e)
		{
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			Log.i(Tag, "onFling velocityX " + velocityX);

			// Only the speed magnitudes are used; the fling direction comes from the last scroll
			// distances.
			if (velocityX < 0)
				velocityX = -velocityX;
			if (velocityY < 0)
				velocityY = -velocityY;
			velX = velocityX;
			velY = velocityY;

			// Example: velocityX 2000 and velocityY 0 give distItr 20. That exceeds both 500 and
			// 1500, so t becomes 40. Each step moves by a fiftieth of the last scroll distance, so
			// the content travels 40/50 of it in total, clamped after every step.
			distItrX = Math.round(velX / 100);
			distItrY = Math.round(velY / 100);
			distItr = distItrX + distItrY;

			xFlingFact = xFlingDist / 50;
			yFlingFact = yFlingDist / 50;

			// Faster flings move the content for more steps
			int t = 0;
			if (velX > 500 || velY > 500)
			 for (int i=0; i<distItr; i++) t++;
			if (velX > 1500 || velY > 1500)
				 for (int i=0; i<distItr; i++) t++;
			if (velX > 3000 || velY > 3000)
				 for (int i=0; i<distItr; i++) t++;

			 for(int i=0; i<t; i++)
			 {
				 for(int j=0; j<10000; j++); // empty loop as a short delay between steps
					matrix.postTranslate(xFlingFact, yFlingFact);
					
					fixTrans();
					
				
			 } 
			
		return true;


}
}

}
