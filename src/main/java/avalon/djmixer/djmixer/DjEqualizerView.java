/*
 * An activity that shows up to five sliders, each setting one band level of an audio Equalizer
 * attached to the session id passed in the starting intent. setupEqualizer reads that id, or
 * closes the screen if it is absent. It then creates the equalizer and loads each band's current
 * level into its slider, registers this activity as the listener and enables the effect.
 * onProgressChanged finds the band by the slider's view id and writes the new level back. Both
 * back paths set RESULT_OK, leave the screen and then show an interstitial ad.
 */
package avalon.djmixer.djmixer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdView;

@SuppressLint("NewApi")
public class DjEqualizerView extends Activity implements SeekBar.OnSeekBarChangeListener {
	
	final String logTag = "myLogs";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// hide statusbar of Android
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.setContentView(R.layout.djequalizer_view);
		
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdHelper.loadBanner(adView);
		AdHelper.loadInterstitial(this);
		
		setupEqualizer();
	}

	@Override
	protected void onPause() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private Equalizer equalizer;
	MediaPlayer mediaPlayer;

	int audioSessionId;

	int bandCount;
	SeekBar[] bandSeekBars;
	// just for log
	short bandIndex = 0;// first one
	int[] bandFreqRange = new int[2];// 0-min,1-max
	short[] bandLevelRange = new short[2];// 0-min,1-max
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Five slider ids; on a device with more bands, the sliders set its first five.
	 */
	final int[] bandSeekBarIds = new int[] {
			R.id.sb_band1, R.id.sb_band2, R.id.sb_band3, R.id.sb_band4,
			R.id.sb_band5
	};

	/**
	 * Takes a View so it can serve as a click handler; it calls the superclass back handling
	 * directly, which gives the same result as the override below.
	 */
	public void Back(View v) {
		setResult(RESULT_OK);
		super.onBackPressed();
		AdHelper.showInterstitial();
	}

	@Override
	public void onBackPressed() {
		// Standard behavior of the back button
		setResult(RESULT_OK);
		super.onBackPressed();
		AdHelper.showInterstitial();
	}

	private void setupEqualizer() {
		// the audio session id comes from the starting intent; without it the screen closes
		audioSessionId = getIntent().getIntExtra(DjMain_dj_studio.extraPrefix + "audioSessionId", -1);
		Log.d(logTag, "id = " + audioSessionId);
		// -1 is the default returned when the extra is missing, so it marks a call without a
		// session to attach to.
		if (audioSessionId == -1) {
			this.setResult(RESULT_OK);
			finish();
			AdHelper.showInterstitial();
			return;
		}

		// Priority 0, attached to the given audio session rather than to the global output.
		equalizer = new Equalizer(0, audioSessionId);
		// Bounds the loop by both the device's bands and the five slider ids. A device with 8
		// bands gets 5 sliders; one with 3 bands gets 3, and the last two sliders are left
		// unbound.
		bandCount = Math.min(equalizer.getNumberOfBands(), bandSeekBarIds.length);
		bandSeekBars = new SeekBar[bandCount];
		for (int i = 0; i < bandCount; i++) {
			bandSeekBars[i] = (SeekBar) findViewById(bandSeekBarIds[i]);
			// The slider shows the band level plus 1500, so a level of -300 appears as progress
			// 1200.
			bandSeekBars[i].setProgress(equalizer.getBandLevel((short) i) + 1500);
			bandSeekBars[i].setOnSeekBarChangeListener(this);
		}

		// just for log
		bandLevelRange = equalizer.getBandLevelRange();
		Log.d(logTag, "band level range:" + bandLevelRange[0] + " " + bandLevelRange[1]);
		// Logs every band the device reports, including any beyond the five sliders; bandIndex
		// advances in step with i.
		for (short i = 0; i < equalizer.getNumberOfBands(); i++) {
			bandFreqRange = equalizer.getBandFreqRange(bandIndex);
			Log.d(logTag,
					"band " + i + " range:" + equalizer.getBandFreqRange(bandIndex)[0] + " "
							+ equalizer.getBandFreqRange(bandIndex)[1]);
			Log.d(logTag, "band " + i + " level:" + equalizer.getBandLevel(bandIndex));
			bandIndex++;
		}

		Log.d(logTag, "enabled = " + equalizer.getEnabled());
		// Enabled only after the sliders hold the current levels and listeners are set.
		equalizer.setEnabled(true);
		Log.d(logTag, "enabled = " + equalizer.getEnabled());

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		for (int i = 0; i < bandCount; i++) {
			// Only the first bandCount ids are checked, so a slider whose band the device lacks
			// changes nothing.
			if (seekBar.getId() == bandSeekBarIds[i]) {
				Log.d(logTag, "i=" + i);
				// Reverses the offset used when the sliders are loaded: progress 1800 sets a level
				// of 300.
				equalizer.setBandLevel((short) i, (short) (progress - 1500));
				break;
			}
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

}
