/*
 * An activity that lists music files ending in "mp3" from the media store's external and internal
 * volumes. Full paths go into mediaPaths, and their file names into displayNames at the same
 * index, so a list position maps straight to its path. Clicks are handled by a
 * DjListItemClickListener built with this activity. While the screen is paused, it pauses the main
 * screen's static players and loops that are playing and sets their resume flags. onResume
 * restarts exactly those and clears the flags.
 */
package avalon.djmixer.djmixer;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.util.Vector;

public class DjListViewActivity extends Activity {

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.djlist_view_activity);
        
        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdHelper.loadBanner(adView);
        AdHelper.loadInterstitial(this);
        
        // Column 1, read by getString(1) below, is the file path.
        String[] projection = new String[] {
                "_id", "_data"
        };

        // query(uri,projection,selection,selectionargs,sortorder)
        // equal to SELECT .. FROM .. WHERE .. ORDER BY ..
        Cursor cursor = queryMedia(this, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, "is_music != 0 ", null, null, 0);

        // for phone storage
        Cursor cursor2 = queryMedia(this, MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                projection, "is_music != 0 ", null, null, 0);

        // for external storage
        if (cursor != null) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String currentFilePath = cursor.getString(1);
                // The suffix check is case-sensitive, so a path ending in "MP3" is skipped.
                if (currentFilePath.endsWith("mp3")) {
                    mediaPaths.addElement(currentFilePath);
                }
            }

            cursor.close();
        }

        // for internal storage
        if (cursor2 != null) {
            for (int i = 0; i < cursor2.getCount(); i++) {
                cursor2.moveToPosition(i);
                String currentFilePath = cursor2.getString(1);
                if (currentFilePath.endsWith("mp3")) {
                    mediaPaths.addElement(currentFilePath);
                }
            }
            cursor2.close();
        }

        // file names shown in the list
        for (int i = 0; i < mediaPaths.size(); i++) {
            // Keeps the text after the last slash: "/sdcard/Music/a.mp3" becomes "a.mp3". A path
            // with no slash gives index 0 and is kept whole.
            displayNames.addElement(mediaPaths.get(i).substring(
                    mediaPaths.get(i).lastIndexOf("/") + 1));
        }

        listView = (ListView) findViewById(R.id.listView1);

        // layout, item in items
        listView.setAdapter(new ArrayAdapter<>(DjListViewActivity.this, android.R.layout.simple_list_item_1,
                displayNames));
        listView.setOnItemClickListener(itemClickListener);

        if (mediaPaths.isEmpty()) {

            Toast.makeText(this, "no media found", Toast.LENGTH_LONG).show();
        }
        else {
            // Reached only when at least one path exists, since elementAt would throw on an empty
            // vector; selectedIndex 0 picks the first file.
            selectedPath = mediaPaths.elementAt(selectedIndex);
            if (selectedPath.length() == 0) {
                // an empty path is left as it is
            }
        }
    }

    ListView listView;

    /**
     * Built during field setup, before onCreate runs, with this activity as its target.
     */
    AdapterView.OnItemClickListener itemClickListener = new DjListItemClickListener(this);

    Vector<String> displayNames = new Vector<String>();
    Vector<String> mediaPaths = new Vector<String>();
    int selectedIndex = 0;
    String selectedPath;

    /**
     * Returns null when there is no resolver or the provider throws UnsupportedOperationException,
     * which is why callers check for null. A limit above 0 adds a "limit" query parameter, e.g. 20
     * gives limit=20; the calls here pass 0, so none is added.
     */
    public static Cursor queryMedia(Context context, Uri uri, String[] projection,
            String selection, String[] selectionArgs, String sortOrder, int limit) {
        try {
            ContentResolver resolver = context.getContentResolver();
            if (resolver == null) {
                return null;
            }

            if (limit > 0) {
                uri = uri.buildUpon().appendQueryParameter("limit", limit + "").build();
            }

            return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (UnsupportedOperationException ex) {
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        // Standard behavior of the back button
        super.onBackPressed();
        AdHelper.showInterstitial();
    }

    protected void onPause() {
        // pause the running players and remember them for onResume
        for (int i = 0; i < DjMain_dj_studio.playerAll.length; i++) {
            // Only players that are playing are paused and flagged, so a stopped player stays
            // stopped when the screen resumes.
            if (DjMain_dj_studio.playerAll[i].isPlaying()) {
                DjMain_dj_studio.playerAll[i].pause();
                DjMain_dj_studio.deckResumeFlags[i] = true;
            }
        }
        for (int j = 0; j < DjMain_dj_studio.loops.length; j++) {
            if (DjMain_dj_studio.loops[j].isPlaying()) {
                DjMain_dj_studio.loops[j].pause();
                DjMain_dj_studio.loopResumeFlags[j] = true;
            }
        }

        super.onPause();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();

        // restart the players paused in onPause
        for (int i = 0; i < DjMain_dj_studio.playerAll.length; i++) {
            // Each flag is cleared after its restart, so a later resume does not start the same
            // player again.
            if (DjMain_dj_studio.deckResumeFlags[i]) {
                DjMain_dj_studio.playerAll[i].start();
                DjMain_dj_studio.deckResumeFlags[i] = false;
            }
        }

        for (int j = 0; j < DjMain_dj_studio.loops.length; j++) {
            if (DjMain_dj_studio.loopResumeFlags[j]) {
                DjMain_dj_studio.loops[j].start();
                DjMain_dj_studio.loopResumeFlags[j] = false;
            }
        }

    }
}
