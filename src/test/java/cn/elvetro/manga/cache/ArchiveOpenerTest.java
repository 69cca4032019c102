/*
 * Copies a RAR bundled as a test resource into a temporary folder and opens it by path through the
 * ArchiveOpener singleton. It then checks the page count and the colour of one pixel of each
 * decoded page.
 */
package cn.elvetro.manga.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A local RAR opened as the local reader opens it: its pictures are pages, in name order. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArchiveOpenerTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void rarPagesComeInNameOrder() throws Exception {
        File rar = new File(dir.getRoot(), "volume.rar");
        // The resource is copied to a real file because openPath takes a file path, not a stream.
        try (InputStream in = getClass().getResourceAsStream("/archive/pages.rar")) {
            Files.copy(in, rar.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // stored as 1.png, 10.png, 2.png; red, blue, green
        PageArchive archive = ArchiveOpener.getInstance().openPath(rar.getPath(), 1, 0);
        assertNotNull(archive);
        assertEquals(3, archive.getPageCount());
        // Expecting red, green, blue means the page order is 1.png, 2.png, 10.png: digits in names
        // are ordered as numbers, whereas plain character order would give red, blue, green.
        int[] expected = {0xffff0000, 0xff00ff00, 0xff0000ff};
        for (int i = 0; i < 3; i++) {
            PageImage page = archive.loadPage(i);
            assertNotNull("page " + i, page);
            assertEquals("page " + i, expected[i], page.bitmap.getPixel(5, 5));
        }
    }
}
