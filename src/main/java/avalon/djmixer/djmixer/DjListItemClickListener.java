package avalon.djmixer.djmixer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a row of the track list returns that row's file path to the mixer under the extra "url"
 * and closes the list.
 */
public class DjListItemClickListener implements AdapterView.OnItemClickListener {

	private final DjListViewActivity listActivity;

	public DjListItemClickListener(DjListViewActivity listActivity) {
		this.listActivity = listActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent result = new Intent();
		// The position indexes mediaPaths, so mediaPaths must keep the same order as the adapter's
		// rows.
		result.putExtra("url", listActivity.mediaPaths.get(position));
		listActivity.setResult(Activity.RESULT_OK, result);
		// Finishing hands the result to the mixer that started this list for a result.
		listActivity.finish();
	}
}
