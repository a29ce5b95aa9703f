/*
 * Follows a deck's load button through the track list and back. The mixer asks for the list, the
 * list queries the test's Media provider, a tap returns a path, and the mixer loads that path on
 * the deck that asked. openList and returnFrom play the lifecycle by hand: they pause and stop the
 * mixer under the list, deliver the list's result, then restart and resume the mixer. The provider
 * answers external and internal audio queries with two mp3 files and one ogg file, and the tests
 * expect only the two mp3 files to be listed.
 */
package avalon.djmixer.djmixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class DjListViewActivityTest {

	/** MediaStore of the test: two mp3 files and one of another kind, internal after external. */
	public static class Media extends ContentProvider {
		/**
		 * Static, so setUp sets it back to false before each test; when set, each query returns a
		 * cursor with no rows.
		 */
		static boolean empty;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Rows are given as an id and then a path, so they fit only a two-column projection in
			// that order.
			MatrixCursor cursor = new MatrixCursor(projection);
			if (empty) {
				return cursor;
			}
			// External audio gets an mp3 file and an ogg file, and any other URI gets one mp3
			// file. A list that reads both and keeps only mp3 files therefore shows first.mp3 and
			// then second.mp3.
			if (uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)) {
				cursor.addRow(new Object[] { 1, "/sdcard/Music/first.mp3" });
				cursor.addRow(new Object[] { 2, "/sdcard/Music/voice.ogg" });
			} else {
				cursor.addRow(new Object[] { 3, "/system/media/second.mp3" });
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	ActivityController<DjMain_dj_studio> mixerController;
	DjMain_dj_studio mixer;
	Intent asked;

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Media.empty = false;
		// Registers the provider under the MediaStore authority, so the list's queries reach it.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		mixerController = Robolectric.buildActivity(DjMain_dj_studio.class).setup();
		mixer = mixerController.get();
	}

	/** Taps a load button and opens the list that it asks for, the mixer going to the back. */
	ActivityController<DjListViewActivity> openList(int loadButton) {
		DjMainDjStudioTest.touch(mixer, loadButton);
		asked = shadowOf(mixer).getNextStartedActivityForResult().intent;
		// The mixer is paused before the list is built and stopped after it, in the order Android
		// uses when one screen covers another.
		mixerController.pause();
		ActivityController<DjListViewActivity> list = Robolectric.buildActivity(DjListViewActivity.class, asked).setup();
		mixerController.stop();
		return list;
	}

	/** The mixer comes back from the finished list with what the list returned. */
	void returnFrom(ActivityController<DjListViewActivity> list) {
		ShadowActivity shadowList = shadowOf(list.get());
		// The mixer gets the list's result code and intent together with the intent it asked with.
		shadowOf(mixer).receiveResult(asked, shadowList.getResultCode(), shadowList.getResultIntent());
		mixerController.restart().resume();
	}

	@Test
	public void listsTheMp3NamesAndATapPlaysThatFileOnTheDeckThatAsked() {
		DjMainDjStudioTest.touch(mixer, R.id.iv_playB);
		ActivityController<DjListViewActivity> list = openList(R.id.iv_loadB);
		// the mixer plays on while the list shows
		assertTrue(DjMain_dj_studio.playerAll[1].isPlaying());
		ListView listView = (ListView) list.get().findViewById(R.id.listView1);
		// Runs the main looper's pending work before the rows are read back as child views.
		ShadowLooper.idleMainLooper();
		assertEquals(2, listView.getChildCount());
		assertEquals("first.mp3", ((TextView) listView.getChildAt(0)).getText().toString());
		// Each row shows only the file name of its path, and the ogg file has no row.
		assertEquals("second.mp3", ((TextView) listView.getChildAt(1)).getText().toString());

		MediaPlayer before = DjMain_dj_studio.playerAll[1];
		// Row 1 is the internal file, so its path is what the list returns.
		listView.performItemClick(listView.getChildAt(1), 1, listView.getItemIdAtPosition(1));
		assertTrue(list.get().isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list.get()).getResultCode());
		list.pause();
		returnFrom(list);

		MediaPlayer deckB = DjMain_dj_studio.playerAll[1];
		// Deck B gets a new player object rather than having its old one reset.
		assertFalse(before == deckB);
		assertEquals(DataSource.toDataSource("/system/media/second.mp3"), shadowOf(deckB).getDataSource());
		assertTrue(deckB.isPlaying());
		// Deck A keeps its starting track.
		assertEquals(R.raw.record1_beat, shadowOf(DjMain_dj_studio.playerAll[0]).getSourceResId());
	}

	@Test
	public void aFileThatCannotBeOpenedLeavesTheDeckItsTrack() {
		// Setting first.mp3 as a data source now throws, so the load from row 0 fails.
		ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/Music/first.mp3"), new IOException("unreadable"));
		DjMainDjStudioTest.touch(mixer, R.id.iv_playA);
		MediaPlayer before = DjMain_dj_studio.playerAll[0];
		ActivityController<DjListViewActivity> list = openList(R.id.iv_loadA);
		ListView listView = (ListView) list.get().findViewById(R.id.listView1);
		ShadowLooper.idleMainLooper();
		listView.performItemClick(listView.getChildAt(0), 0, listView.getItemIdAtPosition(0));
		list.pause();
		returnFrom(list);

		// The same player object is still on deck A, with the same track, and still playing: a
		// failed load leaves the deck as it was.
		assertTrue(before == DjMain_dj_studio.playerAll[0]);
		assertEquals(R.raw.record1_beat, shadowOf(before).getSourceResId());
		assertTrue(before.isPlaying());
	}

	@Test
	public void withNoFilesTheListIsEmptyAndSaysSo() {
		// Both queries now return no rows.
		Media.empty = true;
		ActivityController<DjListViewActivity> list = openList(R.id.iv_loadA);
		assertEquals(0, ((ListView) list.get().findViewById(R.id.listView1)).getAdapter().getCount());
		// A toast with these words is shown when the list is empty.
		assertEquals("no media found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backingOutLeavesTheDeckAndItsPlayingLoopsRunOn() {
		DjMainDjStudioTest.touch(mixer, R.id.iv_playA);
		// A loop runs as well, so the return is checked for loops as well as for decks.
		DjMainDjStudioTest.touch(mixer, R.id.iv_loop4);
		MediaPlayer deckA = DjMain_dj_studio.playerAll[0];
		ActivityController<DjListViewActivity> list = openList(R.id.iv_loadA);
		list.get().onBackPressed();
		assertTrue(list.get().isFinishing());
		// leaving, the list pauses what runs; the mixer restarts it on its return
		list.pause();
		assertFalse(deckA.isPlaying());
		assertFalse(DjMain_dj_studio.loops[3].isPlaying());
		returnFrom(list);
		// Backing out returns no path, so deck A keeps the same player.
		assertTrue(deckA == DjMain_dj_studio.playerAll[0]);
		assertTrue(deckA.isPlaying());
		assertTrue(DjMain_dj_studio.loops[3].isPlaying());
		// Deck B was never started, and the return leaves it stopped: only what was playing before
		// is started again.
		assertFalse(DjMain_dj_studio.playerAll[1].isPlaying());
	}
}
