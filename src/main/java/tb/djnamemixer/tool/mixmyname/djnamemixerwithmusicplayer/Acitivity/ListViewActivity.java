package tb.djnamemixer.tool.mixmyname.djnamemixerwithmusicplayer.Acitivity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;

/**
 * Track picker: lists the files of the Music folder by name and returns the tapped one's absolute
 * path under the extra "url".
 */
public class ListViewActivity extends ListActivity {
	File[] files;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		files = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_MUSIC).listFiles(File::isFile);
		// listFiles gives null when the folder is missing or unreadable; an empty array keeps the
		// adapter and click handling working.
		if (files == null)
			files = new File[0];

		// names[i] matches files[i], so a tapped position indexes files directly.
		String[] names = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			names[i] = files[i].getName();
		}
		setListAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		setResult(RESULT_OK,
				new Intent().putExtra("url", files[position].getAbsolutePath()));
		finish();
	}
}
