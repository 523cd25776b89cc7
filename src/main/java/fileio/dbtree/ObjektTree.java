/*
 * Shows the server-side tree for one ObjektArt in a Swing tree, but only its Ordner nodes, loaded
 * lazily over XML-RPC through XmlRpcNodeHelper. The constructor fetches the root, loads its first
 * level and only then registers itself as will-expand listener. Each folder gets one placeholder
 * child with a null user object, so JTree draws an expand handle without knowing the real
 * children. Expanding a node replaces its children with a fresh server fetch, and collapsing drops
 * them and restores the placeholder, so every expansion asks the server again. Only one node can
 * be selected at a time.
 */
package fileio.dbtree;

import fileio.NodeTreeRenderer;

import java.io.IOException;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.XmlRpcClient;
import org.apache.xmlrpc.XmlRpcException;

public class ObjektTree extends JTree implements TreeWillExpandListener {
    private static final Logger logger = Logger.getLogger(ObjektTree.class);
    /**
     * Both fields are set once in the constructor; xmlClient is reused for every later child
     * fetch.
     */
    ObjektArt art;
    XmlRpcClient xmlClient;

    /**
     * Filter that lets only folders through.
     */
    private static class OrdnerFilter implements ObjektNodeFilter {
        public boolean accept(ObjektNode f) {
            // Only Ordner nodes pass, so other kinds never appear in the tree.
            return (f.getArt() == ObjektArt.Ordner);
        }
    }

    /**
     * Filter singleton.
     */
    private static final OrdnerFilter filter = new OrdnerFilter();

    public ObjektTree(XmlRpcClient xmlClient, ObjektArt art) throws XmlRpcException, IOException {
        super();
        this.art = art;
        this.xmlClient = xmlClient;
        // Server errors are logged and handed on to the caller, which gets no half-built tree.
        try {
            // JTree shows cell tool tips only after it is registered with the shared
            // ToolTipManager.
            ToolTipManager.sharedInstance().registerComponent(this);
            // The root's user object is the ObjektNode from the server; loadChildren casts it back
            // to fetch its children.
            DefaultMutableTreeNode root = new DefaultMutableTreeNode(XmlRpcNodeHelper.getRoot(xmlClient, art));
            setModel(new DefaultTreeModel(root));
            setShowsRootHandles(true);
            setCellRenderer(new NodeTreeRenderer());
            // Only the root's first level is fetched here; deeper levels load on expansion.
            loadChildren(root);
            addTreeWillExpandListener(this);
            getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        } catch (XmlRpcException e) {
            logger.debug(e.getMessage());
            throw e;
        } catch (IOException e) {
            logger.debug(e.getMessage());
            throw e;
        }
    }

    /**
     * Reloads the children of the given node from the server and adds the
     * folder children, each with a placeholder child so it can be expanded.
     * 
     * @param parentNode
     *            the <code>DefaultMutableTreeNode</code> to expand
     */
    private void loadChildren(DefaultMutableTreeNode parentNode) throws XmlRpcException, IOException {

        // Clearing first removes the placeholder and any earlier fetch, so repeated expansions
        // never duplicate children.
        parentNode.removeAllChildren();
        ObjektNode parentObject = (ObjektNode) parentNode.getUserObject();
        ObjektNode[] childs = XmlRpcNodeHelper.getChilds(xmlClient, parentObject);
        DefaultMutableTreeNode tempNode = null;

        for (ObjektNode node : childs) {
            if (filter.accept(node)) {
                tempNode = new DefaultMutableTreeNode(node);
                if (node.getArt() == ObjektArt.Ordner) {
                    // The null placeholder makes the folder a non-leaf, so it gets an expand
                    // handle; treeWillExpand replaces it with real children.
                    tempNode.add(new DefaultMutableTreeNode(null));
                    parentNode.add(tempNode);
                }
            }
        }
        ((DefaultTreeModel) getModel()).reload(parentNode);
    }

    /**
     * Returns null when nothing is selected.
     */
    public ObjektNode getSelectedNode() {
        TreePath selectionPath = getSelectionPath();
        if (selectionPath == null) {
            return null;
        }
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectionPath.getLastPathComponent();
        return (ObjektNode) node.getUserObject();
    }

    public String getSelectedNodePath() {
        // TreePath.toString lists each node's text in brackets, for example [root, folder]; a
        // selection must exist.
        return getSelectionPath().toString();
    }

    /**
     * Errors are only logged and expansion is never vetoed; loadChildren has already cleared the
     * node, so it then expands empty.
     */
    public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
        try {
            loadChildren((DefaultMutableTreeNode) event.getPath().getLastPathComponent());
        } catch (XmlRpcException ex) {
            logger.debug(ex.getMessage());
        } catch (IOException ex) {
            logger.debug(ex.getMessage());
        }
    }

    /**
     * Restoring a single placeholder keeps the expand handle and makes the next expansion fetch
     * from the server again.
     */
    public void treeWillCollapse(TreeExpansionEvent e) throws ExpandVetoException {
        ((DefaultMutableTreeNode) e.getPath().getLastPathComponent()).removeAllChildren();
        ((DefaultMutableTreeNode) e.getPath().getLastPathComponent()).add(new DefaultMutableTreeNode(null));

    }
}
