package kr.co.calvedor.userfront.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import backend.ShopBackend;
import kr.co.calvedor.userfront.Host;
import kr.co.calvedor.userfront.R;
import kr.co.calvedor.userfront.common.Const;

/** Jobs 8 and 12: the voice and picture review, recorded, picked and uploaded to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

	private ShopBackend backend;
	/**
	 * Temp directory the backend writes uploads into; the upload test reads files back from it.
	 */
	private File store;
	private WebActivity web;
	private WebView view;
	/**
	 * The WebViewClient WebActivity installed; calling shouldOverrideUrlLoading on it imitates the
	 * page navigating to a custom URL.
	 */
	private WebViewClient client;

	@Before
	public void setUp() throws Exception {
		store = Files.createTempDirectory("review").toFile();
		backend = new ShopBackend(0, store, Map.of());
		Host.prefs().put("serverValue", "http://127.0.0.1:" + backend.getPort() + "/svc");
		// Removes any recording left by an earlier test so each test starts without an mp3.
		new File(Const.RECORD_FILE_PATH).delete();
		web = Host.open(WebActivity.class);
		view = (WebView) web.findViewById(R.id.web_view);
		client = shadowOf(view).getWebViewClient();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/**
	 * If the URL caused no load, this returns whatever was loaded before.
	 */
	private String page(String url) {
		client.shouldOverrideUrlLoading(view, url);
		return shadowOf(view).getLastLoadedUrl();
	}

	private static void touch(View view, int action) {
		// Event at (0, 0) with zero times; the record button is expected to react to the action
		// alone.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	private static int background(View view) {
		// Resource id the background came from, used to tell the play and pause states apart.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private ShadowActivity.IntentForResult openRecord() {
		page("ufpocket://addReviewAudio");
		ShadowActivity.IntentForResult record = shadowOf(web).getNextStartedActivityForResult();
		// The request code must be RECORD_RESULTCODE for the result to reach the recording branch
		// of WebActivity.
		assertEquals(Const.RECORD_RESULTCODE, record.requestCode);
		return record;
	}

	@Test
	public void recordingMakesAnMp3ThatConfirmsIntoTheWebScreen() throws Exception {
		ShadowActivity.IntentForResult started = openRecord();
		// RECORDTYPE is 1 when no audio is kept; after a confirmed recording the next open passes
		// 2, as the end of this test checks.
		assertEquals(1, started.intent.getIntExtra("RECORDTYPE", 0));
		RecordActivity record = Robolectric.buildActivity(RecordActivity.class, started.intent).setup().get();
		View button = record.findViewById(R.id.button_record);
		View confirm = record.findViewById(R.id.button_confirm);
		assertEquals(false, confirm.isClickable());

		// The microphone: a 440 Hz tone at 8 kHz, delivered in real time.
		ShadowAudioRecord.setSourceProvider(audioRecord -> new ShadowAudioRecord.AudioRecordSource() {
			// Sample counter kept across calls so the sine continues without a jump.
			private int t;

			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				// At most 800 samples per call with a 100 ms sleep gives 8000 samples per second,
				// the tone's 8 kHz rate, so recorded length follows wall time.
				int n = Math.min(size, 800);
				for (int i = 0; i < n; i++, t++) {
					data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * t / 8000.0));
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return n;
			}
		});
		// Holding the button for 1.5 s records; idling the main looper for 1 s lets the
		// description update, expected to show 1.
		touch(button, MotionEvent.ACTION_DOWN);
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(String.format(record.getString(R.string.record_insert_description), 1),
				((android.widget.TextView) record.findViewById(R.id.record_description)).getText().toString());
		touch(button, MotionEvent.ACTION_UP);

		File mp3 = new File(Const.RECORD_FILE_PATH);
		long[] size = {-1};
		// The file is written off the main thread; the loop waits until its length is non-zero and
		// the same on two polls running.
		Host.runUntil(() -> {
			long now = mp3.length();
			boolean stable = now > 0 && now == size[0];
			size[0] = now;
			return stable;
		});
		byte[] bytes = Files.readAllBytes(mp3.toPath());
		// About 1.5 s at 32 kbps is roughly 6000 bytes, hence the 3000 to 20000 range; the first
		// eleven bits all set is the MP3 frame sync.
		assertTrue("frames of about 1.5 s at 32 kbps", bytes.length > 3000 && bytes.length < 20000);
		assertTrue("MP3 frame sync", (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xE0) == 0xE0);
		assertEquals(R.drawable.btn_play, background(button));
		assertEquals(View.VISIBLE, record.findViewById(R.id.layout_record_again).getVisibility());
		assertTrue(confirm.isClickable());

		// ShadowMediaPlayer needs media info for the file's data source, here 2000 ms long, to
		// prepare it for playback.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(record, Uri.fromFile(mp3)), new ShadowMediaPlayer.MediaInfo(2000, 0));
		// Each DOWN now toggles playback: the first shows the pause icon, the second the play icon
		// again.
		touch(button, MotionEvent.ACTION_DOWN);
		assertEquals(R.drawable.btn_pause, background(button));
		touch(button, MotionEvent.ACTION_DOWN);
		assertEquals(R.drawable.btn_play, background(button));

		confirm.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());
		assertTrue(record.isFinishing());
		// A RESULT_OK result makes the page get regAudioFlag('Y') and the activity keep
		// RECORD_FILE_PATH as its audio path.
		shadowOf(web).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertEquals("javascript:window.ufpocket.regAudioFlag('Y')", shadowOf(view).getLastLoadedUrl());
		assertEquals(Const.RECORD_FILE_PATH, web.getAudioFilePath());
		assertEquals(2, openRecord().intent.getIntExtra("RECORDTYPE", 0));
	}

	@Test
	public void recordAgainCancelAndDelete() throws Exception {
		// RECORDTYPE 2 opens the screen for an existing recording; confirm there ends with
		// RECORD_DELETE_RESULT and the button tag "tagReviewRecord".
		Intent play = new Intent(web, RecordActivity.class).putExtra("RECORDTYPE", 2);
		RecordActivity record = Robolectric.buildActivity(RecordActivity.class, play).setup().get();
		record.findViewById(R.id.button_confirm).performClick();
		assertEquals(Const.RECORD_DELETE_RESULT, shadowOf(record).getResultCode());
		assertEquals("tagReviewRecord", record.findViewById(R.id.button_record).getTag());

		record = Robolectric.buildActivity(RecordActivity.class, play).setup().get();
		// Record again also sets RECORD_DELETE_RESULT, and cancel afterwards finishes the screen.
		record.findViewById(R.id.layout_record_again).performClick();
		assertEquals(Const.RECORD_DELETE_RESULT, shadowOf(record).getResultCode());
		record.findViewById(R.id.button_cancel).performClick();
		assertTrue(record.isFinishing());

		web.setAudioFilePath(Const.RECORD_FILE_PATH);
		// A delete result clears the audio path and tells the page regAudioFlag('N').
		shadowOf(web).receiveResult(openRecord().intent, Const.RECORD_DELETE_RESULT, null);
		assertEquals("javascript:window.ufpocket.regAudioFlag('N')", shadowOf(view).getLastLoadedUrl());
		assertEquals("", web.getAudioFilePath());

		web.setAudioFilePath(Const.RECORD_FILE_PATH);
		// The record type follows the stored audio path: 2 while it is set, 1 once delReviewAudio
		// has cleared it.
		assertEquals(2, openRecord().intent.getIntExtra("RECORDTYPE", 0));
		page("ufpocket://delReviewAudio");
		assertEquals(1, openRecord().intent.getIntExtra("RECORDTYPE", 0));
	}

	@Test
	public void pickedPictureAndRecordingAreUploaded() throws Exception {
		page("ufpocket://addReviewImage");
		ShadowActivity.IntentForResult pick = shadowOf(web).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The picker uses ACTION_PICK with RESULT_CODE_GALLARY as its request code.
		assertEquals(Const.RESULT_CODE_GALLARY, pick.requestCode);
		Uri picked = Uri.parse("content://media/external/images/media/7");
		byte[] picture = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
		// Registers the bytes behind the picked URI; the activity copies them to a local file
		// whose path getImageFilePath returns.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(picture));
		shadowOf(web).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals("javascript:window.ufpocket.regImageFlag('Y')", shadowOf(view).getLastLoadedUrl());
		assertArrayEquals(picture, Files.readAllBytes(new File(web.getImageFilePath()).toPath()));
		String image = web.getImageFilePath();

		byte[] audio = {(byte) 0xFF, (byte) 0xE3, 9, 9};
		// Writes a four-byte file where recordings go; the upload must send its bytes unchanged.
		new File(Const.USERFRONT_DIRECTORY).mkdirs();
		Files.write(new File(Const.RECORD_FILE_PATH).toPath(), audio);
		web.setAudioFilePath(Const.RECORD_FILE_PATH);

		// Uploading for id 7 stores both files under "7-1/" and returns code "0000" with both
		// paths, slashes escaped as "\/"; the audio path is cleared afterwards.
		page("ufpocket://regReviewData=7");
		Host.runUntil(() -> shadowOf(view).getLastLoadedUrl().contains("returnFilePath"));
		assertEquals("javascript:window.ufpocket.returnFilePath(\"0000\", \"7-1\\/front_review_image.jpg\", \"7-1\\/front_review_audio.mp3\")",
				shadowOf(view).getLastLoadedUrl());
		assertArrayEquals(picture, Files.readAllBytes(new File(store, "7-1/front_review_image.jpg").toPath()));
		assertArrayEquals(audio, Files.readAllBytes(new File(store, "7-1/front_review_audio.mp3").toPath()));
		assertEquals("", web.getAudioFilePath());

		page("ufpocket://delReviewImage");
		assertEquals("javascript:window.ufpocket.regImageFlag('N')", shadowOf(view).getLastLoadedUrl());
		assertEquals("", web.getImageFilePath());

		// delReviewAudio drops the voice and keeps the picture; resetReviewFile drops both.
		web.setImageFilePath(image);
		// With both paths set again, delReviewAudio drops only the voice before the next upload.
		web.setAudioFilePath(Const.RECORD_FILE_PATH);
		page("ufpocket://delReviewAudio");
		page("ufpocket://regReviewData=7");
		// A second upload for the same id goes to "7-2/", and the audio entry is empty.
		Host.runUntil(() -> shadowOf(view).getLastLoadedUrl().contains("7-2"));
		assertEquals("javascript:window.ufpocket.returnFilePath(\"0000\", \"7-2\\/front_review_image.jpg\", \"\")",
				shadowOf(view).getLastLoadedUrl());
		web.setAudioFilePath(Const.RECORD_FILE_PATH);
		// After resetReviewFile there are no files; the "8000" reply comes back at once, so page
		// returns it without waiting.
		page("ufpocket://resetReviewFile");
		assertEquals("javascript:window.ufpocket.returnFilePath(\"8000\", \"\", \"\")", page("ufpocket://regReviewData=7"));
	}

	@Test
	public void uploadErrorPaths() throws Exception {
		// With no files set at all, the same immediate "8000" reply.
		assertEquals("javascript:window.ufpocket.returnFilePath(\"8000\", \"\", \"\")", page("ufpocket://regReviewData=7"));

		int closedPort;
		// Binding port 0 and closing the socket leaves a port with nothing listening, so the
		// upload connection fails and the page gets code "900".
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		Host.prefs().put("serverValue", "http://127.0.0.1:" + closedPort + "/svc");
		// An empty temp file is enough to make the upload attempt a request.
		web.setImageFilePath(Files.createTempFile("pic", ".jpg").toString());
		page("ufpocket://regReviewData=7");
		Host.runUntil(() -> shadowOf(view).getLastLoadedUrl().contains("900"));
		assertEquals("javascript:window.ufpocket.returnFilePath(\"900\", \"\", \"\")", shadowOf(view).getLastLoadedUrl());
	}
}
