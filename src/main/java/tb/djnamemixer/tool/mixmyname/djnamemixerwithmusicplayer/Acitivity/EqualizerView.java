/*
 * Opens an equalizer on the audio session id carried by the starting intent, turns it on, and
 * builds a vertical stack with one seek bar per band, where moving a bar sets that band's level at
 * once.
 */
package tb.djnamemixer.tool.mixmyname.djnamemixerwithmusicplayer.Acitivity;

import android.app.Activity;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Equalizer for one deck: one bar for each band of the audio session that the mixer hands on,
 * spanning the band level range.
 */
public class EqualizerView extends Activity {
	Equalizer mEqualizer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mEqualizer = new Equalizer(0, getIntent().getIntExtra(
				Main_dj_studio.pack + "audioSessionId", 0));
		mEqualizer.setEnabled(true);

		short[] range = mEqualizer.getBandLevelRange();
		// Progress cannot go below zero, so each bar is shifted by the lowest level: progress =
		// level - minLevel, undone in the listener. For a range of -1500..1500, max is 3000, a
		// flat band shows 1500, and progress 2100 sets 600.
		final short minLevel = range[0];
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		for (short i = 0; i < mEqualizer.getNumberOfBands(); i++) {
			final short band = i;
			SeekBar bar = new SeekBar(this);
			bar.setMax(range[1] - minLevel);
			bar.setProgress(mEqualizer.getBandLevel(band) - minLevel);
			bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					mEqualizer.setBandLevel(band, (short) (progress + minLevel));
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
			layout.addView(bar);
		}
		setContentView(layout);
	}
}
