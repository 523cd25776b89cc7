/*
 * Wraps three XML-RPC calls on the server's TreeHandler. Each method builds a positional Vector of
 * parameters, executes the call on the given client and turns each returned row Vector into an
 * ObjektNode with ObjektNode.getNode. Server and transport errors reach the caller as
 * XmlRpcException or IOException.
 */
package fileio.dbtree;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.XmlRpcClient;
import org.apache.xmlrpc.XmlRpcException;

public class XmlRpcNodeHelper {

    protected static final Logger logger = Logger.getLogger(XmlRpcNodeHelper.class);

    public static ObjektNode getRoot(XmlRpcClient xmlClient, ObjektArt art) throws XmlRpcException, IOException {

        // Parameters are positional, so their order must match what TreeHandler.getRoot expects:
        // the art key, then three nulls.
        Vector params = new Vector();
        params.addElement(art.toString());
        params.addElement(null);
        params.addElement(null);
        params.addElement(null);
        // The result is a single row Vector describing the root.
        Vector result = (Vector) xmlClient.execute("TreeHandler.getRoot", params);
        return ObjektNode.getNode(result);
    }

    public static ObjektNode[] getChilds(XmlRpcClient xmlClient, ObjektNode node) throws XmlRpcException, IOException {
        logger.debug("getChildren(" + node + ")");
        Vector params = new Vector();
        params.addElement(node.getId());
        params.addElement(node.getArt().toString());
        params.addElement(new Vector());
        params.addElement(false);
        params.addElement("Year");
        params.addElement(null);
        // The result is a Vector of row Vectors, one per child, converted in the order received.
        Vector rows = (Vector) xmlClient.execute("TreeHandler.getChildren", params);
        // The array is sized to the row count, so a node without children yields an empty array.
        ObjektNode[] obj = new ObjektNode[rows.size()];
        int i = 0;
        Vector child;
        for (Enumeration elements = rows.elements(); elements.hasMoreElements();) {
            child = (Vector) elements.nextElement();
            obj[i++] = ObjektNode.getNode(child);
        }
        return obj;

    }

    public static ObjektNode newNode(XmlRpcClient xmlClient, Integer parentId, String name, ObjektArt art)
            throws XmlRpcException, IOException {
        logger.debug("newNode()");

        Vector params = new Vector();
        params.addElement(art.toString());
        params.addElement(name);
        params.addElement(parentId);

        // The server answers with the row of the created node.
        Vector row = (Vector) xmlClient.execute("TreeHandler.newNode", params);
        return ObjektNode.getNode(row);
    }
}
