package avalon.djmixer.djmixer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A marker line through the centre of its bounds, from edge to edge: vertical or horizontal. It is
 * drawn with the first paint and then with the second over it.
 */
public class LineDrawable extends Drawable {

	private final Paint underPaint;
	private final Paint overPaint;
	private final boolean vertical;

	public LineDrawable(Paint underPaint, Paint overPaint, boolean vertical) {
		this.underPaint = underPaint;
		this.overPaint = overPaint;
		this.vertical = vertical;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		// The over paint is drawn last, so where the two strokes overlap it covers the under
		// paint.
		for (Paint paint : new Paint[] { underPaint, overPaint }) {
			if (vertical) {
				// exactCenterX is a float: bounds from 0 to 101 give x = 50.5.
				canvas.drawLine(bounds.exactCenterX(), bounds.top, bounds.exactCenterX(), bounds.bottom, paint);
			} else {
				canvas.drawLine(bounds.left, bounds.exactCenterY(), bounds.right, bounds.exactCenterY(), paint);
			}
		}
	}

	/**
	 * Alpha set on the drawable has no effect; only the paints' own alpha counts.
	 */
	@Override
	public void setAlpha(int alpha) {
	}

	/**
	 * A colour filter set on the drawable is ignored as well.
	 */
	@Override
	public void setColorFilter(ColorFilter colorFilter) {
	}

	@Override
	public int getOpacity() {
		// Translucent because the line covers only part of its bounds.
		return PixelFormat.TRANSLUCENT;
	}
}
