package fileio.dbtree;

import java.util.Vector;

/**
 * Ein Knoten des Objektbaums auf dem Server: Ordner oder Zeitreihe.
 */
public class ObjektNode {

    private Integer id;

    private String name;

    private ObjektArt art;

    public ObjektNode() {
    }

    /**
     * Liest eine Zeile des Servers: id, name, Schlüssel der Objektart.
     */
    public static ObjektNode getNode(Vector row) {
        ObjektNode node = new ObjektNode();
        node.id = (Integer) row.get(0);
        node.name = (String) row.get(1);
        node.art = ObjektArt.getArt((String) row.get(2));
        return node;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public ObjektArt getArt() {
        return art;
    }

    public void setArt(ObjektArt art) {
        this.art = art;
    }

    @Override
    public String toString() {
        return name;
    }
}
