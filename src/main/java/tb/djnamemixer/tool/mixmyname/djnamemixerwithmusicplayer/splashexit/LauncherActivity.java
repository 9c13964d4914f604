package tb.djnamemixer.tool.mixmyname.djnamemixerwithmusicplayer.splashexit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import tb.djnamemixer.tool.mixmyname.djnamemixerwithmusicplayer.R;
import tb.djnamemixer.tool.mixmyname.djnamemixerwithmusicplayer.Acitivity.Main_dj_studio;

/**
 * The app's start: fills the ad model the mixer reads, opens the mixer and finishes.
 */
public class LauncherActivity extends Activity {
	/**
	 * Static, so it outlives this activity, which finishes at once.
	 */
	public static AdModel adModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adModel = new AdModel(getString(R.string.admob_inter));
		startActivity(new Intent(this, Main_dj_studio.class));
		// Finishing keeps the launcher off the back stack.
		finish();
	}
}
