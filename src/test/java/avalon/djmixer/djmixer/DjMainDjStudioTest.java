package avalon.djmixer.djmixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class DjMainDjStudioTest {

	ActivityController<DjMain_dj_studio> controller;
	DjMain_dj_studio mixer;

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = Robolectric.buildActivity(DjMain_dj_studio.class).setup();
		mixer = controller.get();
	}

	@Test
	public void opensWithBothDecksAndSixLoopsLoaded() {
		assertEquals(2, DjMain_dj_studio.playerAll.length);
		for (int i = 0; i < 2; i++) {
			assertTrue(DjMain_dj_studio.playerAll[i] != null);
		}
		for (int i = 0; i < 6; i++) {
			assertTrue(DjMain_dj_studio.loops[i] != null);
		}
		assertEquals(50, ((SeekBar) mixer.findViewById(R.id.sb_AB_volume)).getProgress());
		assertEquals(12, ((SeekBar) mixer.findViewById(R.id.sb_levelA_volume)).getProgress());
		assertEquals(2, ((SeekBar) mixer.findViewById(R.id.sb_levelB_volume)).getProgress());
		assertEquals(View.VISIBLE, mixer.findViewById(R.id.btn_eqA).getVisibility());
	}
}
