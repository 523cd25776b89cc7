/*
 * Tests Loader.load against a DataServer. Values go to the series whose names match the column
 * labels, new series are created only when the flag is true, NaN cells are skipped, and duplicate
 * labels fail before anything is sent.
 */
package fileio.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import dataserver.DataServer;
import fileio.dbtree.ObjektArt;
import fileio.dbtree.ObjektNode;
import fileio.dbtree.XmlRpcNodeHelper;

import java.time.Instant;
import java.util.Arrays;

import org.apache.xmlrpc.XmlRpcClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.ujmp.core.Matrix;
import org.ujmp.core.enums.ValueType;

public class LoaderTest {

    private final DataServer server;
    private XmlRpcClient client;
    private ObjektNode folder;

    public LoaderTest() throws Exception {
        // One folder, Site A, which connect takes as the first child of the Ordner root.
        server = new DataServer(0, "user", "secret", "Site A");
    }

    /**
     * Runs before each test, after the constructor, so every test gets a fresh server and client.
     */
    @Before
    public void connect() throws Exception {
        client = XmlRpcClient.connect("http://127.0.0.1:" + server.start() + "/", "user", "secret");
        folder = XmlRpcNodeHelper.getChilds(client, XmlRpcNodeHelper.getRoot(client, ObjektArt.Ordner))[0];
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Builds two rows: column 0 holds the timestamps 11:00 and 11:30 UTC as epoch milliseconds,
     * column 1 the values 1.5 and 2.5, and column 2 NaN and 3. The cell writes assume three
     * labels.
     */
    private static Matrix matrix(String... labels) {
        Matrix m = Matrix.Factory.zeros(ValueType.OBJECT, 2, labels.length);
        for (int col = 0; col < labels.length; col++) {
            m.setColumnLabel(col, labels[col]);
        }
        m.setAsLong(Instant.parse("2010-02-01T11:00:00Z").toEpochMilli(), 0, 0);
        m.setAsLong(Instant.parse("2010-02-01T11:30:00Z").toEpochMilli(), 1, 0);
        m.setAsFloat(1.5f, 0, 1);
        m.setAsFloat(2.5f, 1, 1);
        m.setAsFloat(Float.NaN, 0, 2);
        m.setAsFloat(3f, 1, 2);
        return m;
    }

    @Test
    public void loadsIntoExistingAndNewSeries() throws Exception {
        // Temp exists before loading, so only Druck has to be created.
        int temp = XmlRpcNodeHelper.newNode(client, folder.getId(), "Temp", ObjektArt.Massendaten).getId();

        assertTrue(new Loader(client).load(matrix("Date", "Temp", "Druck"), folder.getId(), true));

        ObjektNode[] series = XmlRpcNodeHelper.getChilds(client, folder);
        assertEquals(2, series.length);
        // The existing series keeps its id and comes first, followed by the newly created Druck.
        assertEquals(temp, (int) series[0].getId());
        assertEquals("Druck", series[1].getName());
        int druck = series[1].getId();
        assertEquals(Arrays.asList("series " + temp + " 2010-02-01T11:00:00Z 1.5",
                "series " + temp + " 2010-02-01T11:30:00Z 2.5"), server.getRecords(temp));
        // Druck has one record because its NaN at 11:00 is not sent; the server prints the float
        // as 3.0.
        assertEquals(Arrays.asList("series " + druck + " 2010-02-01T11:30:00Z 3.0"), server.getRecords(druck));
    }

    @Test
    public void withoutAddNewOnlyExistingSeriesAreLoaded() throws Exception {
        int temp = XmlRpcNodeHelper.newNode(client, folder.getId(), "Temp", ObjektArt.Massendaten).getId();

        // With false, load still returns true but skips Druck instead of creating it.
        assertTrue(new Loader(client).load(matrix("Date", "Temp", "Druck"), folder.getId(), false));

        assertEquals(1, XmlRpcNodeHelper.getChilds(client, folder).length);
        // Both Temp values are still loaded.
        assertEquals(2, server.getRecords(temp).size());
    }

    @Test
    public void duplicateLabelsSendNothing() throws Exception {
        try {
            // Two columns named Temp make load throw IllegalArgumentException.
            new Loader(client).load(matrix("Date", "Temp", "Temp"), folder.getId(), true);
            fail();
        } catch (IllegalArgumentException e) {
            // No series was created, so the check runs before any server call changes the tree.
            assertEquals(0, XmlRpcNodeHelper.getChilds(client, folder).length);
        }
    }
}
