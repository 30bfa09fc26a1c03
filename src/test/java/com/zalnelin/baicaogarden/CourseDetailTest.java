/*
 * Covers the course detail screen: its shortened description, its related courses, its video
 * player in each state, playback from a local file once downloaded, the catalogue reached from the
 * detail, and the downloads list with deletion. open() builds the detail for an int courseId and
 * waits for the course title, and catalogue() goes through the detail's "目录" button, so each flow
 * starts from a loaded detail. Downloads pass through FileDownloader and CatalogueDBUtil, and the
 * tests check both the screen and those stores.
 */
package com.zalnelin.baicaogarden;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnelin.baicaogarden.db.CatalogueDBUtil;
import com.zalnelin.baicaogarden.dialog.MyDialog;
import com.zalnelin.baicaogarden.model.CourseDetail;
import com.zalnelin.baicaogarden.ui.CatalogueActivity;
import com.zalnelin.baicaogarden.ui.CourseDetailActivity;
import com.zalnelin.baicaogarden.ui.DownloaderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.wlf.filedownloader.FileDownloader;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Course detail with its player, the catalogue and the downloads.
 */
public class CourseDetailTest extends AppTest {
    /**
     * The collapsed description shows only the first 39 characters of this text, so it must stay
     * longer than 39 characters for the expand and collapse checks to mean anything.
     */
    private static final String LONG_DESC = "人与自然、人体各部分之间是一个统一的整体，本讲从天人相应讲到形神合一，再讲整体观念在诊断与治疗中的运用。";

    private static CourseDetailActivity open(int courseId) {
        // courseId is put as an int here, unlike the string ids used by the company screens.
        Intent intent = new Intent().putExtra("courseId", courseId);
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
        idleUntil(() -> texts(detail).contains("整体观念"));
        return detail;
    }

    @Test
    public void detailShowsTheCourseCutsALongDescriptionAndARelatedCourseSwitches() {
        CourseDetailActivity detail = open(1);
        assertTrue(texts(detail).contains("主讲人：张明"));
        assertTrue(texts(detail).contains("简介：" + LONG_DESC.substring(0, 39)));
        // more_img expands the description to the full text and more_img1 collapses it back, and
        // the shortened form must disappear while the text is expanded.
        detail.findViewById(R.id.more_img).performClick();
        assertTrue(texts(detail).contains("简介：" + LONG_DESC));
        assertFalse(texts(detail).contains("简介：" + LONG_DESC.substring(0, 39)));
        detail.findViewById(R.id.more_img1).performClick();
        assertTrue(texts(detail).contains("简介：" + LONG_DESC.substring(0, 39)));

        ViewGroup related = (ViewGroup) detail.findViewById(R.id.course_box);
        // course_box has 6 children both before and after switching, so choosing a related course
        // reloads this same activity in place without adding rows.
        assertEquals(6, related.getChildCount());
        click(detail, "阴阳五行学说");
        idleUntil(() -> texts(detail).contains("阴阳学说"));
        assertTrue(texts(detail).contains("简介：阴阳的对立、互根、消长与转化。"));
        assertEquals(6, related.getChildCount());
        assertTrue(texts(detail).contains("中医基础理论入门"));
    }

