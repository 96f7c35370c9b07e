/*
 * Runs Robolectric tests over asking and answering in the Q&A flow. A question is typed on
 * PublishActivity, photos or a video are added through pickers answered by the test, and the post
 * is checked by searching the HTML of the questions list. Answers go from a tool item's answer bar
 * to VideoAudioActivity, then PublishVideoActivity, then a dialog whose choice decides the next
 * screen. cameras must run before any recording screen opens, so that a back camera exists;
 * answerBar and the video test call it first.
 */
package com.calberia.huangshan.activity;

import static com.calberia.huangshan.Screens.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import com.calberia.huangshan.Screens;
import com.calberia.huangshan.album.AlbumActivity;
import com.calberia.huangshan.album.PreviewActivity;
import com.calberia.huangshan.entity.Login;
import com.calberia.huangshan.utils.Preferences;
import com.edu.artexam.R;
import com.valnofen.landscapevideocapture.VideoCaptureActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** J21 to J24: the Q&A tab, asking with text, photos or a video, answering by video or audio. */
@RunWith(RobolectricTestRunner.class)
public class QuestionTest {

	@BeforeClass
	public static void serve() {
		Screens.serve();
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * The questions list the tests search for posted text, image names and video links.
	 */
	static String questionsPage() throws Exception {
		return Screens.http("http://php.exam-app.example/api/questions_list.php", null);
	}

	/**
	 * Writes the name's UTF-8 bytes as the file's content in the cache directory, replacing any
	 * file of that name; "shot.png", for example, holds the eight bytes of its own name.
	 */
	static File file(String name) throws Exception {
		File f = new File(app().getCacheDir(), name);
		Files.write(f.toPath(), name.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	/** Answers the picker that a started last with this file. */
	static void pick(Activity a, File f) {
		// If a started nothing for a result, the lookup returns null and this throws
		// NullPointerException.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
	}

	/**
	 * Signs in the fixed account first, so every ask starts logged in; an empty text leaves the
	 * edit empty.
	 */
	static PublishActivity ask(String text) throws Exception {
		Screens.signIn(app(), "13800000001", "123456");
		PublishActivity ask = Screens.start(PublishActivity.class, new Intent());
		Screens.type(ask, R.id.content_edit, text);
		return ask;
	}

	/**
	 * The screen finishing is taken as the post having gone through.
	 */
	static void publish(Activity a) {
		a.findViewById(R.id.right_tv).performClick();
		Screens.until(a::isFinishing);
	}

	/**
	 * The tab's web view loads the questions list. Asking without a login toasts and opens
	 * LoginActivity, and after signing in the same button opens PublishActivity.
	 */
	@Test
	public void qaTabShowsQuestionsAndAskNeedsLogin() throws Exception {
		MainActivity main = Screens.tab(R.id.live_tab_tv);
		assertEquals("http://php.exam-app.example/api/questions_list.php",
				Screens.loaded(main, R.id.web_view));
		main.findViewById(R.id.ask_tv).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), Screens.started(main));
		Screens.signIn(app(), "13800000001", "123456");
		main.findViewById(R.id.ask_tv).performClick();
		assertEquals(PublishActivity.class.getName(), Screens.started(main));
	}

	@Test
	public void textAloneIsPostedAndEmptyTextIsTold() throws Exception {
		PublishActivity ask = ask("");
		ask.findViewById(R.id.right_tv).performClick();
		assertEquals("请填写提问内容。", ShadowToast.getTextOfLatestToast());
		Screens.type(ask, R.id.content_edit, "编导考试要带什么？");
		publish(ask);
		assertTrue(questionsPage().contains("编导考试要带什么？"));
	}

	@Test
	public void photosFromCameraAndAlbumAreUploadedThenPosted() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PublishActivity ask = ask("这两张照片的构图怎么样？");
		ask.findViewById(R.id.choose_pic_img).performClick();
		choose(R.id.camera_tv);
		// The camera writes to the file named in EXTRA_OUTPUT, so a file is copied there and the
		// result carries no data.
		Intent camera = shadowOf(ask).getNextStartedActivityForResult().intent;
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.copy(file("shot.png").toPath(), new File(out.getPath()).toPath());
		shadowOf(ask).receiveResult(camera, Activity.RESULT_OK, null);
		GridView grid = (GridView) ask.findViewById(R.id.photo_grid);
		// One photo gives two grid entries, and item 1 stays null after the album is cancelled.
		assertEquals(2, grid.getAdapter().getCount());
		ask.onAddPath();
		choose(R.id.album_tv);
		Intent album = shadowOf(ask).getNextStartedActivityForResult().intent;
		assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
		shadowOf(ask).receiveResult(album, Activity.RESULT_CANCELED, null);
		assertEquals(null, grid.getAdapter().getItem(1));
		// The cast is unchecked. The request's list is copied, with the camera photo still in it,
		// before album.jpg is added, so the request's own extra stays unchanged.
		ArrayList<String> picked = new ArrayList<>((ArrayList<String>) album.getSerializableExtra("selected_path_extra"));
		picked.add(file("album.jpg").getPath());
		shadowOf(ask).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("selected_path_extra", new ArrayList<>(picked)));
		// Clicking grid position 1 must open the preview with exactly the picked list.
		grid.performItemClick(null, 1, 1);
		Intent preview = shadowOf(ask).getNextStartedActivityForResult().intent;
		assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(picked, preview.getSerializableExtra("selected_path_extra"));
		publish(ask);
		String page = questionsPage();
		// The page must hold the text, the album file name and an image whose name ends in .jpg
		// followed by a width attribute.
		assertTrue(page.contains("这两张照片的构图怎么样？") && page.contains("album.jpg") && page.contains(".jpg\" width"));
	}

	@Test
	public void aRetryAfterAFailedPostUploadsAndPostsAgain() throws Exception {
		PublishActivity ask = ask("第二次才发出去的问题");
		ArrayList<String> picked = new ArrayList<>(Arrays.asList(file("retry.jpg").getPath()));
		// Request code 3 delivers a picked photo directly. The stored session is then made stale,
		// so the first post fails with the login toast.
		ask.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("selected_path_extra", picked));
		Login stale = Preferences.getLogin(app());
		stale.setSessionid("expired");
		Preferences.storeLogin(app(), stale);
		ask.findViewById(R.id.right_tv).performClick();
		Screens.toast("请先登录");
		// After a new sign-in, publishing the same screen must upload and post again.
		Screens.signIn(app(), "13800000001", "123456");
		publish(ask);
		assertTrue(questionsPage().contains("第二次才发出去的问题"));
	}

	@Test
	public void aVideoRecordedOrPickedIsUploadedThenPosted() throws Exception {
		cameras();
		PublishActivity ask = ask("录好的视频");
		ask.findViewById(R.id.choose_video_img).performClick();
		choose(R.id.camera_tv);
		Intent record = shadowOf(ask).getNextStartedActivityForResult().intent;
		// The recording intent is run in VideoCaptureActivity: start, stop, accept. Its result
		// code and intent are then passed back to the ask screen.
		VideoCaptureActivity capture = Screens.start(VideoCaptureActivity.class, record);
		capture.findViewById(R.id.videocapture_record_btn).performClick();
		capture.findViewById(R.id.videocapture_record_btn).performClick();
		capture.findViewById(R.id.videocapture_accept_btn).performClick();
		shadowOf(ask).receiveResult(record, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		assertTrue(ask.findViewById(R.id.thumbnail_layout).isShown());
		publish(ask);
		PublishActivity again = ask("选好的视频");
		again.findViewById(R.id.choose_video_img).performClick();
		choose(R.id.album_tv);
		pick(again, file("picked.mp4"));
		publish(again);
		String page = questionsPage();
		// The page must show the recorded question, a link text following ".mp4", and the picked
		// file's name.
		assertTrue(page.contains("录好的视频") && page.contains(".mp4\">播放") && page.contains("picked.mp4"));
	}

	/** Picks the file as a video: for the ask screen, and for the answer bar's video recorder. */
	@Test
	public void anUnreadableVideoPickedShowsNoFrame() throws Exception {
		// The metadata retriever is set to throw for this path, so frame extraction fails on both
		// screens. The thumbnail layout must still show, and picking on the recorder must not
		// throw.
		File bad = file("bad.mp4");
		ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(bad.getPath()), new RuntimeException("unreadable"));
		PublishActivity ask = ask("坏的视频");
		ask.findViewById(R.id.choose_video_img).performClick();
		choose(R.id.album_tv);
		pick(ask, bad);
		assertTrue(ask.findViewById(R.id.thumbnail_layout).isShown());
		Activity record = answerBar(R.id.record_video_tv);
		record.findViewById(R.id.folder_img).performClick();
		pick(record, bad);
	}

	static void cameras() {
		// Registers camera id 0 as facing back.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
	}

	/**
	 * Signs in, opens the tools list from the movie tab, clicks position 1 and presses answer on
	 * its detail, then picks the recording choice; the next screen is cast to VideoAudioActivity.
	 */
	static VideoAudioActivity answerBar(int choice) throws Exception {
		cameras();
		Screens.signIn(app(), "13800000001", "123456");
		MainActivity main = Screens.tab(R.id.movie_tab_tv);
		main.findViewById(R.id.perform_layout).performClick();
		ToolListActivity list = (ToolListActivity) Screens.next(main);
		ListView rows = Screens.list(list, R.id.list_view);
		Screens.until(() -> Screens.rows(rows) > 0);
		rows.performItemClick(null, 1, 0);
		Activity detail = Screens.next(list);
		detail.findViewById(R.id.answer_question_tv).performClick();
		choose(choice);
		return (VideoAudioActivity) Screens.next(detail);
	}

	/** Records from the answer bar's choice: start, stop, accept. */
	static VideoAudioActivity recorded(int choice) throws Exception {
		VideoAudioActivity record = answerBar(choice);
		Screens.click(record, R.id.start_img);
		Screens.click(record, R.id.start_img);
		Screens.click(record, R.id.accept_img);
		return record;
	}

	/**
	 * The page must contain a fixed prefix followed by the typed title once the dialog with
	 * send_tv shows. The publish screen is returned so the caller can choose in that dialog.
	 */
	static Activity answer(VideoAudioActivity record, String title) throws Exception {
		record.findViewById(R.id.right_tv).performClick();
		PublishVideoActivity publish = (PublishVideoActivity) Screens.next(record);
		Screens.type(publish, R.id.title_edit, title);
		Screens.type(publish, R.id.content_edit, "我的回答");
		publish.findViewById(R.id.right_tv).performClick();
		Screens.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.send_tv) != null);
		assertTrue(questionsPage().contains("《小品：丢失的钱包》 " + title));
		return publish;
	}

	/**
	 * Choosing send_tv after a video answer opens CommonDetailActivity.
	 */
	@Test
	public void aRecordedVideoAnswerIsUploadedAndPosted() throws Exception {
		VideoAudioActivity record = recorded(R.id.record_video_tv);
		Activity publish = answer(record, "视频回答");
		choose(R.id.send_tv);
		assertEquals(CommonDetailActivity.class.getName(), Screens.started(publish));
	}

	/**
	 * Choosing look_tv after an audio answer returns to ToolListActivity. A second answer then
	 * uses a picked .m4a file instead of a recording.
	 */
	@Test
	public void aRecordedOrPickedAudioAnswerIsUploadedAndPosted() throws Exception {
		VideoAudioActivity record = recorded(R.id.record_audio_tv);
		Activity publish = answer(record, "录音回答");
		choose(R.id.look_tv);
		assertEquals(ToolListActivity.class.getName(), Screens.started(publish));
		record = answerBar(R.id.record_audio_tv);
		record.findViewById(R.id.folder_img).performClick();
		pick(record, file("picked.m4a"));
		answer(record, "选的录音");
	}
}
