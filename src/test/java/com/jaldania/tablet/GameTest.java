/*
 * Tests the game's extensions and push service against a Robolectric activity. Before each test, a
 * fresh resumed RunnerActivity becomes CurrentActivity, a 3000 ms "a.mp3" is registered, and every
 * MediaPlayer created is recorded so a test can check an earlier player's state. Callbacks that
 * reach the game through the engine bridge are checked by polling the "yoyo" log.
 */
package com.jaldania.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	ActivityController<RunnerActivity> runner;
	RunnerActivity activity;
	/**
	 * Shadows in creation order, so players.get(0) is the first player made in the test.
	 */
	List<ShadowMediaPlayer> players = new ArrayList<>();

	@Before
	public void start() throws Exception
	{
		// players fail in wrong states as a device's do
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
			players.add(shadow);
		});
		runner = Robolectric.buildActivity(RunnerActivity.class).setup();
		activity = runner.get();
		// Gives every test a file whose length is 3000 ms, or 3.0 seconds.
		GameExample.addSound(activity, "a.mp3", 3000);
	}

	/**
	 * Checks the "yoyo" log up to 50 times, sleeping 100 ms after each miss, so a callback logged
	 * from another thread has about five seconds to appear. Only an exact message match counts.
	 */
	boolean logged(String message) throws InterruptedException
	{
		for (int i = 0; i < 50; i++, Thread.sleep(100))
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("yoyo"))
				if (item.msg.equals(message))
					return true;
		return false;
	}

	@Test
	public void rewardAndEnd() throws Exception
	{
		gm_android gm = new gm_android();
		gm.trun(5.0);
		// The expected line is the bridge's "callreward id result data" format: id 5, result 1,
		// data "a".
		assertTrue(logged("callreward 5 1 a"));
		gm.game_end();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void playFileAndStream()
	{
		play_url player = new play_url();
		// Stopping before anything has played must not fail, and leaves status 0.
		player.stop();
		assertEquals(0, player.get_status(), 0);
		// For a file, play_mp3_file returns the length in milliseconds and sets status 1.
		assertEquals(3000, player.play_mp3_file("a.mp3"), 0);
		assertEquals(1, player.get_status(), 0);
		assertTrue(player.get_current().endsWith("/files/a.mp3"));
		player.stop();
		// A second stop on an already stopped player is a no-op.
		player.stop();
		assertEquals(0, player.get_status(), 0);

		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost/s.mp3"), new ShadowMediaPlayer.MediaInfo(5000, 100));
		player.play_mp("http://localhost/s.mp3");
		// A stream reports 0 until its 100 ms preparation delay has run, then 2.
		assertEquals(0, player.get_status(), 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(2, player.get_status(), 0);
		assertEquals(3.0, player.get_dur("a.mp3"), 0);
		assertEquals(3.0, new rec_class().get_dur("a.mp3"), 0);
	}

	@Test
	public void playFailuresStopAndReleaseThePlayer() throws Exception
	{
		play_url player = new play_url();
		player.play_mp3_file("a.mp3");
		String missing = activity.getFilesDir().getAbsolutePath() + "/missing.mp3";
		ShadowMediaPlayer.addException(DataSource.toDataSource(activity.getApplicationContext(), Uri.parse("file://" + missing)), new FileNotFoundException(missing));
		assertEquals(0, player.play_mp3_file("missing.mp3"), 0);
		assertEquals(0, player.get_status(), 0);
		// The failed play must release the player it replaced, leaving the first player in the END
		// state.
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
		ShadowMediaPlayer.addException(DataSource.toDataSource("http://localhost/gone.mp3"), new IOException("404"));
		player.play_mp("http://localhost/gone.mp3");
		assertEquals(0, player.get_status(), 0);
		// a file with no length in it
		new File(activity.getFilesDir(), "tag.mp3").createNewFile();
		// An empty file with no registered duration gives 0 seconds from both classes rather than
		// an error.
		assertEquals(0, player.get_dur("tag.mp3"), 0);
		assertEquals(0, new rec_class().get_dur("tag.mp3"), 0);
	}

	@Test
	public void microphonePermission()
	{
		new rec_class().InitREC();
		assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		// Building a second activity makes it CurrentActivity. Once it holds the permission,
		// InitREC is expected to request nothing.
		RunnerActivity granted = Robolectric.buildActivity(RunnerActivity.class).setup().get();
		shadowOf(granted).grantPermissions(Manifest.permission.RECORD_AUDIO);
		new rec_class().InitREC();
		assertNull(shadowOf(granted).getLastRequestedPermission());
	}

	@Test
	public void levelRecordPlayAndFiles() throws Exception
	{
		rec_class rec = new rec_class();
		assertEquals(0, rec.getAmlitude(), 0);
		rec.startListening();
		// Robolectric's recorder reports a max amplitude of 0
		assertEquals(Double.NEGATIVE_INFINITY, rec.getAmlitude(), 0);
		rec.stopRecording();
		// A second stopRecording with nothing running still returns 1.
		assertEquals(1, rec.stopRecording(), 0);
		assertEquals(0, rec.getAmlitude(), 0);

		rec.startRecording("v.3gp");
		assertTrue(logged("rec output = " + activity.getFilesDir().getAbsolutePath() + "/v.3gp"));
		assertEquals(1, rec.stopRecording(), 0);

		assertEquals(1, rec.stopPlaying(), 0);
		rec.startPlaying("a.mp3");
		// A second startPlaying must release the first player (END) and keep playing with the new
		// one.
		rec.startPlaying("a.mp3");
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
		assertEquals(1, rec.isPlaying(), 0);
		rec.stopPlaying();
		assertEquals(0, rec.isPlaying(), 0);

		assertEquals(1, rec.file_Exists("a.mp3"), 0);
		rec.REC_delete("a.mp3");
		assertEquals(0, rec.file_Exists("a.mp3"), 0);
	}

	@Test
	public void subscriptionAskedOfTheLauncher()
	{
		// Each answer gets a fresh launcher. Earlier launchers stay registered and also receive
		// later results, but only the new one is checked.
		for (int answer : new int[] {Activity.RESULT_OK, Activity.RESULT_CANCELED})
		{
			launcherSlave launcher = new launcherSlave();
			activity.extensions.add(launcher);
			launcher.Init();
			// Unlike peek, this removes the request, so the next round sees only its own
			// launcher's request.
			ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
			assertEquals(".subscription.CHECK", request.intent.getAction());
			assertEquals(0, launcher.getSubscribeStatus(), 0);
			// The result goes through RunnerActivity.onActivityResult to every registered
			// extension. The extra carries status 2.
			shadowOf(activity).receiveResult(request.intent, answer, new Intent().putExtra("status", 2));
			// RESULT_OK takes the status from the extra (2). A cancel gives -1 whatever the extra
			// holds.
			assertEquals(answer == Activity.RESULT_OK ? 2 : -1, launcher.getSubscribeStatus(), 0);
		}
	}

	@Test
	public void subscriptionFromTheStartIntent()
	{
		// The new activity becomes CurrentActivity, and its start intent already carries status 3.
		// The launcher is expected to read it without sending a request.
		Robolectric.buildActivity(RunnerActivity.class, new Intent().putExtra("status", 3)).setup();
		launcherSlave launcher = new launcherSlave();
		launcher.Init();
		assertEquals(3, launcher.getSubscribeStatus(), 0);
		assertNull(shadowOf(RunnerActivity.CurrentActivity).getNextStartedActivityForResult());
	}

	List<Notification> notifications()
	{
		return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void pushWhileTheGameRuns() throws Exception
	{
		gmFirebaseMessagingService push = Robolectric.setupService(gmFirebaseMessagingService.class);
		push.onNewToken("t1");
		assertTrue(logged("GCMPushResult t1 0 true"));
		push.onMessageReceived(new RemoteMessage.Builder("g").addData("ntf_title", "T").build());
		// While the game runs, the message's data map reaches the game as text with type 1, and no
		// notification is posted.
		assertTrue(logged("GCMPushResult {ntf_title=T} 1 true"));
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void pushStoredAndShownWhenPausedOrNotRunning()
	{
		gmFirebaseMessagingService push = Robolectric.setupService(gmFirebaseMessagingService.class);
		runner.pause();
		push.onMessageReceived(new RemoteMessage.Builder("g").addData("ntf_title", "T").addData("ntf_message", "M").build());
		Notification shown = notifications().get(0);
		assertEquals("T", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("M", shown.extras.getString(Notification.EXTRA_TEXT));
		// Tapping the notification must open RunnerActivity.
		assertEquals(RunnerActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals(1, activity.getSharedPreferences("fcmPush", 0).getInt("type", 0));

		// With no current activity the game counts as not running. The token is not passed on, and
		// the message is stored as its map text.
		RunnerActivity.CurrentActivity = null;
		push.onNewToken("t2");
		assertTrue(ShadowLog.getLogsForTag("yoyo").stream().noneMatch(item -> item.msg.contains("t2")));
		push.onMessageReceived(new RemoteMessage.Builder("g").addData("ntf_message", "M").build());
		assertEquals("{ntf_message=M}", activity.getSharedPreferences("fcmPush", 0).getString("message", null));
		// A missing ntf_title gives an empty title. Index 0 is this newest notification, because
		// the fixed id replaced the earlier one.
		assertEquals("", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
	}
}
