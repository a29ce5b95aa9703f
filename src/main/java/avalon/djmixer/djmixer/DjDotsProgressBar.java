/*
 * A custom view that draws a row of dots with one dot highlighted, and moves the highlight back
 * and forth along the row. A DotsTicker posted on the view's Handler moves activeDot by dotStep.
 * It reverses dotStep at either end and invalidates the view, so onDraw repaints with the new
 * active dot. onMeasure stores the width and derives the height from the dot radius and the
 * vertical padding, and onDraw uses both to place the row.
 */
package avalon.djmixer.djmixer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class DjDotsProgressBar extends View {

	private int dotsCount;
	private int dotSpacing = 7;
	private float dotRadius;
	private Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	Handler handler = new Handler();

	int activeDot = 0;
	int dotStep = 1;

	private int viewWidth;
	private int viewHeight;

	Runnable tickRunnable = new DotsTicker(this);

	public DjDotsProgressBar(Context context) {
		super(context);
		init(context);
	}

	public DjDotsProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);

	}

	public DjDotsProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {

		dotsCount = 6;
		dotSpacing = 7;
		dotRadius = 8;

		activePaint.setStyle(Paint.Style.FILL);
		activePaint.setColor(Color.parseColor("#d3d3d3"));

		inactivePaint.setStyle(Paint.Style.FILL);
		inactivePaint.setColor(0x66ffffff);

		restart();
		
	}

	public void restart() {
		// Starting at -1 makes the first tick land on dot 0 in both directions. With dotStep 1 the
		// next index is 0. With dotStep -1 the next index is -2, so the step flips to 1 and the
		// result is again 0.
		activeDot = -1;
		// Removing any queued tick before posting keeps a single ticker alive, so repeated
		// restarts do not make the highlight move faster.
		handler.removeCallbacks(tickRunnable);
		handler.post(tickRunnable);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Gives the x of the first circle's centre: the width minus every diameter and every gap,
		// halved. For a width of 300 with 6 dots of radius 8 and spacing 7, that is (300 - 96 -
		// 35) / 2 = 84.5.
		float drawingX = (viewWidth - dotsCount * dotRadius * 2 - (dotsCount - 1) * dotSpacing) / 2;
		float drawingY = viewHeight / 2;

		for (int i = 0; i < dotsCount; i++) {

			if (i == activeDot) {
				canvas.drawCircle(drawingX, drawingY, dotRadius, activePaint);
			} else {
				canvas.drawCircle(drawingX, drawingY, dotRadius, inactivePaint);
			}

			drawingX += (dotRadius * 2) + dotSpacing;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		// The cast applies to dotRadius before doubling, so a radius of 8 gives 16 plus the top
		// and bottom padding.
		viewHeight = (int) dotRadius * 2 + this.getPaddingBottom()
				+ this.getPaddingTop();

		this.setMeasuredDimension(viewWidth, viewHeight);
	}

	/**
	 * Only stores the count; it is used on the next tick and the next draw.
	 */
	public void setDotsCount(int dotsCount) {
		this.dotsCount = dotsCount;
	}

	/**
	 * Moves the highlight one dot along the row, turning round at either end, redraws the bar and
	 * posts itself again.
	 */
	static class DotsTicker implements Runnable {

		static final long TICK_MILLIS = 150;

		private final DjDotsProgressBar bar;

		DotsTicker(DjDotsProgressBar bar) {
			this.bar = bar;
		}

		@Override
		public void run() {
			// Checks the index before moving. With 6 dots, activeDot 5 and step 1, the next index
			// is 6, so the step becomes -1 and activeDot becomes 4; the end dot is not shown twice
			// in a row.
			int next = bar.activeDot + bar.dotStep;
			if (next < 0 || next >= bar.dotsCount) {
				bar.dotStep = -bar.dotStep;
			}
			bar.activeDot += bar.dotStep;
			bar.invalidate();
			// Reposts itself every 150 ms. It keeps running until its callbacks are removed from
			// the handler.
			bar.handler.postDelayed(this, TICK_MILLIS);
		}
	}

}
