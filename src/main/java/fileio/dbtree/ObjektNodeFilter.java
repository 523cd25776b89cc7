package fileio.dbtree;

/**
 * Decides which nodes a tree shows; ObjektTree uses one keeping only folders.
 */
public interface ObjektNodeFilter {
    /**
     * Filter method.
     * 
     * @return whether the node passes the filter
     */
    public boolean accept(ObjektNode f);
}
