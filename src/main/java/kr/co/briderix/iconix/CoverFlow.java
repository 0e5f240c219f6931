/*
 * Gallery subclass whose per-item transformation maps each item's offset from the centre to a turn
 * about the Y axis and a depth. getChildStaticTransformation works out a distance between -1 and
 * 1, scales mMaxRotationAngle and mMaxZoom by it, and lets a Camera write the result into the
 * transformation's matrix; the two setters change the strength of the effect from the next drawing
 * on.
 */
package kr.co.briderix.iconix;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Gallery drawn as a cover flow: each item turns about its vertical axis and moves towards or
 * away from the viewer by the distance of its centre from the centre of the gallery.
 */
public class CoverFlow extends Gallery {

	/**
	 * One Camera serves every item; save and restore around each use keep one item's turn and
	 * depth from carrying into the next.
	 */
	private final Camera mCamera = new Camera();

	/**
	 * Angle between the items on the left and the right edge: each edge item turns by half of it,
	 * the centred item faces front.
	 */
	private int mMaxRotationAngle = 60;

	/**
	 * Depth of the centred item, shrinking to 0 at the edges; negative brings it nearer (larger),
	 * positive pushes it away (smaller).
	 */
	private int mMaxZoom = -120;

	public CoverFlow(Context context) {
		super(context);
	}

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMaxRotationAngle(int maxRotationAngle) {
		mMaxRotationAngle = maxRotationAngle;
	}

	public void setMaxZoom(int maxZoom) {
		mMaxZoom = maxZoom;
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		// Gallery's own transformation clears t and dims the unselected items; Gallery has static
		// transformations enabled already.
		super.getChildStaticTransformation(child, t);

		int half = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
		// Before layout the inner width is zero, and stopping here avoids dividing by zero below,
		// leaving the item with Gallery's own transformation.
		if (half <= 0) return true;
		int centre = getPaddingLeft() + half;
		int childCentre = child.getLeft() + child.getWidth() / 2;

		// -1 at the right edge, 0 in the centre, 1 at the left edge; items beyond keep the edge value.
		float distance = Math.max(-1f, Math.min(1f, (float) (centre - childCentre) / half));
		// Example: half 300 and an item centre 150 px left of the centre give distance 0.5, angle
		// 0.5*60/2 = 15 degrees and zoom (1-0.5)*-120 = -60.
		float angle = distance * mMaxRotationAngle / 2;
		float zoom = (1f - Math.abs(distance)) * mMaxZoom;

		Matrix matrix = t.getMatrix();
		mCamera.save();
		mCamera.translate(0f, 0f, zoom);
		mCamera.rotateY(angle);
		mCamera.getMatrix(matrix);
		mCamera.restore();

		// Turn and zoom about the item's own centre instead of its top left corner.
		int w = child.getWidth() / 2;
		int h = child.getHeight() / 2;
		matrix.preTranslate(-w, -h);
		matrix.postTranslate(w, h);
		return true;
	}
}