    @Test
    public void playButtonPlaysAndThePlayerSwitchesPagesClosesAndFinishes() {
        CourseDetailActivity detail = open(1);
        View player = detail.findViewById(R.id.video_player_item_1);
        click(detail, "播放");
        assertEquals(View.VISIBLE, player.getVisibility());
        // The URI is the server's video for course 1, because nothing has been downloaded in this
        // test.
        assertEquals(server.url() + "/video/11.mp4", shadowOf(videoView(detail)).getVideoURIString());
        assertTrue(videoView(detail).isPlaying());
        click(detail, "暂停");
        assertFalse(videoView(detail).isPlaying());

        // Full screen asks for landscape and hides intro_box, and "缩小" undoes both.
        click(detail, "全屏");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, detail.getRequestedOrientation());
        assertEquals(View.GONE, detail.findViewById(R.id.intro_box).getVisibility());
        click(detail, "缩小");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, detail.getRequestedOrientation());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.intro_box).getVisibility());

        // Calls the completion listener directly to simulate the end of playback, which must hide
        // the player.
        shadowOf(videoView(detail)).getOnCompletionListener().onCompletion(null);
        assertEquals(View.GONE, player.getVisibility());
        click(detail, "播放");
        click(detail, "全屏");
        // Closing from full screen must hide the player, return to portrait and show play_btn
        // again, all in one step.
        click(detail, "关闭");
        assertEquals(View.GONE, player.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, detail.getRequestedOrientation());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.play_btn).getVisibility());
    }

    @Test
    public void aDownloadedVideoPlaysFromItsLocalFile() {
        Robolectric.buildActivity(CourseDetailActivity.class).setup();
        String url = server.url() + "/video/11.mp4";
        FileDownloader.start(url);
        // Waits for status 5, the same value the catalogue test waits for before it reads the
        // finished file.
        idleUntil(() -> FileDownloader.getDownloadFile(url).getStatus() == 5);
        CourseDetailActivity detail = open(1);
        click(detail, "播放");
        // Once the download is finished, playback uses the local file path instead of the server
        // URL.
        assertEquals(FileDownloader.getDownloadFile(url).getFilePath(), shadowOf(videoView(detail)).getVideoURIString());
    }

    /** Opens course 1's catalogue from its detail. */
    private static CatalogueActivity catalogue() {
        CourseDetailActivity detail = open(1);
        click(detail, "目录");
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(CatalogueActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CatalogueActivity.class, intent).setup().get();
    }

    @Test
    public void catalogueListsTheVideosARowOpensItsVideoAndDownloadSavesAndStarts() {
        CatalogueActivity catalogue = catalogue();
        ListView list = (ListView) catalogue.findViewById(R.id.list_view);
        assertEquals(2, list.getCount());
        list.getChildAt(1).performClick();
        Intent video = shadowOf(catalogue).getNextStartedActivity();
        // The row passes its video as a Serializable CourseDetail under "model", and that video's
        // title is what the detail shows.
        assertEquals("辨证论治", ((CourseDetail) video.getSerializableExtra("model")).video_title);
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, video).setup().get();
        assertTrue(texts(detail).contains("辨证论治"));

        View download = list.getChildAt(0).findViewById(R.id.downloader_btn);
        download.performClick();
        String url = server.url() + "/video/11.mp4";
        // After a tap, the button's background is the downloader_select image.
        assertEquals(R.mipmap.downloader_select, shadowOf(download.getBackground()).getCreatedFromResId());
        assertNotNull(FileDownloader.getDownloadFile(url));
        // A tap also saves the row as exactly one draft record that holds the video's title and
        // URL.
        List<CourseDetail> saved = CatalogueDBUtil.getInstance(catalogue).queryDraftModel();
        assertEquals(1, saved.size());
        assertEquals("整体观念", saved.get(0).video_title);
        assertEquals(url, saved.get(0).video_url);
        idleUntil(() -> FileDownloader.getDownloadFile(url).getStatus() == 5);
        // The finished file must be the same length as stubs/files/video.mp4, which the server
        // sends for this URL.
        assertEquals(new File("stubs/files/video.mp4").length(), new File(FileDownloader.getDownloadFile(url).getFilePath()).length());
    }

    @Test
    public void downloadsShowTitlesAndStatusAndDeleteAsksThenRemovesOneOfTwo() {
        CatalogueActivity catalogue = catalogue();
        ListView videos = (ListView) catalogue.findViewById(R.id.list_view);
        videos.getChildAt(0).findViewById(R.id.downloader_btn).performClick();
        videos.getChildAt(1).findViewById(R.id.downloader_btn).performClick();
        DownloaderActivity downloads = Robolectric.buildActivity(DownloaderActivity.class).setup().get();
        ListView list = (ListView) downloads.findViewById(R.id.lvDownloadFileList);
        assertEquals(2, list.getCount());
        // Both rows must read "下载完成" before deletion is tried, so the files exist on disk.
        idleUntil(() -> texts(downloads).stream().filter("下载完成"::equals).count() == 2);
        assertTrue(texts(downloads).contains("整体观念"));
        assertTrue(texts(downloads).contains("辨证论治"));
        String first = server.url() + "/video/11.mp4";
        File firstFile = new File(FileDownloader.getDownloadFile(first).getFilePath());

        list.getChildAt(0).performClick();
        MyDialog ask = (MyDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要删除？", ((TextView) ask.findViewById(R.id.content_text)).getText());
        // Cancelling leaves both downloads in place.
        ask.findViewById(R.id.cancle_btn).performClick();
        settle();
        assertEquals(2, list.getCount());

        list.getChildAt(0).performClick();
        // Presses sure on the dialog object captured by the first tap, so this step relies on the
        // second tap showing that same MyDialog.
        ask.findViewById(R.id.sure_btn).performClick();
        idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Deleting the first row removes both its download record and its file, while the second
        // download and its row stay.
        assertNull(FileDownloader.getDownloadFile(first));
        assertFalse(firstFile.exists());
        assertNotNull(FileDownloader.getDownloadFile(server.url() + "/video/12.mp4"));
        assertEquals(1, list.getCount());
        assertTrue(texts(downloads).contains("辨证论治"));
    }
}
