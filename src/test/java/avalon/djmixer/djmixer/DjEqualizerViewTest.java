/*
 * Drives the equalizer screen as the mixer opens it. A deck's EQ button asks for the screen for a
 * result, the test builds the screen from that intent, moves its sliders and reads the Equalizer's
 * band levels, then hands the result back to the mixer. Around the new screen the mixer is paused
 * and stopped by hand, as Android does when one activity covers another. ShadowDeviceEqualizer
 * supplies the band count and the -1500..1500 mB range.
 */
package avalon.djmixer.djmixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.audiofx.Equalizer;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DjEqualizerViewTest {

	ActivityController<DjMain_dj_studio> mixerController;
	DjMain_dj_studio mixer;

	@Before
	public void setUp() {
		// Every data source reports one second of audio, so the decks can prepare and play on the
		// host.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		mixerController = Robolectric.buildActivity(DjMain_dj_studio.class).setup();
		mixer = mixerController.get();
	}

	@Test
	public void opensOnDeckAShowsTheBandsSetsOneAndGoesBack() {
		// Deck A is playing before the screen opens, so the end can check that it still plays
		// after the round trip.
		DjMainDjStudioTest.touch(mixer, R.id.iv_playA);
		mixer.findViewById(R.id.btn_eqA).performClick();
		Intent asked = shadowOf(mixer).getNextStartedActivityForResult().intent;
		assertEquals(DjEqualizerView.class.getName(), asked.getComponent().getClassName());
		mixerController.pause();
		ActivityController<DjEqualizerView> eq = Robolectric.buildActivity(DjEqualizerView.class, asked).setup();
		mixerController.stop();

		DjEqualizerView screen = eq.get();
		SeekBar[] sliders = new SeekBar[5];
		for (int i = 0; i < 5; i++) {
			sliders[i] = (SeekBar) screen.findViewById(screen.bandSeekBarIds[i]);
			// Each slider starts at the middle, 1500 of 3000, which in the -1500..1500 mB range is
			// a level of 0.
			assertEquals(1500, sliders[i].getProgress());
			assertEquals(3000, sliders[i].getMax());
		}
		Equalizer equalizer = ReflectionHelpers.getField(screen, "equalizer");
		// The screen got deck A's audio session, since deck A's EQ button opened it.
		assertEquals(DjMain_dj_studio.playerAll[0].getAudioSessionId(), screen.audioSessionId);
		assertTrue(equalizer.getEnabled());

		// Slider 2 at 2000 sets band 2 to 2000 - 1500 = 500 mB, and band 1 keeps its level of 0.
		sliders[2].setProgress(2000);
		assertEquals(500, equalizer.getBandLevel((short) 2));
		assertEquals(0, equalizer.getBandLevel((short) 1));

		DjMainDjStudioTest.click(screen, "Back");
		assertTrue(screen.isFinishing());
		eq.pause();
		// Robolectric does not pass the result across on its own, so the test hands the finished
		// screen's code and intent to the mixer before restarting it.
		shadowOf(mixer).receiveResult(asked, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		mixerController.restart().resume();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(DjMain_dj_studio.playerAll[0].isPlaying());
		assertFalse(mixer.waitResult);
	}

	@Test
	public void onADeviceWithMoreBandsTheFiveSlidersSetTheFirstFive() {
		// The shadow's band count is static, so the finally block sets it back to 5 for the other
		// tests.
		ShadowDeviceEqualizer.bands = 6;
		try {
			mixer.findViewById(R.id.btn_eqB).performClick();
			Intent asked = shadowOf(mixer).getNextStartedActivityForResult().intent;
			DjEqualizerView screen = Robolectric.buildActivity(DjEqualizerView.class, asked).setup().get();
			assertFalse(screen.isFinishing());
			((SeekBar) screen.findViewById(R.id.sb_band5)).setProgress(2500);
			Equalizer equalizer = ReflectionHelpers.getField(screen, "equalizer");
			// The fifth slider at 2500 drives band index 4 to 2500 - 1500 = 1000 mB; the sixth
			// band has no slider and stays at 0.
			assertEquals(1000, equalizer.getBandLevel((short) 4));
			assertEquals(0, equalizer.getBandLevel((short) 5));
		} finally {
			ShadowDeviceEqualizer.bands = 5;
		}
	}

	@Test
	public void withoutASessionIdItCloses() {
		// An intent with no session makes the screen finish during create.
		DjEqualizerView screen = Robolectric.buildActivity(DjEqualizerView.class, new Intent()).create().get();
		assertTrue(screen.isFinishing());
	}
}
