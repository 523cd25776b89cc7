/*
 * Tests that ObjektTree shows only the folders below the Ordner root, loads a folder's children
 * when it is expanded and replaces them with a placeholder when it is collapsed. It also tests
 * that a server failure reaches the caller of the constructor.
 */
package fileio.dbtree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import dataserver.DataServer;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.xmlrpc.XmlRpcClient;
import org.apache.xmlrpc.XmlRpcException;
import org.junit.After;
import org.junit.Test;

public class ObjektTreeTest {

    private final DataServer server;

    public ObjektTreeTest() throws Exception {
        // JUnit makes a new instance for each test, so each test gets its own server with the
        // folders Site A, Site A/Station 1 and Site B.
        server = new DataServer(0, "user", "secret", "Site A/Station 1", "Site B");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void showsFoldersAndLoadsThemOnExpand() throws Exception {
        XmlRpcClient client = XmlRpcClient.connect("http://127.0.0.1:" + server.start() + "/", "user", "secret");
        // A series is added under the Ordner root, so the count of 2 below shows that the tree
        // leaves out nodes that are not folders.
        XmlRpcNodeHelper.newNode(client, XmlRpcNodeHelper.getRoot(client, ObjektArt.Ordner).getId(), "Temp",
                ObjektArt.Massendaten);

        ObjektTree tree = new ObjektTree(client, ObjektArt.Ordner);
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        assertEquals(2, root.getChildCount());
        DefaultMutableTreeNode siteA = (DefaultMutableTreeNode) root.getChildAt(0);
        assertEquals("Site A", siteA.toString());
        assertEquals("Site B", root.getChildAt(1).toString());

        TreePath path = new TreePath(siteA.getPath());
        tree.expandPath(path);
        // The expanded folder now holds its loaded child.
        assertEquals(1, siteA.getChildCount());
        assertEquals("Station 1", siteA.getChildAt(0).toString());

        tree.collapsePath(path);
        assertEquals(1, siteA.getChildCount());
        // After the collapse, the only child is a placeholder with a null user object, which
        // NodeTreeRenderer gives no tooltip.
        assertNull(((DefaultMutableTreeNode) siteA.getChildAt(0)).getUserObject());
    }

    @Test(expected = XmlRpcException.class)
    public void unreachableServerIsReportedToTheCaller() throws Exception {
        XmlRpcClient client = XmlRpcClient.connect("http://127.0.0.1:" + server.start() + "/", "user", "secret");
        // Stopping the server after login makes the tree's first request fail.
        server.stop();
        new ObjektTree(client, ObjektArt.Ordner);
    }
}
