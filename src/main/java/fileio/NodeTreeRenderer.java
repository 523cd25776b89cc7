/*
 * Draws each node of the folder tree with the default label and icon, and sets the node's name as
 * tooltip when the node wraps an ObjektNode.
 */
package fileio;

import fileio.dbtree.ObjektNode;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Zeigt den Namen eines ObjektNode, auch als Tooltip; der Platzhalter trägt null.
 */
public class NodeTreeRenderer extends DefaultTreeCellRenderer {

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        // The super call sets the label from value.toString(); for a DefaultMutableTreeNode that
        // is its user object's text, so an ObjektNode shows its name.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        // Every value is cast to DefaultMutableTreeNode, so the tree model must use that node
        // class.
        Object node = ((DefaultMutableTreeNode) value).getUserObject();
        // Placeholder nodes hold no ObjektNode, so their tooltip is cleared; the renderer
        // component is reused for every row, so without this it would keep the previous row's
        // tooltip.
        setToolTipText(node instanceof ObjektNode ? ((ObjektNode) node).getName() : null);
        return this;
    }
}
