/*
 * Zips one small JSON file into export.zip with ZipUtils.zipFiles, extracts it with ZipUtils.unzip
 * into a separate folder, and checks that the extracted copy exists and matches the source byte
 * for byte.
 */
package com.beltevik.trekright.helpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilsTest {

    /**
     * TemporaryFolder makes a fresh folder before each test and deletes it afterwards, so
     * export.zip and the out folder never carry over between runs.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void zippedFilesUnzipUnchanged() throws Exception {
        File data = tmp.newFile("data.json");
        Files.write(data.toPath(), "{\"notes\":[]}".getBytes("UTF-8"));
        File zip = new File(tmp.getRoot(), "export.zip");

        ZipUtils.zipFiles(Arrays.asList(data), zip);
        File out = tmp.newFolder("out");
        ZipUtils.unzip(zip, out);

        // The test looks the file up by its bare name under out, so it expects zipFiles to store
        // each file under its own name with no directory prefix.
        File back = new File(out, "data.json");
        assertTrue(back.exists());
        assertArrayEquals(Files.readAllBytes(data.toPath()), Files.readAllBytes(back.toPath()));
    }
}
