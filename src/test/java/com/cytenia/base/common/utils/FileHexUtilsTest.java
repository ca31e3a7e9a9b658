/*
 * Checks two file and hex helpers under Robolectric. FileUtils writes, appends, overwrites and
 * reads a text file under the app's files directory, derives folder names and reports failure
 * cases, while HexUtils turns bytes into upper-case hex and back.
 */
package com.cytenia.base.common.utils;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileHexUtilsTest {

    @Test
    public void fileWriteReadAndFolders() {
        String root = RuntimeEnvironment.getApplication().getFilesDir().getPath();
        String path = root + "/a/b/c.txt";
        // The folder is the path before its last slash; a bare name or an empty string comes back
        // as it is.
        assertEquals(root + "/a/b", FileUtils.getFolderName(path));
        assertEquals("c.txt", FileUtils.getFolderName("c.txt"));
        assertEquals("", FileUtils.getFolderName(""));

        // The write creates the missing folders a and b itself; passing true appends, and the
        // two-argument form replaces the content.
        assertTrue(FileUtils.writeFile(path, "line1\nline2"));
        assertTrue(new File(root + "/a/b").isDirectory());
        assertEquals("line1\nline2", FileUtils.readFile(path));
        assertTrue(FileUtils.writeFile(path, "+", true));
        assertEquals("line1\nline2+", FileUtils.readFile(path));
        assertTrue(FileUtils.writeFile(path, "fresh"));
        assertEquals("fresh", FileUtils.readFile(path));
        assertTrue(FileUtils.makeDirs(path));

        // A directory and a missing file both read as null, and an empty path can't be written.
        assertNull(FileUtils.readFile(root + "/a"));
        assertNull(FileUtils.readFile(root + "/missing.txt"));
        assertFalse(FileUtils.writeFile("", "x"));
        // A plain file where a folder must go
        assertFalse(FileUtils.writeFile(path + "/d.txt", "x"));
    }

    @Test
    public void hexBothWays() {
        // The byte -1 prints as FF, so bytes are read as unsigned. Parsing takes either case,
        // answers null for an odd length such as ABC, and gives an empty array for an empty
        // string.
        assertEquals("00FF0A7F", HexUtils.byte2hex(new byte[]{0, -1, 10, 127}));
        assertArrayEquals(new byte[]{0, -1, 10, 127}, HexUtils.hex2byte("00ff0A7F"));
        assertNull(HexUtils.hex2byte("ABC"));
        assertNull(HexUtils.hex2byte(null));
        assertArrayEquals(new byte[0], HexUtils.hex2byte(""));
    }
}
