/*
 * Tests importFile end to end against a DataServer on loopback. A CSV with one data row is loaded
 * into the selected folder Site A as a new series Temp, and a file with an unknown extension
 * returns the enum error text.
 */
package fileio;

import static org.junit.Assert.assertEquals;

import dataserver.DataServer;
import fileio.dbtree.ObjektArt;
import fileio.dbtree.ObjektNode;
import fileio.dbtree.ObjektTree;
import fileio.dbtree.XmlRpcNodeHelper;
import fileio.system.DefaultUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.xmlrpc.XmlRpcClient;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileIOAppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void importLoadsTheChosenFileIntoTheSelectedFolder() throws Exception {
        DefaultUtils.createDefaultValues();
        // Port 0 lets start pick a free port and return it.
        DataServer server = new DataServer(0, "user", "secret", "Site A");
        try {
            FileIOApp app = FileIOApp.getApplication();
            // client and tree are set directly, skipping the connection and password dialogs.
            app.client = XmlRpcClient.connect("http://127.0.0.1:" + server.start() + "/", "user", "secret");
            app.tree = new ObjektTree(app.client, ObjektArt.Ordner);
            // Row 0 is the Ordner root, so row 1 selects Site A, as the path in the expected
            // message confirms.
            app.tree.setSelectionRow(1);
            File csv = folder.newFile("data.csv");
            Files.write(csv.toPath(), Arrays.asList("Datum;Temp", "01.02.2010 12:00:00;3.5"));

            // One data row, and two columns minus the date column, give 1 series.
            assertEquals("Loaded 1 rows of 1 series into [Ordner, Site A].", app.importFile(csv));
            ObjektNode siteA = app.tree.getSelectedNode();
            ObjektNode[] series = XmlRpcNodeHelper.getChilds(app.client, siteA);
            assertEquals("Temp", series[0].getName());
            // 12:00 local time is stored as 11:00 UTC, the same one-hour offset that MReaderTest
            // expects.
            assertEquals(Arrays.asList("series " + series[0].getId() + " 2010-02-01T11:00:00Z 3.5"),
                    server.getRecords(series[0].getId()));

            // data.txt matches no FileExtension constant, so the message of valueOf's
            // IllegalArgumentException comes back.
            assertEquals("No enum constant fileio.entity.FileExtension.TXT", app.importFile(folder.newFile("data.txt")));
        } finally {
            server.stop();
        }
    }
}
