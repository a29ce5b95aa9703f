/*
 * Checks a dots progress view under Robolectric: its highlighted dot moves one place per tick of
 * the main looper and turns back at each end of the row, and a draw paints one circle per dot. The
 * looper is driven by hand, so time moves only when the test says so.
 */
package avalon.djmixer.djmixer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DjDotsProgressBarTest {

	/** Counts the dots that a draw draws. */
	static class CountingCanvas extends Canvas {
		/**
		 * Each drawCircle adds one, and nothing clears it between draws except the test.
		 */
		int dots;

		@Override
		public void drawCircle(float cx, float cy, float radius, Paint paint) {
			dots++;
		}
	}

	@Test
	public void theHighlightWalksAlongTheRowAndTurnsAtItsEnds() {
		DjDotsProgressBar bar = new DjDotsProgressBar(RuntimeEnvironment.getApplication());
		bar.restart();
		// Runs what is due now without moving the clock, so the first value read is the start dot.
		shadowOf(Looper.getMainLooper()).idle();
		List<Integer> seen = new ArrayList<>(List.of(bar.activeDot));
		// Eleven ticks from dot 0: ticks 1 to 5 reach dot 5, ticks 6 to 10 come back to 0, and
		// tick 11 turns again to 1, so both turns are seen.
		for (int i = 0; i < 11; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DjDotsProgressBar.DotsTicker.TICK_MILLIS));
			seen.add(bar.activeDot);
		}
		assertEquals(List.of(0, 1, 2, 3, 4, 5, 4, 3, 2, 1, 0, 1), seen);
	}

	@Test
	public void aDrawDrawsTheSetNumberOfDots() {
		DjDotsProgressBar bar = new DjDotsProgressBar(RuntimeEnvironment.getApplication());
		CountingCanvas canvas = new CountingCanvas();
		bar.draw(canvas);
		assertEquals(6, canvas.dots);
		bar.setDotsCount(9);
		// Set back to zero; without this the second draw would read 6 + 9 = 15.
		canvas.dots = 0;
		bar.draw(canvas);
		assertEquals(9, canvas.dots);
	}
}
