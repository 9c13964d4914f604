/*
 * Runs the mixer under Robolectric the way a user reaches it: before every test, LauncherActivity
 * starts, and the intent it fires opens Main_dj_studio. The screen is then driven by touch events,
 * clicks and seek bar changes. Assertions read the mixer's static player arrays, shadowed media
 * players and sound pools, image resource ids and the ad log. A custom equalizer shadow fixes the
 * level range, keeps bands flat and records the session. Players report a 1000 ms track that
 * prepares at once, and time moves only when the main looper is idled.
 */
package tb.djnamemixer.tool.mixmyname.djnamemixerwithmusicplayer.Acitivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Optional;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import tb.djnamemixer.tool.mixmyname.djnamemixerwithmusicplayer.R;
import tb.djnamemixer.tool.mixmyname.djnamemixerwithmusicplayer.splashexit.LauncherActivity;

/** The mixer's jobs, each started at LauncherActivity and driven through the screen's own listeners. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DjStudioTest.PhoneEqualizer.class)
public class DjStudioTest {

	/** The phone's equalizer part: its audio session, a level range of -15..15 dB and flat bands. */
	@Implements(Equalizer.class)
	public static class PhoneEqualizer extends ShadowEqualizer {
		@RealObject
		Equalizer equalizer;
		int session;

		@Implementation
		protected void __constructor__(int priority, int session) {
			this.session = session;
			// Still runs Equalizer's own constructor with the same priority and session, so the
			// effect is set up as usual. The session is only recorded here so the equalizer test
			// can compare it.
			Shadow.invokeConstructor(Equalizer.class, equalizer, ClassParameter.from(int.class, priority),
					ClassParameter.from(int.class, session));
		}

		@Override
		protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
			// The first int of a parameter query, read in native byte order, selects what is asked
			// for.
			int key = parameter.order(ByteOrder.nativeOrder()).getInt(0);
			// Key 1 answers with the pair -1500 and 1500. The equalizer test reads this back as a
			// bar max of 3000.
			if (key == 1) {
				return Optional.of(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder())
						.putShort(0, (short) -1500).putShort(2, (short) 1500));
			}
			// Key 2 answers with a single zero, so every band starts flat and a bar starts at
			// mid-range.
			if (key == 2) {
				return Optional.of(ByteBuffer.allocate(2).order(ByteOrder.nativeOrder()).putShort(0, (short) 0));
			}
			// Any other key keeps the parent shadow's default answer.
			return super.getDefaultParameter(parameter);
		}
	}

	ActivityController<Main_dj_studio> controller;
	Main_dj_studio mixer;

	@Before
	public void launch() {
		// Every data source reports a 1000 ms duration and no preparation delay, so players are
		// ready as soon as they are prepared.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		// The launcher must finish itself after starting the mixer.
		assertTrue(launcher.isFinishing());
		Intent started = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Main_dj_studio.class.getName(), started.getComponent().getClassName());
		// The mixer is built from the launcher's own intent, so it sees exactly the extras the
		// launcher sent.
		controller = Robolectric.buildActivity(Main_dj_studio.class, started).setup();
		mixer = controller.get();
	}

	void touch(int id) {
		// Only a down event at (0,0) is sent, so each view is exercised through its touch
		// listener, not through a click.
		mixer.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	int icon(int id) {
		// Icons are compared by the drawable resource each image was created from.
		return shadowOf(((ImageView) mixer.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static void elapse() {
		// Advances the main looper clock by 300 ms, so a playing shadow player moves past position
		// 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** The player's position once a pending seek has completed. */
	static int position(MediaPlayer player) {
		shadowOf(Looper.getMainLooper()).idle();
		return player.getCurrentPosition();
	}

	static ShadowMediaPlayer deck(int i) {
		// mPlayers is a static array on the mixer, so tests read the decks without going through
		// the activity.
		return shadowOf(Main_dj_studio.mPlayers[i]);
	}

	SeekBar bar(int id) {
		return (SeekBar) mixer.findViewById(id);
	}

	@Test
	public void launchOpensTheMixerWithItsStartingLevels() {
		assertEquals(15, bar(R.id.sb_levelA_volume).getMax());
		// Both levels use the 0..15 range: deck A starts at 12 and deck B at 2, with the
		// crossfader at the middle of 0..100.
		assertEquals(12, bar(R.id.sb_levelA_volume).getProgress());
		assertEquals(2, bar(R.id.sb_levelB_volume).getProgress());
		assertEquals(50, bar(R.id.sb_AB_volume).getProgress());
		assertEquals(5, mixer.mNumberOfBands);
		assertEquals(View.VISIBLE, mixer.findViewById(R.id.btn_eqA).getVisibility());
		assertEquals(View.VISIBLE, mixer.findViewById(R.id.btn_eqB).getVisibility());
	}

	@Test
	public void playTogglesOnlyItsDeckIconAndSpin() {
		touch(R.id.iv_playA);
		assertTrue(Main_dj_studio.mPlayers[0].isPlaying());
		assertFalse(Main_dj_studio.mPlayers[1].isPlaying());
		assertEquals(R.drawable.s_pause, icon(R.id.iv_playA));
		assertEquals(R.drawable.s_play, icon(R.id.iv_playB));
		assertSame(mixer.rotateA, mixer.ivRecordLeft.getAnimation());
		assertTrue(mixer.rotateA.getStartTime() != Long.MIN_VALUE);

		// Starting B and then pressing A again shows the decks are independent: A pauses while B
		// keeps playing.
		touch(R.id.iv_playB);
		touch(R.id.iv_playA);
		assertFalse(Main_dj_studio.mPlayers[0].isPlaying());
		assertTrue(Main_dj_studio.mPlayers[1].isPlaying());
		assertEquals(R.drawable.s_play, icon(R.id.iv_playA));
		assertEquals(Long.MIN_VALUE, mixer.rotateA.getStartTime());
		assertSame(mixer.rotateB, mixer.ivRecordRight.getAnimation());
	}

	@Test
	public void stopRewindsAPlayingDeckAndLeavesAnIdleOne() {
		touch(R.id.iv_playA);
		elapse();
		// Stop on a playing deck pauses it and rewinds it to 0.
		touch(R.id.iv_stopA);
		assertFalse(Main_dj_studio.mPlayers[0].isPlaying());
		assertEquals(0, position(Main_dj_studio.mPlayers[0]));
		assertEquals(R.drawable.s_play, icon(R.id.iv_playA));
		assertEquals(Long.MIN_VALUE, mixer.rotateA.getStartTime());

		touch(R.id.iv_playB);
		elapse();
		touch(R.id.iv_playB);
		int paused = position(Main_dj_studio.mPlayers[1]);
		assertTrue(paused > 0);
		// Stop on an already paused deck leaves its position unchanged.
		touch(R.id.iv_stopB);
		assertEquals(paused, position(Main_dj_studio.mPlayers[1]));
	}

	@Test
	public void eachLoopPadTogglesItsOwnLoopAndRewindsIt() {
		touch(R.id.iv_loop3);
		for (int i = 0; i < 6; i++) {
			// Only index 2, the pad under iv_loop3, may be playing out of the six loops.
			assertEquals(i == 2, Main_dj_studio.mPlayerLoop[i].isPlaying());
		}
		assertEquals(R.drawable.btn_loop_on, icon(R.id.iv_loop3));
		assertEquals(R.drawable.btn_loop_off, icon(R.id.iv_loop1));
		elapse();
		// A second press stops the same loop and rewinds it.
		touch(R.id.iv_loop3);
		assertFalse(Main_dj_studio.mPlayerLoop[2].isPlaying());
		assertEquals(0, position(Main_dj_studio.mPlayerLoop[2]));
		assertEquals(R.drawable.btn_loop_off, icon(R.id.iv_loop3));
	}

	@Test
	public void effectsWrapAtBothEndsAndPlayAtThePitchRate() {
		String[] names = mixer.getResources().getStringArray(R.array.fx_array);
		assertEquals(mixer.fxId.length, names.length);
		Button fx = (Button) mixer.findViewById(R.id.btn_fx);
		assertEquals(names[0], fx.getText().toString());
		touch(R.id.iv_fx_left);
		// Going left from the first effect wraps to index 13. Two presses to the right then go 13
		// → 0 → 1.
		assertEquals(names[13], fx.getText().toString());
		touch(R.id.iv_fx_right);
		touch(R.id.iv_fx_right);
		assertEquals(names[1], fx.getText().toString());

		bar(R.id.sb_pitch_fx).setProgress(75);
		touch(R.id.btn_fx);
		ShadowSoundPool pool = shadowOf(mixer.spFX);
		assertFalse(pool.wasResourcePlayed(R.raw.fx1));
		// With the pitch bar at 75, the pad must play the second effect, not the first, at rate
		// 1.51 within 1e-6.
		assertEquals(1.51f, pool.getResourcePlaybacks(R.raw.fx2).get(0).rate, 1e-6);
	}

	@Test
	public void scratchPlaysOnlyOverAPlayingDeck() {
		// With no deck playing, touching the record does not sound a scratch.
		touch(R.id.iv_record1);
		assertFalse(shadowOf(mixer.sp).wasResourcePlayed(R.raw.scratch3));
		touch(R.id.iv_playA);
		touch(R.id.iv_record1);
		// With only deck A playing, its record plays scratch3 on sp. The idle right deck's record
		// must not play scratch4 on sp2.
		touch(R.id.iv_record2);
		assertTrue(shadowOf(mixer.sp).wasResourcePlayed(R.raw.scratch3));
		assertFalse(shadowOf(mixer.sp2).wasResourcePlayed(R.raw.scratch4));
	}

	@Test
	public void syncRestartsPlayingDecksAndLoopsFromTheTop() {
		touch(R.id.iv_playA);
		touch(R.id.iv_loop2);
		elapse();
		// Sync restarts playing decks and loops from 0 and leaves idle ones stopped.
		touch(R.id.btn_sync);
		assertTrue(Main_dj_studio.mPlayers[0].isPlaying());
		assertEquals(0, position(Main_dj_studio.mPlayers[0]));
		assertTrue(Main_dj_studio.mPlayerLoop[1].isPlaying());
		assertEquals(0, position(Main_dj_studio.mPlayerLoop[1]));
		assertFalse(Main_dj_studio.mPlayers[1].isPlaying());
		assertFalse(Main_dj_studio.mPlayerLoop[0].isPlaying());
	}

	@Test
	public void levelBarsAndCrossfaderSetTheDeckGains() {
		// At the start, deck A's left gain is 12/15 × 0.25 = 0.2 and deck B's right gain is 2/15 ×
		// 0.5 ≈ 0.067.
		assertEquals(12 / 15f * 0.25f, deck(0).getLeftVolume(), 1e-6);
		assertEquals(2 / 15f * 0.5f, deck(1).getRightVolume(), 1e-6);
		touch(R.id.iv_playA);
		// Raising deck A's level to full gives a left gain of 0.25 and does not interrupt
		// playback.
		bar(R.id.sb_levelA_volume).setProgress(15);
		assertEquals(0.25f, deck(0).getLeftVolume(), 1e-6);
		assertTrue(Main_dj_studio.mPlayers[0].isPlaying());
		// With the crossfader at 0, deck A's right gain must be 0.75 and deck B's left gain 0.
		bar(R.id.sb_AB_volume).setProgress(0);
		assertEquals(0.75f, deck(0).getRightVolume(), 1e-6);
		assertEquals(0f, deck(1).getLeftVolume(), 1e-6);
		bar(R.id.sb_AB_volume).setProgress(100);
		assertEquals(-0.25f, deck(0).getLeftVolume(), 1e-6);
		assertEquals(2 / 15f, deck(1).getLeftVolume(), 1e-6);
		bar(R.id.sb_levelB_volume).setProgress(6);
		// With the crossfader at 100, deck B's left gain follows its level alone: 6/15 = 0.4.
		assertEquals(6 / 15f, deck(1).getLeftVolume(), 1e-6);
	}

	@Test
	public void leavingPausesWhatPlayedAndComingBackRestartsIt() {
		touch(R.id.iv_playA);
		touch(R.id.iv_loop1);
		// Pausing the activity stops everything that was playing. Resuming restarts only those
		// players and leaves deck B idle.
		controller.pause();
		assertFalse(Main_dj_studio.mPlayers[0].isPlaying());
		assertFalse(Main_dj_studio.mPlayerLoop[0].isPlaying());
		controller.resume();
		assertTrue(Main_dj_studio.mPlayers[0].isPlaying());
		assertTrue(Main_dj_studio.mPlayerLoop[0].isPlaying());
		assertFalse(Main_dj_studio.mPlayers[1].isPlaying());

		// Once load has opened the picker, pausing must leave deck A playing.
		touch(R.id.iv_loadA);
		controller.pause();
		assertTrue(Main_dj_studio.mPlayers[0].isPlaying());
		// Destroying the activity releases the static players and sets their slots to null.
		controller.stop().destroy();
		assertNull(Main_dj_studio.mPlayers[0]);
		assertNull(Main_dj_studio.mPlayerLoop[0]);
	}

	@Test
	public void interstitialShowsEveryOtherTimeAndReloads() {
		// Each shown ad writes one log line under the tag InterstitialAd, so the log count is the
		// number of ads shown.
		touch(R.id.iv_loadA);
		assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
		shadowOf(mixer).receiveResult(shadowOf(mixer).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		// The second qualifying press shows no ad. The third, an equalizer click, shows one, so
		// ads alternate.
		touch(R.id.iv_loadB);
		assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
		mixer.findViewById(R.id.btn_eqA).performClick();
		assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").size());
	}

	@Test
	public void linePressedRunsFromItsView() {
		// performClick returns true only when a click listener is attached to the view.
		assertTrue(mixer.findViewById(R.id.back_layout).performClick());
	}

	@Test
	public void loadPicksAMusicFileIntoTheDeck() throws Exception {
		File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
		music.mkdirs();
		new File(music, "one.mp3").createNewFile();
		new File(music, "two.mp3").createNewFile();
		touch(R.id.iv_playA);
		// Deck B's player is kept so the test can check afterwards that loading into A leaves B
		// untouched.
		MediaPlayer deckB = Main_dj_studio.mPlayers[1];

		touch(R.id.iv_loadA);
		Intent pick = shadowOf(mixer).getNextStartedActivity();
		ListViewActivity picker = Robolectric.buildActivity(ListViewActivity.class, pick).setup().get();
		ListView list = picker.getListView();
		assertEquals(2, list.getAdapter().getCount());
		String second = (String) list.getAdapter().getItem(1);
		// Tapping row 1 must finish the picker with RESULT_OK and the second file's absolute path
		// under "url".
		list.performItemClick(null, 1, 1);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent chosen = shadowOf(picker).getResultIntent();
		assertEquals(new File(music, second).getAbsolutePath(), chosen.getStringExtra("url"));

		// The chosen path becomes deck A's data source. The deck loops, plays, and gets back its
		// 0.2 left gain.
		shadowOf(mixer).receiveResult(pick, Activity.RESULT_OK, chosen);
		assertEquals(DataSource.toDataSource(chosen.getStringExtra("url")), deck(0).getDataSource());
		assertTrue(Main_dj_studio.mPlayers[0].isLooping());
		assertTrue(Main_dj_studio.mPlayers[0].isPlaying());
		assertEquals(12 / 15f * 0.25f, deck(0).getLeftVolume(), 1e-6);
		assertSame(deckB, Main_dj_studio.mPlayers[1]);

		MediaPlayer loaded = Main_dj_studio.mPlayers[0];
		// A cancelled pick keeps the same player object on deck A.
		touch(R.id.iv_loadA);
		shadowOf(mixer).receiveResult(shadowOf(mixer).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertSame(loaded, Main_dj_studio.mPlayers[0]);

		String broken = new File(music, "notes.txt").getAbsolutePath();
		// Setting this path as a data source throws IOException. The deck must keep its previous
		// player, still playing.
		ShadowMediaPlayer.addException(DataSource.toDataSource(broken), new IOException("not audio"));
		touch(R.id.iv_loadA);
		shadowOf(mixer).receiveResult(shadowOf(mixer).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("url", broken));
		assertSame(loaded, Main_dj_studio.mPlayers[0]);
		assertTrue(loaded.isPlaying());
	}

	@Test
	public void equalizerBarsSetTheDeckBandLevels() {
		mixer.findViewById(R.id.btn_eqB).performClick();
		Intent intent = shadowOf(mixer).getNextStartedActivity();
		int session = Main_dj_studio.mPlayers[1].getAudioSessionId();
		// Pressing deck B's equalizer button passes deck B's audio session id under pack +
		// "audioSessionId".
		assertEquals(session, intent.getIntExtra(Main_dj_studio.pack + "audioSessionId", -1));
		EqualizerView view = Robolectric.buildActivity(EqualizerView.class, intent).setup().get();
		PhoneEqualizer effect = Shadow.extract(view.mEqualizer);
		assertEquals(session, effect.session);
		assertTrue(view.mEqualizer.getEnabled());

		// The content frame's first child is the layout passed to setContentView.
		ViewGroup bars = (ViewGroup) view.findViewById(android.R.id.content);
		bars = (ViewGroup) bars.getChildAt(0);
		assertEquals(5, bars.getChildCount());
		SeekBar third = (SeekBar) bars.getChildAt(2);
		// Range -1500..1500 gives a max of 3000. The flat level 0 shows as 1500.
		assertEquals(3000, third.getMax());
		assertEquals(1500, third.getProgress());
		// Progress 2100 sets band 2 to 2100 - 1500 = 600, and the bands beside it stay at 0.
		third.setProgress(2100);
		assertEquals(600, view.mEqualizer.getBandLevel((short) 2));
		assertEquals(0, view.mEqualizer.getBandLevel((short) 1));
		assertEquals(0, view.mEqualizer.getBandLevel((short) 3));
	}
}
