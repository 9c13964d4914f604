/*
 * Runs a two-deck DJ screen: decks A and B are looping MediaPlayers that start on bundled beats,
 * and either deck can swap in a track picked in ListViewActivity. Six looping pad players toggle
 * on touch, and three SoundPools play scratch sounds and a selectable effect whose pitch follows a
 * seek bar. init creates every player and wires the touch and seek listeners, onTouch dispatches
 * on the touched view's id, and a deck's gain is its level bar times a crossfader term. onPause
 * and onResume pause and later restart only what was playing, except while goToSD marks a child
 * screen as launched. Every second child-screen launch also tries to show an interstitial ad.
 */
package tb.djnamemixer.tool.mixmyname.djnamemixerwithmusicplayer.Acitivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Arrays;

import tb.djnamemixer.tool.mixmyname.djnamemixerwithmusicplayer.R;
import tb.djnamemixer.tool.mixmyname.djnamemixerwithmusicplayer.splashexit.LauncherActivity;

public class Main_dj_studio extends Activity implements SoundPool.OnLoadCompleteListener,
		View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
	SoundPool sp, sp2, spFX;
	/**
	 * Sample ids returned by SoundPool.load; streamFX is the stream id from the last spFX.play and
	 * stays 0 until btn_fx is first pressed.
	 */
	int leftscratch, rightscratch, FX, streamFX;
	AudioManager mAudioManager;
	int maxVolume;
	SeekBar sbCrossVolume, sbVolumeA, sbVolumeB, sbPitchFX;
	LinearLayout backLayout;
	Button btnFx;
	ImageView btnSync, ivFxLeft, ivFxRight, ivLoadLeft, ivLoadRight,
			ivPlayLeft, ivPlayRight, ivStopLeft, ivStopRight, ivRecordLeft,
			ivRecordRight;
	ImageView[] changingGUI = new ImageView[2];
	final int[] changingGUIID = { R.id.iv_record1, R.id.iv_record2 };
	int currentFX = 0;
	int[] currentMusic = new int[2];
	/**
	 * currentFX indexes both this array and the fx_array strings and wraps at mFx.length, so the
	 * string array must not be longer than this one.
	 */
	final int[] fxId = new int[] { R.raw.fx1, R.raw.fx2, R.raw.fx3, R.raw.fx4,
			R.raw.fx5, R.raw.fx6, R.raw.fx7, R.raw.fx8, R.raw.fx9, R.raw.fx10,
			R.raw.fx11, R.raw.fx12, R.raw.fx13, R.raw.fx14 };
	MediaPlayer mpFX;
	public static String pack;
	/**
	 * Set by onPause for each player it paused and cleared by onResume after restarting it;
	 * static, so the flags outlive a single activity instance.
	 */
	static boolean[] loopflag = new boolean[6];
	static boolean[] playflag = new boolean[2];
	Animation rotateA, rotateB;
	/**
	 * True while a child activity launched from here is in front, so onPause leaves the music
	 * running; onActivityResult clears it.
	 */
	boolean goToSD = false;
	String[] mFx, mMusic;
	/**
	 * index is the deck (0 = A, 1 = B) that the next loadSD result replaces; count alternates
	 * between 1 and 0 to pace Addvertise.
	 */
	int index = 0, count = 1;
	ImageView[] ivLoop = new ImageView[6];
	final int[] ivLoopID = { R.id.iv_loop1, R.id.iv_loop2, R.id.iv_loop3,
			R.id.iv_loop4, R.id.iv_loop5, R.id.iv_loop6 };
	ImageView[] iv_btns = new ImageView[2];
	int[] sounds_id = { R.raw.record1_beat, R.raw.record2_beat, };
	final int[] loopSoundID = { R.raw.loop10, R.raw.loop11, R.raw.loop12,
			R.raw.loop7, R.raw.loop8, R.raw.loop9 };
	/**
	 * Slot i plays loopSoundID[i] and is toggled by the view ivLoopID[i], so these arrays must
	 * stay the same length and order.
	 */
	static MediaPlayer[] mPlayerLoop = new MediaPlayer[6];
	/**
	 * Slot 0 is deck A and slot 1 is deck B throughout; static, like the loop players.
	 */
	static MediaPlayer[] mPlayers = new MediaPlayer[2];

	private Equalizer mEqualizer;
	int mNumberOfBands;

	private String url;

	private ProgressDialog dialogAd;

	private InterstitialAd mInterstitialAdMob;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, which is why init and the
		// layout come after it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.new_dj_studio);
		// The interstitial object must exist before loadAdmobAd, which does nothing while it is
		// null.
		initAdmobFullAd(Main_dj_studio.this);
		loadAdmobAd();
		init();
	}

	/**
	 * Hands deck A's current audio session to the equalizer screen under the key pack +
	 * "audioSessionId"; goToSD keeps the decks playing while that screen covers this one.
	 */
	public void eqA(View v) {
		Intent intent = new Intent(this, EqualizerView.class);
		intent.putExtra(Main_dj_studio.pack + "audioSessionId",
				mPlayers[0].getAudioSessionId());
		goToSD = true;
		Log.d("myLogs", "id = " + mPlayers[0].getAudioSessionId());
		startActivityForResult(intent, 1);
		Addvertise();

	}

	public void eqB(View v) {
		Intent intent = new Intent(this, EqualizerView.class);
		intent.putExtra(Main_dj_studio.pack + "audioSessionId",
				mPlayers[1].getAudioSessionId());
		goToSD = true;
		Log.d("myLogs", "id = " + mPlayers[1].getAudioSessionId());
		startActivityForResult(intent, 1);

		Addvertise();
	}

	/**
	 * Releases and nulls every deck, effect and loop player; each release has its own try so one
	 * failure does not stop the rest.
	 */
	private void releaseMP() {
		int i;
		for (i = 0; i < mPlayers.length; i++) {
			if (mPlayers[i] != null) {
				try {
					mPlayers[i].release();
					mPlayers[i] = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		if (mpFX != null) {
			try {
				mpFX.release();
				mpFX = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		for (i = 0; i < mPlayerLoop.length; i++) {
			if (mPlayerLoop[i] != null) {
				try {
					mPlayerLoop[i].release();
					mPlayerLoop[i] = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void init() {

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// The player arrays are static, so players from an earlier instance are released here
		// before new ones are created.
		releaseMP();

		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Each pool allows one stream, so a new scratch or effect replaces the one still sounding
		// in the same pool.
		sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		sp.setOnLoadCompleteListener(this);
		sp2 = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		sp2.setOnLoadCompleteListener(this);

		spFX = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		spFX.setOnLoadCompleteListener(this);
		// Preloads fx1, matching currentFX = 0 and the first entry of fxId.
		FX = spFX.load(this, R.raw.fx1, 1);

		leftscratch = sp.load(this, R.raw.scratch3, 1);
		rightscratch = sp2.load(this, R.raw.scratch4, 1);

		rotateA = AnimationUtils.loadAnimation(this, R.anim.rotate);
		rotateB = AnimationUtils.loadAnimation(this, R.anim.rotate);

		mpFX = MediaPlayer.create(this, fxId[0]);
		mFx = getResources().getStringArray(R.array.fx_array);
		mMusic = getResources().getStringArray(R.array.music_array);

		maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		Arrays.fill(loopflag, false);
		int i;

		for (i = 0; i < mPlayers.length; i++) {
			mPlayers[i] = MediaPlayer.create(this, sounds_id[i]);
			mPlayers[i].setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayers[i].setLooping(true);

		}

		for (i = 0; i < mPlayerLoop.length; i++) {
			mPlayerLoop[i] = MediaPlayer.create(this, loopSoundID[i]);
			mPlayerLoop[i].setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayerLoop[i].setLooping(true);
		}

		// This equalizer, at priority 0 on deck A's session, serves only to count bands; the EQ
		// buttons are hidden unless there are exactly five.
		mEqualizer = new Equalizer(0, mPlayers[0].getAudioSessionId());

		mNumberOfBands = mEqualizer.getNumberOfBands();
		
		Log.d("myLogs", "mn " + mNumberOfBands);

		if (mNumberOfBands != 5) {
			findViewById(R.id.btn_eqA).setVisibility(View.INVISIBLE);
			findViewById(R.id.btn_eqB).setVisibility(View.INVISIBLE);
		}

		for (i = 0; i < ivLoop.length; i++) {
			ivLoop[i] = (ImageView) findViewById(ivLoopID[i]);
			ivLoop[i].setOnTouchListener(this);
		}

		/* ••••••••••••••GET VIEW AND SET ON TOUCH LISTENER •••••••••••••• */

		ivFxLeft = (ImageView) findViewById(R.id.iv_fx_left);
		ivFxRight = (ImageView) findViewById(R.id.iv_fx_right);
		ivLoadLeft = (ImageView) findViewById(R.id.iv_loadA);
		ivLoadRight = (ImageView) findViewById(R.id.iv_loadB);
		ivPlayLeft = (ImageView) findViewById(R.id.iv_playA);
		ivPlayRight = (ImageView) findViewById(R.id.iv_playB);
		ivStopLeft = (ImageView) findViewById(R.id.iv_stopA);
		ivStopRight = (ImageView) findViewById(R.id.iv_stopB);
		ivRecordLeft = (ImageView) findViewById(R.id.iv_record1);
		ivRecordRight = (ImageView) findViewById(R.id.iv_record2);
		btnFx = (Button) findViewById(R.id.btn_fx);
		btnSync = (ImageView) findViewById(R.id.btn_sync);

		ivFxLeft.setOnTouchListener(this);
		ivFxRight.setOnTouchListener(this);
		ivLoadLeft.setOnTouchListener(this);
		ivLoadRight.setOnTouchListener(this);
		ivPlayLeft.setOnTouchListener(this);
		ivPlayRight.setOnTouchListener(this);
		ivStopLeft.setOnTouchListener(this);
		ivStopRight.setOnTouchListener(this);
		ivRecordLeft.setOnTouchListener(this);
		ivRecordRight.setOnTouchListener(this);
		btnFx.setOnTouchListener(this);
		btnSync.setOnTouchListener(this);

		sbCrossVolume = (SeekBar) findViewById(R.id.sb_AB_volume);
		sbVolumeA = (SeekBar) findViewById(R.id.sb_levelA_volume);
		sbVolumeB = (SeekBar) findViewById(R.id.sb_levelB_volume);
		sbPitchFX = (SeekBar) findViewById(R.id.sb_pitch_fx);

		// Level bars run 0..maxVolume so progress / maxVolume lies in 0..1; with maxVolume 15, A
		// starts at (int) 12.75 = 12 and B at (int) 2.25 = 2.
		sbVolumeA.setMax(maxVolume);
		sbVolumeB.setMax(maxVolume);
		sbCrossVolume.setMax(100);
		sbCrossVolume.setProgress(50);
		sbVolumeA.setProgress((int) (maxVolume * 0.85f));
		sbVolumeB.setProgress((int) (maxVolume * 0.15f));

		// Listeners are attached after the initial setProgress calls, so the gains are applied by
		// the explicit setCurrentVolume calls below.
		sbCrossVolume.setOnSeekBarChangeListener(this);
		sbVolumeA.setOnSeekBarChangeListener(this);
		sbVolumeB.setOnSeekBarChangeListener(this);
		sbPitchFX.setOnSeekBarChangeListener(this);

		setCurrentVolume(0);
		setCurrentVolume(1);

		Arrays.fill(playflag, false);


		/* •••••••••••••••RECORD IMAGE VIEWS••••••••••••••• */
		backLayout = (LinearLayout) findViewById(R.id.back_layout);

		for (i = 0; i < changingGUI.length; i++) {
			changingGUI[i] = (ImageView) findViewById(changingGUIID[i]);
		}
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		switch (seekBar.getId()) {
		case R.id.sb_levelA_volume:
			level_volume(progress, 0);
			break;

		case R.id.sb_levelB_volume:
			level_volume(progress, 1);
			break;

		case R.id.sb_AB_volume:
			cross_volume(progress);
			break;

		case R.id.sb_pitch_fx:

			// Effect rate = progress * 2 / 100, so progress 50 gives the normal rate 1.0.
			spFX.setRate(streamFX, (float) (progress * 2) / 100);
			break;
		}
	}

	/**
	 * Re-applies both decks' gains after a crossfader move: A = (0.75 - cross) * levelA and B =
	 * cross * levelB. With maxVolume 15, levels 12 and 2 and cross 50, A gets 0.25 * 0.8 = 0.2 and
	 * B gets 0.5 * 0.133 ≈ 0.067.
	 */
	private void cross_volume(int progress) {
		float leftSum = (float) sbVolumeA.getProgress() / maxVolume;
		float rightSum = (float) sbVolumeB.getProgress()
				/ maxVolume;
		float cross = (float) progress / 100;

		for (int i = 0; i < mPlayers.length; i++) {

			// An idle deck only gets the new volume; a playing deck is paused, given the volume
			// and started again.
			if (mPlayers[i].isPlaying() == false) {

				if (i == 0) {
					mPlayers[i].setVolume((0.75f - cross) * leftSum,
							(0.75f - cross) * leftSum);
				} else {
					if (i == 1)
						mPlayers[i].setVolume(cross * rightSum, cross
								* rightSum);
				}

			} else {
				mPlayers[i].pause();
				if (i == 0) {
					mPlayers[i].setVolume((0.75f - cross) * leftSum,
							(0.75f - cross) * leftSum);
				} else {
					if (i == 1)
						mPlayers[i].setVolume(cross * rightSum, cross * rightSum);
				}
				mPlayers[i].start();
			}
		}

	}

	/**
	 * Applies the same gain formula to one deck, using the new level progress and the crossfader's
	 * current position.
	 */
	private void level_volume(int progress, int num) {
		float cross = (float) sbCrossVolume.getProgress() / 100;
		if (mPlayers[num].isPlaying() == true) {

			mPlayers[num].pause();

			if (num == 0) {
				mPlayers[num].setVolume(progress * (0.75f - cross)
						/ maxVolume, progress * (0.75f - cross)
						/ maxVolume);
			} else {
				if (num == 1) {
					mPlayers[num].setVolume(
							progress * cross / maxVolume,
							progress * cross / maxVolume);
				}
			}

			mPlayers[num].start();
		} else {
			if (num == 0) {
				mPlayers[num].setVolume(progress * (0.75f - cross)
						/ maxVolume, progress * (0.75f - cross)
						/ maxVolume);
			} else {
				if (num == 1) {
					mPlayers[num].setVolume(
							progress * cross / maxVolume,
							progress * cross / maxVolume);
				}
			}
		}

	}

	/**
	 * Re-sets STREAM_MUSIC on both decks, pausing a playing deck around the call and starting it
	 * again.
	 */
	@SuppressWarnings("deprecation")
	private void changeVolume() {
		for (int i = 0; i < mPlayers.length; i++) {
			if (mPlayers[i].isPlaying() == true) {
				mPlayers[i].pause();
				mPlayers[i].setAudioStreamType(AudioManager.STREAM_MUSIC);
				mPlayers[i].start();
			} else {
				mPlayers[i].setAudioStreamType(AudioManager.STREAM_MUSIC);
			}
		}

	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Only ACTION_DOWN acts, so each press triggers once however long the finger stays down.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			// ******************• LOOP SETTING •******************

			for (int i = 0; i < ivLoopID.length; i++) {
				if (view.getId() == ivLoopID[i]) {
					if (mPlayerLoop[i].isPlaying() == true) {
						ivLoop[i].setImageResource(R.drawable.btn_loop_off);
						if (mPlayerLoop[i].isPlaying() == true) {
							mPlayerLoop[i].pause();
							mPlayerLoop[i].seekTo(0);
						}
					} else {
						ivLoop[i].setImageResource(R.drawable.btn_loop_on);
						if (mPlayerLoop[i].isPlaying() == false) {
							mPlayerLoop[i].start();

						}
					}
				}
			}

			switch (view.getId()) {

			case R.id.iv_fx_left:
				// Stepping left from the first effect wraps to the last one; with 14 names, 0
				// becomes 13.
				if (currentFX > 0)
					currentFX--;
				else
					currentFX = mFx.length - 1;

				btnFx.setText(mFx[currentFX]);
				// Loads the newly chosen effect and applies the current pitch to the last effect
				// stream.
				FX = spFX.load(this, fxId[currentFX], 1);
				spFX.setRate(streamFX, (float) (sbPitchFX.getProgress() * 2) / 100);
				break;

			case R.id.iv_fx_right:
				if (currentFX < mFx.length - 1)
					currentFX++;
				else
					currentFX = 0;

				btnFx.setText(mFx[currentFX]);
				FX = spFX.load(this, fxId[currentFX], 1);
				spFX.setRate(streamFX, (float) (sbPitchFX.getProgress() * 2) / 100);
				break;

			case R.id.iv_loadA:
				loadSD(0);
				break;
			case R.id.iv_loadB:
				loadSD(1);
				break;

			case R.id.iv_playA:
				play(R.id.iv_playA, 0);
				break;
			case R.id.iv_playB:
				play(R.id.iv_playB, 1);
				break;

			case R.id.iv_stopA:
				stop(R.id.iv_playA, 0);
				break;
			case R.id.iv_stopB:
				stop(R.id.iv_playB, 1);
				break;

			// Scratches sound only while the matching deck is playing.
			case R.id.iv_record1:
				if (mPlayers[0].isPlaying())
					sp.play(leftscratch, 0.75f, 0.75f, 0, 0, 0.75f);
				break;

			case R.id.iv_record2:
				if (mPlayers[1].isPlaying())
					sp2.play(rightscratch, 0.75f, 0.75f, 0, 0, 0.75f);
				break;

			case R.id.btn_fx:

				// Adds 0.01 to the rate computed from the pitch bar; with progress 50 the effect
				// plays at 1.01.
				streamFX = spFX.play(FX, 0.75f, 0.75f, 0, 0,
						((float) (sbPitchFX.getProgress() * 2) / 100) + 0.01f);
				break;

			case R.id.btn_sync:
				sync();
				break;
			}
		}

		// Returning false leaves the event unconsumed.
		return false;
	}

	/**
	 * Pauses and rewinds every deck and loop that is playing, then starts the loops and after them
	 * the decks, so all restart together from position 0; idle players are not touched.
	 */
	private void sync() {
		int i;
		boolean[] playerWasPlaying = new boolean[mPlayers.length];
		boolean[] loopWasPlaying = new boolean[mPlayerLoop.length];
		Arrays.fill(loopWasPlaying, false);

		for (i = 0; i < mPlayers.length; i++) {
			if (mPlayers[i].isPlaying()) {
				mPlayers[i].pause();
				mPlayers[i].seekTo(0);
				playerWasPlaying[i] = true;
			}
		}

		for (i = 0; i < mPlayerLoop.length; i++) {
			if (mPlayerLoop[i].isPlaying()) {
				mPlayerLoop[i].pause();
				mPlayerLoop[i].seekTo(0);
				loopWasPlaying[i] = true;
			}
		}

		for (i = 0; i < mPlayerLoop.length; i++) {
			if (loopWasPlaying[i])
				mPlayerLoop[i].start();
		}

		for (i = 0; i < mPlayers.length; i++) {
			if (playerWasPlaying[i])
				mPlayers[i].start();
		}

	}

	/**
	 * Acts only on a playing deck, so a deck paused by play() keeps its position; stop pauses,
	 * rewinds to 0, resets the icon and stops the record's spin.
	 */
	private void stop(int id, int num) {
		ImageView play = (ImageView) findViewById(id);
		if (mPlayers[num].isPlaying() == true) {

			mPlayers[num].pause();
			mPlayers[num].seekTo(0);
			play.setImageResource(R.drawable.s_play);
			if (num == 0)
				rotateA.cancel();
			else if (num == 1)
				rotateB.cancel();
		}
	}

	/**
	 * Toggles a deck between paused and playing, swapping the play and pause icons and starting or
	 * cancelling the record rotation.
	 */
	private void play(int id, int num) {
		ImageView play = (ImageView) findViewById(id);

		if (mPlayers[num].isPlaying() == true) {

			mPlayers[num].pause();
			play.setImageResource(R.drawable.s_play);
			if (num == 0)
				rotateA.cancel();
			else if (num == 1)
				rotateB.cancel();

		} else {

			mPlayers[num].start();

			play.setImageResource(R.drawable.s_pause);
			if (num == 0)
				ivRecordLeft.startAnimation(rotateA);
			else if (num == 1)
				ivRecordRight.startAnimation(rotateB);

		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * While goToSD is set, nothing is paused; otherwise each playing deck and loop is paused and
	 * flagged for onResume.
	 */
	@Override
	public void onPause() {

		int i;

		for (i = 0; i < mPlayers.length; i++) {

			if (goToSD == false)
				if (mPlayers[i].isPlaying() == true) {
					mPlayers[i].pause();
					playflag[i] = true;
				}
		}

		for (i = 0; i < mPlayerLoop.length; i++) {
			if (goToSD == false)
				if (mPlayerLoop[i].isPlaying() == true) {
					mPlayerLoop[i].pause();
					loopflag[i] = true;
				}
		}

		super.onPause();
	}

	@Override
	public void onResume() {
		// Restarts only the players that onPause flagged and clears each flag, so a resume without
		// an earlier pause starts nothing.
		super.onResume();
		int i;

		for (i = 0; i < mPlayers.length; i++) {
			if (playflag[i] == true) {
				mPlayers[i].start();
				playflag[i] = false;
			}
		}

		for (i = 0; i < mPlayerLoop.length; i++) {
			if (loopflag[i] == true) {
				mPlayerLoop[i].start();
				loopflag[i] = false;
			}
		}
	}

	/**
	 * Frees the players, the three SoundPools and the band-count equalizer before the activity
	 * goes away.
	 */
	@Override
	public void onDestroy() {
		releaseMP();
		sp.release();
		sp2.release();
		spFX.release();
		mEqualizer.release();

		super.onDestroy();
	}

	/**
	 * index is set here, and the picker's result is handled later in onActivityResult, which swaps
	 * the track on that deck.
	 */
	private void loadSD(int i) {
		goToSD = true;
		Intent intent = new Intent(Main_dj_studio.this, ListViewActivity.class);
		startActivityForResult(intent, 1);
		index = i;
		Addvertise();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A result with no data, for example when the picker is left with back, only clears
		// goToSD; requestCode and resultCode are not checked.
		if (intent == null) {
			goToSD = false;
			return;
		} else {
			goToSD = false;
		}
		url = intent.getStringExtra("url");
		
		// Whether the old deck was playing is recorded so the new track starts only in that case.
		boolean playing = mPlayers[index].isPlaying();
		MediaPlayer player = new MediaPlayer();

		// A track that cannot be opened or prepared is released, and the deck keeps its current
		// player.
		try {
			player.setDataSource(url);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.prepare();
		} catch (Exception e) {
			e.printStackTrace();
			player.release();
			return;
		}
		MPrelease(mPlayers[index]);
		mPlayers[index] = player;
		mPlayers[index].setLooping(true);
		// The fresh player is not playing yet, so setCurrentVolume just gives it the current level
		// and crossfader gain.
		setCurrentVolume(index);
		if (playing == true) {
			mPlayers[index].start();
		}
	}

	/**
	 * Turns off looping if playing, then stops and releases the player; exceptions are logged and
	 * swallowed, and null does nothing.
	 */
	private void MPrelease(MediaPlayer mediaPlayer) {
		if (mediaPlayer != null) {
			try {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.setLooping(false);
				}
				mediaPlayer.stop();
				mediaPlayer.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Recomputes one deck's gain from all three bars with the same formula as cross_volume,
	 * pausing and restarting the deck around setVolume if it is playing.
	 */
	public void setCurrentVolume(int num) {
		float CrossV, LeftV, RightV;

		CrossV = (float) sbCrossVolume.getProgress() / 100;
		LeftV = (float) sbVolumeA.getProgress() / maxVolume;
		RightV = (float) sbVolumeB.getProgress() / maxVolume;
		if (mPlayers[num].isPlaying() == true) {

			mPlayers[num].pause();

			if (num == 0) {
				mPlayers[num].setVolume(LeftV * (0.75f - CrossV), LeftV
						* (0.75f - CrossV));
			} else {
				if (num == 1) {
					mPlayers[num].setVolume(RightV * CrossV, RightV * CrossV);
				}
			}

			mPlayers[num].start();
		} else {
			if (num == 0) {
				mPlayers[num].setVolume(LeftV * (0.75f - CrossV), LeftV
						* (0.75f - CrossV));
			} else {
				if (num == 1) {
					mPlayers[num].setVolume(RightV * CrossV, RightV * CrossV);
				}
			}
		}
	}

	/**
	 * Builds a 5 px translucent blue line paint and a mostly opaque white background paint and
	 * passes them to a new LineRenderer with true.
	 */
	private void addLineRenderer(int nLine) {
		Paint paintLine = new Paint();
		Paint paintBG1 = new Paint();
		paintLine.setStrokeWidth(5f);
		paintLine.setAntiAlias(true);
		paintLine.setColor(Color.argb(88, 0, 128, 255));
		paintBG1.setStrokeWidth(0.1f);
		paintBG1.setAntiAlias(true);
		paintBG1.setColor(Color.argb(188, 255, 255, 255));
		new LineRenderer(paintLine, paintBG1, true);

	}

	public void linePressed(View v) {
		addLineRenderer(1);
		addLineRenderer(2);
	}

	/**
	 * count starts at 1, so the first call tries to show an ad and sets it to 0, and the next call
	 * only sets it back to 1. A turn is used up even when no ad has loaded.
	 */
	public void Addvertise() {
		if (count == 1) {
			showAdmobInterstitial();
			count = 0;
		} else {
			count = 1;
		}
	}

	/**
	 * The ad unit id comes from LauncherActivity.adModel; closing an ad requests the next one, so
	 * one is ready for a later Addvertise.
	 */
	private void initAdmobFullAd(Context context) {
		mInterstitialAdMob = new InterstitialAd(context);
		mInterstitialAdMob.setAdUnitId(LauncherActivity.adModel
				.getAdMobInter());
		mInterstitialAdMob.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdOpened() {
			}

			@Override
			public void onAdClosed() {
				loadAdmobAd();
			}

			@Override
			public void onAdFailedToLoad(int arg0) {
				super.onAdFailedToLoad(arg0);
			}
		});
	}

	/**
	 * Requests a new ad only when none is already loaded.
	 */
	private void loadAdmobAd() {
		if (mInterstitialAdMob != null && !mInterstitialAdMob.isLoaded()) {
			mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
		}
	}

	/**
	 * Does nothing unless an ad has finished loading.
	 */
	private void showAdmobInterstitial() {
		if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
			mInterstitialAdMob.show();
		}
	}
	

}
