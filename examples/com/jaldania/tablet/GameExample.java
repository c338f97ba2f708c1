// The runner's part under Robolectric: starts RunnerActivity, creates the extensions, calls each
// extension and the push service as a game's script would and prints what comes back.
package com.jaldania.tablet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Runs under Robolectric, so the activity, media player, recorder, permission requests and
 * notifications are emulated in the JVM. The single test prints what each call returns instead of
 * asserting it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

	// A sound file in the app's files folder, with the length that the device's player reports
	static String addSound(RunnerActivity activity, String name, int ms) throws Exception
	{
		// The file goes in the activity's files folder, the same folder the players are expected
		// to resolve a bare name such as "song.mp3" against.
		File file = new File(activity.getFilesDir(), name);
		// Opening and closing the stream leaves an empty file on disk, so existence checks see it.
		// The length comes from the shadows registered below, not from the file's content.
		new FileOutputStream(file).close();
		String path = file.getAbsolutePath();
		// MediaInfo(ms, 0) gives the length in milliseconds and a preparation delay of 0, so a
		// file prepares at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity.getApplicationContext(), Uri.parse("file://" + path)), new ShadowMediaPlayer.MediaInfo(ms, 0));
		// The retriever returns the duration as a millisecond string. With 3000 this reads back as
		// 3.0 seconds in the length checks.
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
		return path;
	}

	@Test
	public void run() throws Exception
	{
		// Sends Log output to the console, including the "yoyo" lines the engine bridge writes, so
		// the callbacks show up between the section headers.
		ShadowLog.stream = System.out;
		// setup() runs create, start and resume. The activity becomes CurrentActivity and is not
		// suspended when the calls below run.
		ActivityController<RunnerActivity> runner = Robolectric.buildActivity(RunnerActivity.class).setup();
		RunnerActivity activity = runner.get();
		gm_android gm = new gm_android();
		play_url player = new play_url();
		rec_class rec = new rec_class();
		launcherSlave launcher = new launcherSlave();
		// Only the launcher extension is registered, so only it receives the activity results the
		// runner forwards.
		activity.extensions.add(launcher);

		System.out.println("== subscription check");
		launcher.Init();
		// Peeking leaves the request queued. GameTest expects the status to read 0 until a result
		// arrives.
		System.out.println("request sent: " + shadowOf(activity).peekNextStartedActivityForResult().intent + ", status until answered: " + launcher.getSubscribeStatus());
		System.out.println("getPackSign(own package) = " + launcher.getPackSign(activity.getPackageName()));

		System.out.println("== reward callback");
		// The reward line may be logged after trun returns, so the short sleep lets it print
		// before the next header.
		gm.trun(7);
		Thread.sleep(200);

		System.out.println("== play a sound file");
		addSound(activity, "song.mp3", 3000);
		System.out.println("play_mp3_file = " + player.play_mp3_file("song.mp3") + ", status = " + player.get_status() + ", current = " + player.get_current());
		player.stop();
		System.out.println("after stop status = " + player.get_status());

		System.out.println("== stream a sound");
		// Length 5000 ms with a 100 ms preparation delay, so the stream stays unprepared until the
		// main looper's clock moves forward.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost/stream.mp3"), new ShadowMediaPlayer.MediaInfo(5000, 100));
		player.play_mp("http://localhost/stream.mp3");
		System.out.println("status before prepared = " + player.get_status());
		// Advancing the looper 100 ms fires the delayed preparation. GameTest expects status 0
		// before this and 2 after.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		System.out.println("status once prepared = " + player.get_status() + ", current = " + player.get_current());
		player.stop();

		System.out.println("== length in seconds");
		// Both classes report seconds, so the 3000 ms registered for song.mp3 prints as 3.0.
		System.out.println("play_url.get_dur = " + player.get_dur("song.mp3") + ", rec_class.get_dur = " + rec.get_dur("song.mp3"));

		System.out.println("== microphone permission");
		rec.InitREC();
		// The activity has not been granted the microphone, so InitREC is expected to request
		// RECORD_AUDIO.
		System.out.println("asked for: " + String.join(",", shadowOf(activity).getLastRequestedPermission().requestedPermissions));
		rec.AskREC();

		System.out.println("== sound level");
		System.out.println("not listening: " + rec.getAmlitude());
		rec.startListening();
		// GameTest expects negative infinity here, because the emulated recorder's maximum
		// amplitude is 0.
		System.out.println("listening (Robolectric's recorder hears nothing): " + rec.getAmlitude());
		rec.stopRecording();

		System.out.println("== record to a file");
		rec.startRecording("voice.3gp");
		System.out.println("stopRecording = " + rec.stopRecording());

		System.out.println("== play a recording back");
		// The recording is empty under Robolectric. addSound recreates the file and registers a
		// 2000 ms length so startPlaying can prepare it.
		addSound(activity, "voice.3gp", 2000);
		rec.startPlaying("voice.3gp");
		System.out.println("isPlaying = " + rec.isPlaying());
		System.out.println("stopPlaying = " + rec.stopPlaying() + ", isPlaying = " + rec.isPlaying());

		System.out.println("== recording files");
		System.out.println("file_Exists = " + rec.file_Exists("voice.3gp"));
		rec.REC_delete("voice.3gp");
		System.out.println("after REC_delete file_Exists = " + rec.file_Exists("voice.3gp"));

		System.out.println("== new token");
		gmFirebaseMessagingService push = Robolectric.setupService(gmFirebaseMessagingService.class);
		push.onNewToken("token-1");

		System.out.println("== message, game in front");
		RemoteMessage message = new RemoteMessage.Builder("game@fcm").addData("ntf_title", "Jaldania").addData("ntf_message", "The harvest is ready").build();
		push.onMessageReceived(message);
		System.out.println("== message, game paused");
		// Pausing sets mbAppSuspended, which sends the same message down the stored-and-notified
		// path instead of to the game.
		runner.pause();
		push.onMessageReceived(message);
		// Index 0 is the one notification there is, since the message received while the game was
		// in front posted none.
		Notification shown = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		System.out.println("notification: " + shown.extras.getString(Notification.EXTRA_TITLE) + " / " + shown.extras.getString(Notification.EXTRA_TEXT));
		System.out.println("stored: " + activity.getSharedPreferences("fcmPush", 0).getAll());
		runner.resume();

		System.out.println("== end the game");
		// GameTest expects the activity to be finishing after game_end.
		gm.game_end();
		System.out.println("finishing = " + activity.isFinishing());
	}
}
