/*
 * Checks FileUtils inside the data_statistic directory: writes that never overwrite, the search
 * for the next free numbered name, and delete. It also checks the daily index kept through
 * CountBean, and Md5Utils against the known MD5 digest of "abc".
 */
package telvenex.telvenex.telvenex.telvenex.telvenex.dilireba;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.xiaomi.gamecenter.gamesdk.datasdk.bean.CountBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DataFilesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void writesThroughATempFileKeepsTheDailyIndexAndFindsTheNextFreeName() throws Exception {
        FileUtils.createDataDir(app);
        File dir = new File(app.getFilesDir(), "data_statistic");
        FileUtils.writeFile("data_statistic", "3.txt", "first");
        assertArrayEquals(new String[] {"3.txt"}, dir.list());
        // A second write to an existing name leaves the first content in place.
        FileUtils.writeFile("data_statistic", "3.txt", "second");
        assertEquals("first", Files.readString(new File(dir, "3.txt").toPath()));
        FileUtils.writeFile("data_statistic", "4.txt", "x");
        // With 3.txt and 4.txt taken, a search from 3 returns 5.txt; a search from 1 returns 1.txt
        // because that name is free.
        assertEquals("5.txt", FileUtils.getAvailableFilePath("data_statistic", 3));
        assertEquals("1.txt", FileUtils.getAvailableFilePath("data_statistic", 1));
        assertTrue(FileUtils.deleteFile(new File(dir, "4.txt").getPath()));
        // deleteFile returns true for a file and false for a directory.
        assertFalse(FileUtils.deleteFile(dir.getPath()));

        // With no saved count the index is 1; a count saved for today returns its 7, and one dated
        // another day falls back to 1.
        assertEquals(1, FileUtils.getSavedIndex(app));
        FileUtils.saveCount(app, new CountBean(DateUtils.getDate(), 7));
        assertEquals(7, FileUtils.getSavedIndex(app));
        FileUtils.saveCount(app, new CountBean("2000-01-01", 7));
        assertEquals(1, FileUtils.getSavedIndex(app));
    }

    @Test
    public void md5Hashes() {
        byte[] abc = "abc".getBytes(StandardCharsets.UTF_8);
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.md5Hex(abc));
        // The 16-character form is characters 8 to 24 of the 32-character hex digest.
        assertEquals("3cd24fb0d6963f7d", Md5Utils.md5Hex16(abc));
        assertTrue(Md5Utils.isEqual(Md5Utils.md5(abc), Md5Utils.md5("abc".getBytes(StandardCharsets.UTF_8))));
        assertFalse(Md5Utils.isEqual(Md5Utils.md5(abc), Md5Utils.md5(new byte[0])));
        // The raw digest's first four bytes match the hex prefix 90015098.
        assertArrayEquals(new byte[] {(byte) 0x90, 0x01, 0x50, (byte) 0x98}, Arrays.copyOf(Md5Utils.md5(abc), 4));
    }
}
