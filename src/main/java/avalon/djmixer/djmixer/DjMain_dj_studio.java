/*
 * Runs a two-deck mixer screen with two looping deck players (playerAll), six looping loop
 * players, and three SoundPools for scratch and effect sounds. onCreate sets the layout and then
 * calls initAudio, which builds the players, binds the views and registers this class as the touch
 * and seek bar listener. Every touch and bar change passes through onTouch and onProgressChanged,
 * which hand off to crossFade, fixVolume, playStopTrack, stopSong, syncSong and the effect code. A
 * deck's volume is its level divided by maxVolume, times (1 - f) for deck A or f for deck B, where
 * f is the crossfade position over 100. waitResult stays true while a child activity started for a
 * result is open, so onPause leaves the audio running; the static resume flags record what onPause
 * paused so that onResume can restart it.
 */
package avalon.djmixer.djmixer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.io.IOException;
import java.util.Arrays;

@SuppressLint("NewApi")
public class DjMain_dj_studio extends Activity implements
		SeekBar.OnSeekBarChangeListener, View.OnTouchListener, SoundPool.OnLoadCompleteListener {
	Button fx_btn;
	ImageView sync_btn;
	ImageView record1, record2;
	SeekBar levelB_volume, pitch_fx, levelA_volume;
	String[] fx_names;
	String[] music_names;
	AudioManager audioManager;
	LinearLayout backLayout;
	/**
	 * Set by onPause for each loop it paused and cleared by onResume after restarting it; being
	 * static, it outlives any one instance of the activity.
	 */
	static boolean[] loopResumeFlags = new boolean[6];
	/**
	 * Six looping players, indexed in the same order as loopPicIds, loop_logo_pic and loops_res.
	 */
	static MediaPlayer[] loops = new MediaPlayer[6];
	/**
	 * Index 0 is deck A, weighted by (1 - f) in the crossfade, and index 1 is deck B, weighted by
	 * f.
	 */
	static MediaPlayer[] playerAll = new MediaPlayer[2];
	public static String extraPrefix;
	static boolean[] deckResumeFlags = new boolean[2];
	/**
	 * Sample IDs returned by SoundPool.load; onTouch plays them when a spinning record is touched.
	 */
	int scratch1, scratch2;
	/**
	 * Maximum index of the music stream; it is the max of both level bars and the divisor that
	 * maps a level to 0..1.
	 */
	int maxVolume;
	SoundPool scratchSoundPool_1, scratchSoundPool_2, fxPool;
	MediaPlayer player;
	private final String LOG_TAG = "myLogs";
	private Equalizer equalizer;
	ImageView[] recordViews = new ImageView[2];
	final int[] recordViewIds = { R.id.iv_record1, R.id.iv_record2 };
	/**
	 * Sample ID of the effect currently loaded in fxPool, replaced each time the effect selection
	 * moves.
	 */
	int fx_soundID;
	/**
	 * Index into both fx and fx_names, wrapped by the arrow buttons over fx_names.length, so
	 * fx_names must not have more entries than fx.
	 */
	int fx_count = 0;
	/**
	 * Stream of the last effect play; the pitch bar changes the rate of this stream.
	 */
	int fx_streamID;
	int[] playerNums = new int[2];
	Animation rotate_anim1, rotate_anim2;
	private String url;

	final int[] discs = { R.drawable.record1, R.drawable.record2, R.drawable.bg };

	final int[] fx = { R.raw.fx1, R.raw.fx2, R.raw.fx3, R.raw.fx4, R.raw.fx5,
			R.raw.fx6, R.raw.fx7, R.raw.fx8, R.raw.fx9, R.raw.fx10,
			R.raw.fx11, R.raw.fx12, R.raw.fx13, R.raw.fx14 };
	/**
	 * True while a child activity launched for a result is open; cleared in onActivityResult.
	 */
	boolean waitResult = false;
	/**
	 * Deck chosen by selectTrack; onActivityResult loads the returned track into this deck.
	 */
	int playerNum = 0;
	boolean check1 = true;
	boolean check2 = true;
	final int[] loopPicIds = { R.id.iv_loop1, R.id.iv_loop2, R.id.iv_loop3,
			R.id.iv_loop4, R.id.iv_loop5, R.id.iv_loop6 };
	ImageView[] loop_logo_pic = new ImageView[6];
	ImageView[] player_buttons = new ImageView[2];
	int bands;

	/**
	 * Reads both level bars and applies the crossfade weights. Example: maxVolume 15, level A 12,
	 * progress 50 gives 12/15 * (1 - 0.5) = 0.4 for deck A.
	 */
	private void crossFade(int progress) {
		float lev1 = (float) levelA_volume.getProgress() / maxVolume;
		float lev2 = (float) levelB_volume.getProgress() / maxVolume;

		float f = (float) progress / 100;
		for (int i = 0; i < playerAll.length; i++) {
			// A stopped player gets its volume directly; a playing one is paused, set and started
			// again below.
			if (!playerAll[i].isPlaying()) {
				switch (i) {
				case 0:
					playerAll[i].setVolume(lev1 * (1 - f), lev1
							* (1 - f));
					break;
				case 1:
					playerAll[i].setVolume(lev2 * (f), lev2 * (f));
					break;

				}
				continue;
			}
			playerAll[i].pause();
			switch (i) {
			case 0:
				playerAll[i].setVolume(lev1 * (1 - f), lev1
						* (1 - f));
				break;
			case 1:
				playerAll[i].setVolume(lev2 * (f), lev2 * (f));
				break;

			}
			playerAll[i].start();
		}

	}

	/**
	 * recordNum is 1-based: 1 draws on recordViews[0] and 2 on recordViews[1].
	 */
	private void doLine(int recordNum) {
		Paint lineMask_new = new Paint();
		lineMask_new.setStrokeWidth(5);
		lineMask_new.setAntiAlias(true);
		lineMask_new.setColor(Color.argb(88, 0, 128, 255));

		Paint lineMask_old = new Paint();
		lineMask_old.setStrokeWidth(0.1f);
		lineMask_old.setAntiAlias(true);
		lineMask_old.setColor(Color.argb(188, 255, 255, 255));

		LineDrawable line = new LineDrawable(lineMask_new, lineMask_old, true);
		// As the record's foreground, the line turns with the spinning record
		recordViews[recordNum - 1].setForeground(line);
	}

	/**
	 * progress is the new value of currentPlayer's level bar, so the bar's own getProgress is not
	 * read. Example: progress 10, maxVolume 15, crossfade 30 on deck B gives 10 * 0.3 / 15 = 0.2.
	 */
	private void fixVolume(int progress, int currentPlayer) {

		// Progress is used raw and divided by maxVolume for both decks, as in crossFade.
		float fade = (float) crossfadeBar.getProgress() / 100;
		if (!playerAll[currentPlayer].isPlaying()) {
			switch (currentPlayer) {
			case 0:
				playerAll[currentPlayer].setVolume(
						(progress * (1 - fade)) / maxVolume,
						(progress * (1 - fade)) / maxVolume);
				break;
			case 1:
				playerAll[currentPlayer].setVolume(
						(progress * (fade)) / maxVolume, (progress
								* (fade))
								/ maxVolume);
				break;
			}

		} else {
			playerAll[currentPlayer].pause();
			switch (currentPlayer) {
			case 0:
				playerAll[currentPlayer].setVolume(
						(progress * (1 - fade)) / maxVolume,
						(progress * (1 - fade)) / maxVolume);
				break;
			case 1:
				playerAll[currentPlayer].setVolume(
						(progress * (fade)) / maxVolume, (progress
								* (fade))
								/ maxVolume);
				break;
			}
			playerAll[currentPlayer].start();

		}

	}

	/**
	 * Accepts null. Looping is turned off before stop when the player is playing, and any
	 * exception from stop or release is printed and swallowed so the caller carries on.
	 */
	private void killPlayer(MediaPlayer player) {
		try {
			if (player != null) {
				if (player.isPlaying())
					player.setLooping(false);
				player.stop();
				player.release();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Releases both decks, the effect player and every loop, and nulls each slot. Because
	 * playerAll and loops are static, they can still hold players from an earlier instance, so
	 * initAudio calls this before creating new ones.
	 */
	private void releaseMediaPlayerAll() {
		for (int i = 0; i < playerAll.length; i++) {
			MediaPlayer mp = playerAll[i];
			try {
				if (mp != null) {
					mp.release();
					playerAll[i] = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			if (player != null) {
				player.release();
				player = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		for (int i = 0; i < loops.length; i++) {
			MediaPlayer mp = loops[i];
			try {
				if (mp != null) {
					mp.release();
					loops[i] = null;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * waitResult is set before the list opens so that onPause keeps the audio running; playerNum
	 * tells onActivityResult which deck receives the result.
	 */
	private void selectTrack(int playerNum) {
		waitResult = true;
		Intent intent = new Intent(DjMain_dj_studio.this,
				DjListViewActivity.class);
		startActivityForResult(intent, 1);
		this.playerNum = playerNum;
	}

	/**
	 * id is the deck's play button, not its stop button, so its icon can be reset to play. A deck
	 * that is already paused is neither rewound nor changed.
	 */
	private void stopSong(int id, int playerNum) {
		ImageView play = (ImageView) findViewById(id);
		if (playerAll[playerNum].isPlaying()) {
			playerAll[playerNum].pause();
			playerAll[playerNum].seekTo(0);
			play.setImageResource(R.drawable.s_play);
			switch (playerNum) {
			case 0:
				rotate_anim1.cancel();
				break;
			case 1:
				rotate_anim2.cancel();
				break;
			}
		}
	}

	// Restarts everything that is playing from the beginning, in step
	private void syncSong() {
		boolean[] isPlaying_sync = new boolean[playerAll.length];
		boolean[] isPlaying_loops_sync = new boolean[loops.length];
		Arrays.fill(isPlaying_loops_sync, false);

		// Only players that were playing are rewound and flagged; paused ones keep their position
		// and stay paused.
		for (int i = 0; i < playerAll.length; i++) {
			if (playerAll[i].isPlaying()) {
				playerAll[i].pause();
				playerAll[i].seekTo(0);
				isPlaying_sync[i] = true;
			} else {
				continue;
			}
		}
		for (int i = 0; i < loops.length; i++) {
			if (loops[i].isPlaying()) {
				loops[i].pause();
				loops[i].seekTo(0);
				isPlaying_loops_sync[i] = true;
			} else {
				continue;
			}
		}
		// Loops are started first and decks second, all from position 0.
		for (int i = 0; i < loops.length; i++) {
			if (isPlaying_loops_sync[i]) {
				loops[i].start();
			}
		}
		for (int i = 0; i < playerAll.length; i++) {
			if (isPlaying_sync[i]) {
				playerAll[i].start();
			}
		}
	}

	/**
	 * Recomputes one deck's volume from its level bar and the crossfade. As in crossFade, both
	 * levels are divided by maxVolume.
	 */
	private void innerVolumeChange(int playerNum) {
		float fade = (float) crossfadeBar.getProgress() / 100;
		float lev1 = (float) levelA_volume.getProgress() / maxVolume;
		float lev2 = (float) levelB_volume.getProgress() / maxVolume;

		// Called after initAudio places the bars and after a track replaces a deck player, so the
		// player starts at the mixer's current level.
		if (!playerAll[playerNum].isPlaying()) {
			switch (playerNum) {
			case 0:
				playerAll[playerNum].setVolume(lev1 * (1 - fade), lev1
						* (1 - fade));
				break;
			case 1:
				playerAll[playerNum].setVolume(lev2 * (fade), lev2 * (fade));
				break;
			}

		} else {
			playerAll[playerNum].pause();
			switch (playerNum) {
			case 0:
				playerAll[playerNum].setVolume(lev1 * (1 - fade), lev1
						* (1 - fade));
				break;
			case 1:
				playerAll[playerNum].setVolume(lev2 * (fade), lev2 * (fade));
				break;
			}
			playerAll[playerNum].start();

		}
	}

	/**
	 * Toggles the deck: pausing resets the button to the play icon and stops the record spin, and
	 * starting shows the pause icon and starts the spin.
	 */
	private void playStopTrack(int id, int playerNum) {
		ImageView player_button = (ImageView) findViewById(id);
		if (playerAll[playerNum].isPlaying()) {
			playerAll[playerNum].pause();
			player_button.setImageResource(R.drawable.s_play);
			switch (playerNum) {
			case 0:
				rotate_anim1.cancel();
				break;
			case 1:
				rotate_anim2.cancel();
				break;
			}
		} else {
			playerAll[playerNum].start();
			player_button.setImageResource(R.drawable.s_pause_selector);
			switch (playerNum) {
			case 0:
				record1.startAnimation(rotate_anim1);
				break;
			case 1:
				record2.startAnimation(rotate_anim2);
				break;
			}
		}
	}

	/**
	 * Must run after setContentView because it looks up views. Each SoundPool allows one stream at
	 * a time, so a new play on the same pool takes over from the previous one.
	 */
	public void initAudio() {
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		releaseMediaPlayerAll();
		audioManager = (AudioManager) this
				.getSystemService(AUDIO_SERVICE);
		scratchSoundPool_1 = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		scratchSoundPool_1.setOnLoadCompleteListener(this);

		scratchSoundPool_2 = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		scratchSoundPool_2.setOnLoadCompleteListener(this);

		fxPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		fxPool.setOnLoadCompleteListener(this);
		// The first effect, index 0, is loaded at startup and is replaced by the arrow buttons.
		fx_soundID = fxPool.load(this, fx[fx_count], 1);

		scratch1 = scratchSoundPool_1.load(this, R.raw.scratch3, 1);
		scratch2 = scratchSoundPool_2.load(this, R.raw.scratch4, 1);

		rotate_anim1 = AnimationUtils.loadAnimation(this,
				R.anim.rotate);
		rotate_anim2 = AnimationUtils.loadAnimation(this,
				R.anim.rotate);

		player = MediaPlayer.create(this, fx[fx_count]);

		fx_names = getResources().getStringArray(R.array.fx_array);
		music_names = getResources().getStringArray(R.array.music_array);

		// maxVolume is read before the level bars get their max and before innerVolumeChange
		// divides by it.
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		Arrays.fill(loopResumeFlags, false);
		for (int i = 0; i < playerAll.length; i++) {
			playerAll[i] = MediaPlayer.create(this, songs[i]);
			playerAll[i].setAudioStreamType(AudioManager.STREAM_MUSIC);
			playerAll[i].setLooping(true);
		}
		for (int i = 0; i < loops.length; i++) {
			loops[i] = MediaPlayer.create(this, loops_res[i]);
			loops[i].setAudioStreamType(AudioManager.STREAM_MUSIC);
			loops[i].setLooping(true);
		}

		// The equalizer is attached to deck A's audio session at priority 0, and its band count
		// decides whether the equalizer buttons stay visible.
		equalizer = new Equalizer(0, playerAll[0].getAudioSessionId());
		bands = equalizer.getNumberOfBands();
		Log.d(LOG_TAG, "mn " + bands);
		// The equalizer screens expect exactly five bands
		if (bands != 5) {
			ImageView eq = (ImageView) findViewById(R.id.btn_eqB);
			ImageView eqA = (ImageView) findViewById(R.id.btn_eqA);
			eqA.setVisibility(View.INVISIBLE);
			eq.setVisibility(View.INVISIBLE);
		}
		for (int i = 0; i < loop_logo_pic.length; i++) {
			loop_logo_pic[i] = (ImageView) findViewById(loopPicIds[i]);
			loop_logo_pic[i].setOnTouchListener(this);
		}

		fxLeft = (ImageButton) findViewById(R.id.iv_fx_left);
		fxRight = (ImageButton) findViewById(R.id.iv_fx_right);
		load1 = (ImageButton) findViewById(R.id.iv_loadA);
		load2 = (ImageButton) findViewById(R.id.iv_loadB);
		play1 = (ImageButton) findViewById(R.id.iv_playA);
		play2 = (ImageButton) findViewById(R.id.iv_playB);
		stop1 = (ImageButton) findViewById(R.id.iv_stopA);
		stop2 = (ImageButton) findViewById(R.id.iv_stopB);
		record1 = (ImageView) findViewById(R.id.iv_record1);
		record2 = (ImageView) findViewById(R.id.iv_record2);
		fx_btn = (Button) findViewById(R.id.btn_fx);
		sync_btn = (ImageView) findViewById(R.id.btn_sync);

		fxLeft.setOnTouchListener(this);
		fxRight.setOnTouchListener(this);
		load1.setOnTouchListener(this);
		load2.setOnTouchListener(this);
		play1.setOnTouchListener(this);
		play2.setOnTouchListener(this);
		stop1.setOnTouchListener(this);
		stop2.setOnTouchListener(this);
		record1.setOnTouchListener(this);
		record2.setOnTouchListener(this);
		fx_btn.setOnTouchListener(this);
		sync_btn.setOnTouchListener(this);

		crossfadeBar = (SeekBar) findViewById(R.id.sb_AB_volume);
		levelA_volume = (SeekBar) findViewById(R.id.sb_levelA_volume);
		levelB_volume = (SeekBar) findViewById(R.id.sb_levelB_volume);
		pitch_fx = (SeekBar) findViewById(R.id.sb_pitch_fx);

		// With maxVolume 15, level A starts at 12 (12.75 truncated) and level B at 2 (2.25
		// truncated), and the crossfade starts at 50.
		levelA_volume.setMax(maxVolume);
		levelB_volume.setMax(maxVolume);

		crossfadeBar.setMax(100);
		crossfadeBar.setProgress(50);

		levelA_volume.setProgress((int) (maxVolume * 0.85F));
		levelB_volume.setProgress((int) (maxVolume * 0.15F));

		// The listeners are attached after the starting values are set, so those values raise no
		// callbacks; the two innerVolumeChange calls apply them instead.
		crossfadeBar.setOnSeekBarChangeListener(this);
		levelA_volume.setOnSeekBarChangeListener(this);
		levelB_volume.setOnSeekBarChangeListener(this);
		pitch_fx.setOnSeekBarChangeListener(this);
		innerVolumeChange(0);
		innerVolumeChange(1);

		Arrays.fill(deckResumeFlags, false);

		backLayout = (LinearLayout) findViewById(R.id.back_layout);

		// recordViews is filled last; doLine and clearPressed depend on it.
		for (int i = 0; i < recordViews.length; i++) {
			recordViews[i] = (ImageView) findViewById(recordViewIds[i]);
		}
	}

	ImageButton fxLeft, fxRight, load1, load2, play1, play2, stop1, stop2;

	/**
	 * Removes the line drawn by linePressed from both records; the View argument is not read.
	 */
	public void clearPressed(View view) {
		for (ImageView recordView : recordViews) {
			recordView.setForeground(null);
		}
	}

	/**
	 * Opens the equalizer for deck A with its audio session ID under the key extraPrefix +
	 * "audioSessionId"; waitResult keeps the audio playing while it is open.
	 */
	public void eqA(View view) {
		Intent intent = new Intent(this, DjEqualizerView.class);
		intent.putExtra(
				extraPrefix + "audioSessionId",
				playerAll[0].getAudioSessionId());
		waitResult = true;
		Log.d(LOG_TAG,
				"id = "
						+ playerAll[0].getAudioSessionId());
		startActivityForResult(intent, 1);
	}

	/**
	 * Same as eqA, but for deck B's audio session.
	 */
	public void eqB(View view) {
		Intent intent = new Intent(this, DjEqualizerView.class);
		intent.putExtra(
				extraPrefix + "audioSessionId",
				playerAll[1].getAudioSessionId());
		waitResult = true;
		Log.d(LOG_TAG,
				"id = "
						+ playerAll[1].getAudioSessionId());
		startActivityForResult(intent, 1);
	}

	public void linePressed(View view) {
		doLine(1);
		doLine(2);
	}

	SeekBar crossfadeBar;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A result with no intent only clears waitResult and leaves the deck unchanged.
		if(intent==null){
			waitResult = false;
			return;
		}
		waitResult = false;
		boolean isPlaying = false;

		url = intent.getStringExtra("url");

		// The old player's state is recorded so the new track resumes playing when the deck was
		// playing.
		if (playerAll[playerNum].isPlaying()) {
			isPlaying = true;
		}
		MediaPlayer loaded = new MediaPlayer();

		// The track is opened and prepared on a new player. If either step fails, the error is
		// printed, the new player is released and the deck keeps the player it had.
		try {
			loaded.setDataSource(url);
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
			loaded.release();
			return;
		} catch (SecurityException e1) {
			e1.printStackTrace();
			loaded.release();
			return;
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
			loaded.release();
			return;
		} catch (IOException e1) {
			e1.printStackTrace();
			loaded.release();
			return;
		}

		loaded.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			loaded.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			loaded.release();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			loaded.release();
			return;
		}
		// The old player is released only after the new one is prepared; the new one loops and
		// takes the current mixer volume before it starts.
		killPlayer(playerAll[playerNum]);
		playerAll[playerNum] = loaded;
		playerAll[playerNum].setLooping(true);
		innerVolumeChange(playerNum);
		if (isPlaying) {
			playerAll[playerNum].start();
		}


	}

	/**
	 * Asks before leaving. Yes ends the app, No closes the dialog, and the neutral button opens
	 * the privacy page in a viewer.
	 */
	@Override
	public void onBackPressed() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.exit);
		dialog.setMessage(R.string.message);
		dialog.setPositiveButton(R.string.yes, dialogClickListener);
		dialog.setNegativeButton(R.string.no, dialogClickListener);
		dialog.setNeutralButton("Privacy", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				switch (which) {

				case DialogInterface.BUTTON_NEUTRAL:
					Uri uri = Uri.parse("http://policy.example/privacy.php");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					break;

				}
			}
		});
		dialog.show();

	}

	/**
	 * The positive button finishes the activity and then ends the whole process.
	 */
	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				finish();
				System.exit(0);
				break;

			case DialogInterface.BUTTON_NEGATIVE:
				break;
			}
		}
	};

	/**
	 * Sends a plain-text store link built from this app's package name through ACTION_SEND.
	 */
	public void share(View view) {
		String appPackageName = getPackageName();
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra(
				Intent.EXTRA_TEXT,
				"https://play.google.com/store/apps/details?id="
						+ appPackageName);
		intent.setType("text/plain");
		startActivity(intent);
	}

	/**
	 * The window feature is requested before setContentView, as Android requires, and initAudio
	 * runs after the layout exists.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.djnew_dj_studio);

		initAudio();
		
	}

	/**
	 * Releases the players, then the three pools and the equalizer.
	 */
	@Override
	protected void onDestroy() {
		releaseMediaPlayerAll();
		scratchSoundPool_1.release();
		scratchSoundPool_2.release();
		fxPool.release();
		equalizer.release();
		super.onDestroy();

	}

	/**
	 * Registered on all three pools but does nothing; sounds are played without waiting for this
	 * callback.
	 */
	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
	}

	/**
	 * While waitResult is true nothing is paused, so audio continues under a child activity.
	 */
	@Override
	protected void onPause() {
		for (int i = 0; i < playerAll.length; i++) {
			if (!waitResult && playerAll[i].isPlaying()) {
				playerAll[i].pause();
				deckResumeFlags[i] = true;
			}
		}
		for (int i = 0; i < loops.length; i++) {
			if (!waitResult && loops[i].isPlaying()) {
				loops[i].pause();
				loopResumeFlags[i] = true;
			}
		}
		super.onPause();
	}

	@Override
	public void onProgressChanged(SeekBar seekbar, int progress,
			boolean fromUser) {
		switch (seekbar.getId()) {
		case R.id.sb_AB_volume:
			crossFade(progress);
			break;
		case R.id.sb_levelA_volume:
			fixVolume(progress, 0);
			break;

		case R.id.sb_levelB_volume:
			fixVolume(progress, 1);
			break;
		// Rate is progress * 2 / 100, so a progress of 50 gives 1.0, the normal speed of the last
		// effect stream.
		case R.id.sb_pitch_fx:
			fxPool.setRate(fx_streamID, (float) (progress * 2) / 100);
			break;
		}
	}

	/**
	 * Restarts only the players that onPause paused, and clears each flag after use.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		for (int i = 0; i < playerAll.length; i++) {
			if (deckResumeFlags[i]) {
				playerAll[i].start();
				deckResumeFlags[i] = false;
			}
		}
		for (int i = 0; i < loops.length; i++) {
			if (loopResumeFlags[i]) {
				loops[i].start();
				loopResumeFlags[i] = false;
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekbar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekbar) {
	}

	/**
	 * Only ACTION_DOWN is handled. Returning false leaves the event unconsumed.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int action = event.getAction();
		float fx_level = 0.01f;

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// The loop scan runs for every touched view but matches only loop buttons. A playing
			// loop is switched off and rewound; a stopped one is switched on and started.
			for (int i = 0; i < loopPicIds.length; i++) {
				if (view.getId() == loopPicIds[i]) {
					if (loops[i].isPlaying()) {
						loop_logo_pic[i]
								.setImageResource(R.drawable.btn_loop_off);
						if (loops[i].isPlaying()) {
							loops[i].pause();
							loops[i].seekTo(0);
						}

					} else {
						loop_logo_pic[i]
								.setImageResource(R.drawable.btn_loop_on);
						if (!loops[i].isPlaying()) {
							loops[i].start();
						}
					}

				}
			}

			switch (view.getId()) {
			case R.id.iv_fx_left:
				// Steps back with wraparound: with 14 names, index 0 moves to 13. The old sample
				// is unloaded before the new one loads.
				if (fx_count > 0) {
					fx_count--;
				} else {
					fx_count = fx_names.length - 1;
				}
				fx_btn.setText(fx_names[fx_count]);
				fxPool.unload(fx_soundID);
				fx_soundID = fxPool.load(this, fx[fx_count], 1);

				fxPool.setRate(fx_soundID, (float) (pitch_fx.getProgress() * 2) / 100);
				break;

			case R.id.btn_fx:
				// Plays once at full volume and priority 0, at the pitch rate plus 0.01; a pitch
				// of 50 gives 1.01.
				fx_streamID = fxPool.play(fx_soundID, 1, 1, 0, 0,
						(float) (pitch_fx.getProgress() * 2) / 100 + fx_level);
				break;
			case R.id.iv_fx_right:
				if (fx_count < fx_names.length - 1) {
					fx_count++;
				} else {
					fx_count = 0;
				}
				fx_btn.setText(fx_names[fx_count]);
				fxPool.unload(fx_soundID);
				fx_soundID = fxPool.load(this, fx[fx_count], 1);
				fxPool.setRate(fx_soundID, (float) (pitch_fx.getProgress() * 2) / 100);
				break;
			case R.id.btn_sync:
				syncSong();
				break;

			// Scratch sounds play only while that deck is playing.
			case R.id.iv_record1:
				if (playerAll[0].isPlaying())
					scratchSoundPool_1.play(scratch1, 1, 1, 0, 0, 1);
				break;
			case R.id.iv_record2:
				if (playerAll[1].isPlaying())
					scratchSoundPool_2.play(scratch2, 1, 1, 0, 0, 1);
				break;
			case R.id.iv_loadA:
				selectTrack(0);
				break;
			case R.id.iv_playA:
				playStopTrack(R.id.iv_playA, 0);
				break;
			// Stop is given the play button's ID so that the play button's icon resets.
			case R.id.iv_stopA:
				stopSong(R.id.iv_playA, 0);
				break;
			case R.id.iv_stopB:
				stopSong(R.id.iv_playB, 1);
				break;
			case R.id.iv_playB:
				playStopTrack(R.id.iv_playB, 1);
				break;
			case R.id.iv_loadB:
				selectTrack(1);
				break;
			}

		}
		return false;
	}

	/**
	 * Default tracks for decks A and B, loaded by initAudio.
	 */
	int[] songs = { R.raw.record1_beat, R.raw.record2_beat };
	/**
	 * Loop resources in the order of loopPicIds and loops.
	 */
	final int[] loops_res = { R.raw.loop10, R.raw.loop11, R.raw.loop12,
			R.raw.loop7, R.raw.loop8, R.raw.loop9 };

}
