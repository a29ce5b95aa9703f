/*
 * Works the mixer screen through touches and clicks and reads the players it keeps in static
 * arrays: playerAll[0] and [1] are decks A and B, and loops[0..5] are the six loop pads. setUp
 * builds a new mixer activity for each test. touch sends only a finger-down event and click calls
 * performClick on the first view that shows a word, and the other test classes of the package also
 * use both. Some checks idle the main looper first, so that posted work has run before a position
 * is read.
 */
package avalon.djmixer.djmixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DjMainDjStudioTest {

	ActivityController<DjMain_dj_studio> controller;
	DjMain_dj_studio mixer;

	@Before
	public void setUp() {
		// Every data source reports one second of audio, so players can prepare and play on the
		// host.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = Robolectric.buildActivity(DjMain_dj_studio.class).setup();
		mixer = controller.get();
	}

	/** A finger put down on a view of the screen. */
	static void touch(Activity screen, int id) {
		// Only ACTION_DOWN is sent, at (0, 0), with no ACTION_UP after it; the tests count this as
		// a press.
		screen.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	/** A click on the button of the screen that shows this word. */
	static void click(Activity screen, String text) {
		ArrayList<View> found = new ArrayList<>();
		// Matches every view whose text contains the word and clicks the first one found, so the
		// word must pick out a single button.
		screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	void touch(int id) {
		touch(mixer, id);
	}

	int imageOf(int id) {
		// Gives the resource id that the ImageView's drawable was made from, so icons can be
		// compared with R.drawable ids.
		return shadowOf(((ImageView) mixer.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static MediaPlayer deck(int i) {
		return DjMain_dj_studio.playerAll[i];
	}

	static MediaPlayer loop(int i) {
		return DjMain_dj_studio.loops[i];
	}

	@Test
	public void opensWithBothDecksAndSixLoopsLoaded() {
		assertEquals(R.raw.record1_beat, shadowOf(deck(0)).getSourceResId());
		assertEquals(R.raw.record2_beat, shadowOf(deck(1)).getSourceResId());
		for (int i = 0; i < 6; i++) {
			assertTrue(loop(i).isLooping());
		}
		// The crossfader starts at 50, level A at 12 and level B at 2; the level scale is 15, as
		// the volume test shows.
		assertEquals(50, ((SeekBar) mixer.findViewById(R.id.sb_AB_volume)).getProgress());
		assertEquals(12, ((SeekBar) mixer.findViewById(R.id.sb_levelA_volume)).getProgress());
		assertEquals(2, ((SeekBar) mixer.findViewById(R.id.sb_levelB_volume)).getProgress());
		assertEquals(View.VISIBLE, mixer.findViewById(R.id.btn_eqA).getVisibility());
		assertEquals("FX 1", ((Button) mixer.findViewById(R.id.btn_fx)).getText().toString());
	}

	@Test
	public void playTogglesTheDeckItsIconAndTheSpin() {
		touch(R.id.iv_playA);
		assertTrue(deck(0).isPlaying());
		assertFalse(deck(1).isPlaying());
		assertEquals(R.drawable.s_pause_selector, imageOf(R.id.iv_playA));
		Animation spin = mixer.findViewById(R.id.iv_record1).getAnimation();
		assertNotNull(spin);
		// A start time of START_ON_FIRST_FRAME means the spin is set to begin on its next frame.
		assertEquals(Animation.START_ON_FIRST_FRAME, spin.getStartTime());

		touch(R.id.iv_playA);
		assertFalse(deck(0).isPlaying());
		assertEquals(R.drawable.s_play, imageOf(R.id.iv_playA));
		// A cancelled Animation reports Long.MIN_VALUE as its start time, so the same spin has
		// been cancelled.
		assertEquals(Long.MIN_VALUE, spin.getStartTime());
	}

	@Test
	public void stopRewindsAPlayingDeckAndLeavesAStoppedOne() {
		touch(R.id.iv_playB);
		deck(1).seekTo(400);
		touch(R.id.iv_stopB);
		// Lets the deck's rewind run before its position is read.
		ShadowLooper.idleMainLooper();
		assertFalse(deck(1).isPlaying());
		assertEquals(0, deck(1).getCurrentPosition());
		assertEquals(R.drawable.s_play, imageOf(R.id.iv_playB));

		deck(0).seekTo(300);
		touch(R.id.iv_stopA);
		ShadowLooper.idleMainLooper();
		// Deck A was never playing, so stop leaves its position at 300.
		assertEquals(300, deck(0).getCurrentPosition());
	}

	@Test
	public void crossfaderAndLevelsSetTheDeckVolumes() {
		touch(R.id.iv_playA);
		// start: level A 12 of 15 and B 2 of 15, crossfader at the middle
		assertEquals(12f / 15 * 0.5f, shadowOf(deck(0)).getLeftVolume(), 1e-6);
		// Each deck gets its level over 15 times its crossfader share. At 50 the share is 0.5
		// each, so deck B gets 2/15 × 0.5 ≈ 0.067.
		assertEquals(2f / 15 * 0.5f, shadowOf(deck(1)).getRightVolume(), 1e-6);

		((SeekBar) mixer.findViewById(R.id.sb_AB_volume)).setProgress(100);
		// At 100, deck A's share is 0 and deck B's is 1. Deck A goes silent but keeps playing, and
		// deck B is set to 2/15 ≈ 0.133 without being started.
		assertEquals(0f, shadowOf(deck(0)).getLeftVolume(), 1e-6);
		assertEquals(2f / 15, shadowOf(deck(1)).getLeftVolume(), 1e-6);
		assertTrue(deck(0).isPlaying());
		assertFalse(deck(1).isPlaying());

		((SeekBar) mixer.findViewById(R.id.sb_AB_volume)).setProgress(20);
		((SeekBar) mixer.findViewById(R.id.sb_levelA_volume)).setProgress(15);
		((SeekBar) mixer.findViewById(R.id.sb_levelB_volume)).setProgress(10);
		// At 20, deck B's share is 0.2 and deck A's is 0.8. Deck A gets 15/15 × 0.8 = 0.8 and deck
		// B gets 10/15 × 0.2 ≈ 0.133.
		assertEquals(15 * 0.8f / 15, shadowOf(deck(0)).getRightVolume(), 1e-6);
		assertEquals(10 * 0.2f / 15, shadowOf(deck(1)).getRightVolume(), 1e-6);
	}

	@Test
	public void loopPadsStartAndStopTheirLoop() {
		touch(R.id.iv_loop3);
		assertTrue(loop(2).isPlaying());
		assertFalse(loop(3).isPlaying());
		// Pad 3 drives loops[2]; its icon becomes the on image and the next loop is left alone.
		assertEquals(R.drawable.btn_loop_on, imageOf(R.id.iv_loop3));

		loop(2).seekTo(500);
		touch(R.id.iv_loop3);
		ShadowLooper.idleMainLooper();
		assertFalse(loop(2).isPlaying());
		// Stopping a loop also rewinds it, from 500 back to 0.
		assertEquals(0, loop(2).getCurrentPosition());
		assertEquals(R.drawable.btn_loop_off, imageOf(R.id.iv_loop3));
	}

	@Test
	public void fxArrowsWrapAndTheFxButtonPlaysTheChosenFxAtThePitch() {
		Button fxButton = (Button) mixer.findViewById(R.id.btn_fx);
		touch(R.id.iv_fx_left);
		// Left from FX 1 wraps to FX 14, and two presses of right from 14 go to 1 and then to 2.
		assertEquals("FX 14", fxButton.getText().toString());
		touch(R.id.iv_fx_right);
		touch(R.id.iv_fx_right);
		assertEquals("FX 2", fxButton.getText().toString());

		touch(R.id.btn_fx);
		// One SoundPool plays every FX, so the resources played show which effect was chosen.
		ShadowSoundPool fxPool = shadowOf(mixer.fxPool);
		assertTrue(fxPool.wasResourcePlayed(R.raw.fx2));
		assertFalse(fxPool.wasResourcePlayed(R.raw.fx1));
		// The rate follows the pitch slider: at the slider's starting position it is 1.01, and at
		// 75 it is 1.51.
		assertEquals(1.01f, fxPool.getResourcePlaybacks(R.raw.fx2).get(0).rate, 1e-6);

		((SeekBar) mixer.findViewById(R.id.sb_pitch_fx)).setProgress(75);
		touch(R.id.btn_fx);
		assertEquals(1.51f, fxPool.getResourcePlaybacks(R.raw.fx2).get(1).rate, 1e-6);
	}

	@Test
	public void touchingARecordScratchesOnlyWhileItsDeckPlays() {
		touch(R.id.iv_record1);
		// With deck A stopped, touching its record plays no scratch.
		assertFalse(shadowOf(mixer.scratchSoundPool_1).wasResourcePlayed(R.raw.scratch3));
		touch(R.id.iv_playA);
		touch(R.id.iv_record1);
		assertTrue(shadowOf(mixer.scratchSoundPool_1).wasResourcePlayed(R.raw.scratch3));
		touch(R.id.iv_record2);
		// Deck B never plays in this test, so its record stays silent too.
		assertFalse(shadowOf(mixer.scratchSoundPool_2).wasResourcePlayed(R.raw.scratch4));
	}

	@Test
	public void syncRewindsAndRestartsOnlyWhatPlays() {
		touch(R.id.iv_playA);
		touch(R.id.iv_loop2);
		deck(0).seekTo(600);
		loop(1).seekTo(300);
		deck(1).seekTo(200);
		// Deck A and loop index 1 are playing and deck B is stopped at 200 when sync is pressed.
		touch(R.id.btn_sync);
		ShadowLooper.idleMainLooper();
		assertTrue(deck(0).isPlaying());
		assertTrue(loop(1).isPlaying());
		// rewound, then playing on from the start
		assertTrue(deck(0).getCurrentPosition() < 100);
		assertTrue(loop(1).getCurrentPosition() < 100);
		assertFalse(deck(1).isPlaying());
		// Deck B was stopped, so sync keeps its position of 200.
		assertEquals(200, deck(1).getCurrentPosition());
	}

	@Test
	public void lineMarksBothRecordsAndClearTakesItOff() {
		click(mixer, "Line");
		// Line puts a LineDrawable on both records as their foreground, and Clear sets both
		// foregrounds back to null.
		assertTrue(mixer.findViewById(R.id.iv_record1).getForeground() instanceof LineDrawable);
		assertTrue(mixer.findViewById(R.id.iv_record2).getForeground() instanceof LineDrawable);
		click(mixer, "Clear");
		assertNull(mixer.findViewById(R.id.iv_record1).getForeground());
		assertNull(mixer.findViewById(R.id.iv_record2).getForeground());
	}

	@Test
	public void shareSendsTheStoreLink() {
		click(mixer, "Share");
		Intent sent = shadowOf(mixer).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("text/plain", sent.getType());
		assertEquals("https://play.google.com/store/apps/details?id=avalon.djmixer.djmixer",
				sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void backKeyAsksToExitNoStaysAndPrivacyOpensThePolicy() {
		// A full press of the back key is sent, down and then up.
		mixer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		mixer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Exit", shadowOf(dialog).getTitle().toString());
		// The negative button closes the dialog, and the mixer stays open.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertFalse(mixer.isFinishing());

		mixer.onBackPressed();
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The neutral button opens the privacy policy page as a VIEW intent.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		Intent policy = shadowOf(mixer).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, policy.getAction());
		assertEquals("http://policy.example/privacy.php", policy.getDataString());
	}

	@Test
	public void leavingPausesWhatPlaysAndComingBackRestartsIt() {
		touch(R.id.iv_playB);
		touch(R.id.iv_loop6);
		// Leaving pauses deck B and loop index 5, and coming back starts them again.
		controller.pause().stop();
		assertFalse(deck(1).isPlaying());
		assertFalse(loop(5).isPlaying());
		controller.restart().resume();
		assertTrue(deck(1).isPlaying());
		assertTrue(loop(5).isPlaying());
		// Deck A was not playing before, so coming back leaves it stopped.
		assertFalse(deck(0).isPlaying());

		// while a screen that the mixer opened shows, the decks play on
		mixer.findViewById(R.id.btn_eqB).performClick();
		// The EQ button has started a screen for a result, so this pause and stop leave deck B
		// playing.
		controller.pause().stop();
		assertTrue(deck(1).isPlaying());
	}
}
