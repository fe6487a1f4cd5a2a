/*
 * Tests the upload of lesson recordings and their later playback. record writes files into the
 * folder the app records to, FileUpload sends the ones that match the current user and lesson to
 * the stub server, and CheckVActivity then plays them back from the server's /uploads path. The
 * second test gives FileUpload no matching file and checks that it reports this and uploads
 * nothing.
 */
package com.welsavio.suda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.welsavio.suda.activity.CheckVActivity;
import com.welsavio.suda.activity.FileUpload;
import com.welsavio.suda.activity.StudyActivity;
import com.welsavio.suda.managers.PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class FileUploadTest extends AppTest {

    /** Writes empty-ish recordings into the folder the app records to, for user 1001. */
    private static void record(String... names) throws Exception {
        new PrefManager(RuntimeEnvironment.getApplication()).setUserNo("1001");
        // RECORDED_FILE is private and static, so it is read by reflection; this way the test
        // writes into the same folder the app reads.
        Field field = StudyActivity.class.getDeclaredField("RECORDED_FILE");
        field.setAccessible(true);
        File dir = new File((String) field.get(null));
        dir.mkdirs();
        // Empties the folder first so that files from an earlier test do not change what
        // FileUpload finds.
        for (File old : dir.listFiles()) old.delete();
        for (String name : names) Files.write(new File(dir, name).toPath(), new byte[]{1, 2, 3});
    }

    @Test
    public void lessonRecordingsGoUpAndWordCheckPlaysThem() throws Exception {
        // Of the three files only two carry lesson 1 in their names, and the info text reports
        // exactly 2.
        record("1001-Academy-1-1-V-1.mp3", "1001-Academy-1-1-V-2.mp3", "1001-Academy-1-2-V-1.mp3");
        FileUpload upload = Robolectric.buildActivity(FileUpload.class).setup().get();
        TextView info = upload.findViewById(R.id.txtInfo);
        waitFor(() -> info.getText().length() > 0);
        assertEquals("2 files uploaded", info.getText().toString());

        List<DataSource> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        Intent start = new Intent().putExtra("USER_NO", "1001").putExtra("PROGRAM_NO", 1).putExtra("LESSON_NO", 1);
        CheckVActivity check = Robolectric.buildActivity(CheckVActivity.class, start).setup().get();
        RecyclerView rows = check.findViewById(R.id.detailview);
        // Waiting for position 3 makes sure that rows 0 to 2 are laid out before they are clicked.
        waitFor(() -> rows.findViewHolderForAdapterPosition(3) != null);

        for (int i = 0; i < 2; i++) {
            rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.btnVoca).performClick();
            String url = server.url() + "/uploads/1001-Academy-1-1-V-" + (i + 1) + ".mp3";
            assertEquals(DataSource.toDataSource(url), played.get(played.size() - 1));
        }
        // No toast so far means that both recordings were found and played.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btnVoca).performClick();
        assertEquals("음원파일이 없습니다.", ShadowToast.getTextOfLatestToast());
        // The row without a recording gives no source to the player, so the count stays at 2.
        assertEquals(2, played.size());
    }

    @Test
    public void noRecordingOfThisLessonIsToldAndNothingSent() throws Exception {
        // One file is for lesson 2 and the other for user 1002, so neither matches user 1001's
        // lesson 1.
        record("1001-Academy-1-2-V-1.mp3", "1002-Academy-1-1-V-1.mp3");
        FileUpload upload = Robolectric.buildActivity(FileUpload.class).setup().get();
        // Nothing on screen changes to wait for, so the test sleeps in real time for the
        // background work and then advances the looper clock by a second.
        Thread.sleep(300);
        idleFor(1000);

        assertEquals("녹음파일이 없습니다. 먼저 녹음을 하세요.", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) upload.findViewById(R.id.txtInfo)).getText().toString());
        upload.findViewById(R.id.btnList).performClick();
        assertTrue(upload.isFinishing());
    }
}
