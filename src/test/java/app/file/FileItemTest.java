package app.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.jaltetec.didgah.common.version.VersionUtils;
import com.jaltetec.didgah.didgahfile.view.ImageViewerActivity;
import com.jaltetec.didgah.didgahfile.view.PDFViewerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Which viewer a file opens in, and under which name and address it is saved. */
@RunWith(RobolectricTestRunner.class)
public class FileItemTest {

    /**
     * Runs before every test, so whatever StandIn.forgetFileProviderRoots clears is cleared before
     * each case rather than once per class.
     */
    @Before
    public void forgetEarlierTestsFolders() {
        com.jaltetec.didgah.edms.StandIn.forgetFileProviderRoots();
    }

    private static String viewer(Intent intent) {
        // A null intent gives null, so a null expected viewer in the table asserts that no intent
        // was built; an intent without a component would throw here instead.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void bodyFilesOpenInThePdfOrImageViewerByType() {
        Application app = RuntimeEnvironment.getApplication();
        String pdf = PDFViewerActivity.class.getName();
        String image = ImageViewerActivity.class.getName();
        // Columns are the file name, the expected viewer class, the temp file extension and the
        // download extension; for example, Letter.DOCX opens in the PDF viewer as temp.pdf and
        // downloads as pdf, while Scan.tif opens as temp.pdf but downloads as tif.
        String[][] cases = {
                {"Contract.pdf", pdf, "pdf", "pdf"},
                {"Letter.DOCX", pdf, "pdf", "pdf"},
                {"Letter.doc", pdf, "pdf", "pdf"},
                {"Scan.tif", pdf, "pdf", "tif"},
                {"Photo.JPG", image, "jpg", "jpg"},
                {"diagram.png", image, "png", "png"},
                {"notes.txt", null, "txt", "txt"}};
        for (String[] c : cases) {
            BodyFile file = new BodyFile("enc-1", c[0]);
            Intent intent = file.createViewIntent(app, "Shown name", null);
            assertEquals(c[0], c[1], viewer(intent));
            // Extension case is ignored and the temp name is lowercased, so Photo.JPG is kept as
            // temp.jpg.
            assertTrue(c[0], file.getTempFile(app, false).getName().equals("temp." + c[2]));
            assertEquals(c[0], c[3], file.getDownloadExtension());
        }
        Intent intent = new BodyFile("enc-1", "Contract.pdf").createViewIntent(app, "Shown name", null);
        // The pdf_file_name extra carries the display name passed in, not the file's own name.
        assertEquals("Shown name", intent.getStringExtra("pdf_file_name"));
        assertEquals("temp.pdf", intent.getData().getLastPathSegment());
        assertTrue(new BodyFile("enc-1", "a.png").createViewIntent(app, "x", null).getStringExtra("key_file_path").endsWith("temp/temp.png"));

        // Convertible body files are fetched converted; attachments never are.
        assertEquals(VersionUtils.getConvertedFileUrl("enc-1"), new BodyFile("enc-1", "Letter.docx").getDownloadUrl());
        // A body file that needs no conversion uses the plain download endpoint with its encFileID
        // as the query.
        assertEquals(VersionUtils.baseUrl + "/file/download/download?encFileID=enc-1", new BodyFile("enc-1", "a.pdf").getDownloadUrl());
        AttachmentFile attachment = new AttachmentFile();
        attachment.encId = "enc-2";
        attachment.fileName = "Letter.docx";
        assertEquals(VersionUtils.baseUrl + "/file/download/download?encFileID=enc-2", attachment.getDownloadUrl());
        // Attachments keep their own extension, so this one downloads as docx even though a body
        // file with the same name would come as pdf.
        assertEquals("docx", attachment.getDownloadExtension());
    }

    @Test
    public void attachmentsOpenInAnyAppByMimeTypeButApksNever() {
        Application app = RuntimeEnvironment.getApplication();
        AttachmentFile attachment = new AttachmentFile();
        attachment.encId = "enc-2";
        attachment.fileName = "annex.pdf";
        Intent intent = attachment.createViewIntent(app, "annex.pdf", null);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/pdf", intent.getType());
        assertEquals(attachment.getCacheFileName(), intent.getData().getLastPathSegment());

        attachment.fileName = "data.unknownext";
        assertEquals("*/*", attachment.createViewIntent(app, "x", null).getType());
        attachment.fileName = "installer.apk";
        assertNull(attachment.createViewIntent(app, "x", null));
    }
}
