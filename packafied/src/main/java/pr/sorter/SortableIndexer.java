package pr.sorter;

/**
 * This class wraps another sortable, and adds an index field.  Sorting is ONLY done on the Sortable aspect.
 */
public class SortableIndexer implements Sortable
{
    /**
     * Carries an index through sorting so callers can recover each element's original position.
     */
    private Sortable theItem;
    private int theIndex;

    /**
     * Create a new SortableIndexer
     * @param  item   The object to sort
     * @param  index  The int to get later
     */
    public SortableIndexer(Sortable item, int index)
    {
        theItem = item;
        theIndex = index;
    }

    /**
     * This compares the Sortable aspect of the object
     *
     * @see Sortable#compareTo
     */
    public int compareTo(Sortable sortWith) throws IllegalArgumentException
    {
        if(sortWith instanceof SortableIndexer)
        {
            SortableIndexer dx = (SortableIndexer) sortWith;
            // Only the wrapped items are compared; the index never affects order.
            return theItem.compareTo(dx.getItem());
        }
        else
            throw new IllegalArgumentException("SortableIndexers can only be compared with each other");
    }

    public int getIndex()
    {
        return theIndex;
    }

    public Sortable getItem()
    {
        return theItem;
    }

    public String toString()
    {
        return theItem.toString()+":"+theIndex;
    }
}
