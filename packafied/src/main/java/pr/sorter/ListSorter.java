package pr.sorter;

import java.awt.List;
import java.util.Vector;

/**
 * Can be used on its own, or with PRList
 */
public class ListSorter
{
    /**
     * The mappings connect the sortKeyList with the List.  They make up the algorythm
     * for translating an index on the sortKeyList to an index on the List.
     */
    private Vector mappings;

    /**
     * The sortKeyList keeps all of the keys, supposedly in sorted order.  Each vector
     * contains a list of keys that will be used to determine the order.  The first key is
     *      used primarilly.  If even the first keys match, it uses the second, and so on.
     * When the sort key is changed, all elements are alphabetized by their first key
     */
    private Vector sortKeyList;
    private List theList;
    /**
     * Count of extra keys per item. Each stored key array holds numKeys + 1 entries, with entry 0
     * being the item string.
     */
    private int numKeys;
    /**
     * Ranges 0..numKeys and indexes the stored key arrays.
     */
    private int curSortKey;

    /**
     * Set to true, the list is sorted.  Set to false, the pointers in the mappings are sorted,
     * and the actual List is unchanged
     */
    private boolean sort;

    /**
     * constructor for ordered list: no keys required
     */
    public ListSorter(List aList)
    {
        this(aList,0);
    }
    /**
     * Constructor for a sorting list.  All strings are added to the list regardless.
     * This will reset the list you give it (assuming its selectable)
     * The list will initially be sorted by the first field, alphabetically.
     *
     * @param   aList   The elements in this list will be blown away and replaced with
     *                  the list in this class
     * @param   numSortKeys     The number of sorting keys that have been defined.  The first is always
     *                          a string.  If the numSortKeys = 0, then the list WILL NOT be sorted
     * @see PRSelectable
     */
    public ListSorter(List aList, int numSortKeys)
    {
        theList = aList;
        mappings = new Vector();
        numKeys = numSortKeys;
        sortKeyList = new Vector();
        curSortKey = 0;
        // aList's old items are cleared, so the mappings match the list from the start.
        removeAll();
        sort = false;
    }

    /**
     * Initializes the list with the 2 parallel arrays.  This will blow away all old values first
     *
     * @param   items   the array of items to add
     * @param   allKeys any keys related to the items.  Must not be equal to null!
     * @exception   IllegalArgumentException numSortKeys does not equal the number of sort keys
     */
    public void setList(String[] items, Sortable[][] allKeys) throws IllegalArgumentException
    {
        // Both checks run before removeAll, so bad input throws with the list unchanged.
        if(items.length != allKeys.length)
            throw new IllegalArgumentException("items.length != keys.length");

        for(int i = 0; i < allKeys.length; i++)
            checkNumSortKeys(allKeys[i]);

        removeAll();
        mappings.ensureCapacity(items.length);
        sortKeyList.ensureCapacity(items.length);

        // The inner arrays are replaced below by ones of length numKeys + 1.
        Sortable[][] allTheSortKeys = new Sortable[allKeys.length][numKeys];
        for(int i = 0; i < allKeys.length; i++)
            allTheSortKeys[i] = getAllSortKeys(items[i],allKeys[i]);

        if(sort)
        {
            // sort it
            Sortable[] sortMe = new SortableIndexer[items.length];
            for(int i = 0; i < items.length; i++)
            {
                Sortable[] theSortKeys =  allTheSortKeys[i];
                // Each wrapper carries its input position, so it can be found again after sorting.
                // quickSort is not stable, so items with equal keys may come out in any order.
                sortMe[i] = new SortableIndexer(theSortKeys[curSortKey],i);
            }
            SortUtils.quickSort(sortMe);

            int index;
            int tmpMappings[] = new int[sortMe.length];
            for(int i = 0; i < sortMe.length; i++)
            {
                index = ((SortableIndexer)sortMe[i]).getIndex();
                theList.addItem(items[index]);
                // Example: items {"b","a","c"} sorted on key 0 show as a,b,c, and mappings becomes
                // [1,0,2]. mappings[input position] gives the display position, and sortKeyList
                // follows display order.
                tmpMappings[index] = i;
                sortKeyList.addElement(allTheSortKeys[index]);
            }
            for(int i = 0; i < tmpMappings.length; i++)
                mappings.addElement(new Integer(tmpMappings[i]));
        }
        else
        {
            for(int i = 0; i < items.length; i++)
            {
                theList.addItem(items[i]);
                // When unsorted, the mappings are the identity.
                mappings.addElement(new Integer(i));
                sortKeyList.addElement(allTheSortKeys[i]);
            }
        }
    }


    public void setSorted(boolean sorted)
    {
        sort = sorted;
        // refresh rebuilds everything through setList.
        refresh(); // will resort (or unsort) everything according to sort, sortKey, etc.
    }

    public boolean isSorted()
    {
        return sort;
    }


    private int compare(Sortable first, Sortable second)
    {
        return first.compareTo(second);
    }


    /**
     * The following methods are all direct replacements for the similarly named methods in List.
     * They just try to maintain things so that the list stays sorted and whatnot.
     * see the java.awt.List class for details.
     */
    public int getItemCount()
    {
        return theList.getItemCount();
    }

    /**
     * Just add at the end of the list.  It will be sorted, so it may not stay there
     * @exception   IllegalArgumentException   numSortKeys wrong (not equal to the number in the contructor)
     */
    public void addItem(String newItem) throws IllegalArgumentException
    {
        addItem(newItem,getItemCount());
    }

    public void add(String newItem) throws IllegalArgumentException
    {
        addItem(newItem);
    }

    public void addItem(String newItem, int index) throws IllegalArgumentException
    {
        addItem(newItem,index,new Sortable[0]);
    }

    public void add(String newItem, int index) throws IllegalArgumentException
    {
        addItem(newItem,index);
    }

    public void addItem(String newItem, Sortable[] sortKeys) throws IllegalArgumentException
    {
        addItem(newItem,getItemCount(),sortKeys);
    }

    public void add(String newItem, Sortable[] sortKeys) throws IllegalArgumentException
    {
        addItem(newItem,sortKeys);
    }

    public void addItem(String newItem, int index, Sortable[] sortKeys) throws IllegalArgumentException
    {
        checkNumSortKeys(sortKeys);

        Sortable[] theSortKeys = getAllSortKeys(newItem,sortKeys);
        int i;
        if(sort)
        {
            boolean finished = false;
            // Finds the first stored key greater than the new one, so a new item goes after any
            // equal ones. The i-- cancels the loop's i++. If none is greater, i ends at
            // getItemCount and the item is appended.
            for(i = 0; !finished && i < getItemCount(); i++)
            {
                Sortable[] tmpSort = (Sortable[]) sortKeyList.elementAt(i);
                if(compare(tmpSort[curSortKey],theSortKeys[curSortKey]) > 0)
                {
                    finished = true;
                    i--;
                }
            }
        }
        else
            i = index;
        // fix ALL the mappings
        for(int e = 0; e < mappings.size(); e++)
        {
            Integer tmp = (Integer) mappings.elementAt(e);
            if(tmp.intValue() >= i)
            {
                tmp = new Integer(tmp.intValue() + 1);
                mappings.setElementAt(tmp,e);
            }
        }
        mappings.insertElementAt(new Integer(i),index);
        sortKeyList.insertElementAt(theSortKeys,i);
        theList.addItem(newItem,i);
    }

    public void add(String newItem, int index, Sortable[] sortKeys) throws IllegalArgumentException
    {
        addItem(newItem,index,sortKeys);
    }

    /**
     * Indexes are relative to the currently sorted list, not the real list
     */
    public void remove(int position)
    {
        delItem(position);
    }

    /**
     * Indexes are relative to the currently sorted list, not the real list
     */
    public void delItem(int position)
    {
        // A negative position skips mappings and sortKeyList and goes straight to the List.
        if(position >= 0)
        {
            int pos;
            if(sort)
            {
                // get it from the mappings
                pos = ((Integer) mappings.elementAt(position)).intValue();
            }
            else
                pos = position;

            theList.delItem(pos);
            mappings.removeElementAt(position);
            sortKeyList.removeElementAt(pos);
            // fix ALL the mappings for things after that one
            for(int i = 0; i < mappings.size(); i++)
            {
                Integer tmp = (Integer) mappings.elementAt(i);
                if(tmp.intValue() > pos)
                {
                    tmp = new Integer(tmp.intValue() - 1);
                    mappings.setElementAt(tmp,i);
                }
            }
        }
        else
            theList.delItem(position);
    }

    public int getSelectedIndex()
    {
        int index = theList.getSelectedIndex();
        if(sort)
        {
            // Linear search for the mapping whose value is the list index. List returns -1 when
            // nothing is selected; no mapping equals -1, so -1 comes back.
            for(int i = 0; i < mappings.size(); i++)
            {
                int realIndex = ((Integer) mappings.elementAt(i)).intValue();
                if(realIndex == index)
                    return i;
            }
            return -1; // IF that is possible...
        }
        else
            return index;
    }

    public int[] getSelectedIndexes()
    {
        int[] indexes = theList.getSelectedIndexes();
        if(sort)
        {
            int[] newIndexes = new int[indexes.length];
            for(int e = 0; e < indexes.length; e++)
            {
                int index = indexes[e];
                for(int i = 0; i < mappings.size(); i++)
                {
                    int realIndex = ((Integer) mappings.elementAt(i)).intValue();
                    if(realIndex == index)
                    {
                        newIndexes[e] = i;
                        break;
                    }
                }
            }
            return newIndexes;
        }
        else
            return indexes;
    }

    public void deselect(int index)
    {
        if(sort)
        {
            int theIndex = ((Integer) mappings.elementAt(index)).intValue();
            theList.deselect(theIndex);
        }
        else
            theList.deselect(index);
    }

    public void select(int index)
    {
        if(sort)
        {
            int theIndex = ((Integer) mappings.elementAt(index)).intValue();
            theList.select(theIndex);
        }
        else
            theList.select(index);
    }

    public String getItem(int index)
    {
        if(sort)
        {
            int theIndex = ((Integer) mappings.elementAt(index)).intValue();
            return theList.getItem(theIndex);
        }
        else
            return theList.getItem(index);
    }

    public void removeAll()
    {
        theList.select(0);

        mappings.removeAllElements();
        sortKeyList.removeAllElements();
        theList.removeAll();
    }

    public void replaceItem(String newItem, int index) throws IllegalArgumentException
    {
        remove(index);
        // When sorted, the new item is placed by key and may not land at index.
        addItem(newItem,index);
    }

    public void replaceItem(String newItem, int index, Sortable[] sortKeys) throws IllegalArgumentException
    {
        remove(index);
        addItem(newItem,index,sortKeys);
    }

    public void printMappings()
    {
        System.out.println("****");
        for(int i = 0; i < mappings.size(); i++)
            System.out.println(mappings.elementAt(i));
    }

    private Sortable[] getAllSortKeys(String item, Sortable[] sortKeys)
    {
        // modify the List of Sortable Keys to add the item in first.
        Sortable[] mySortKeys = new Sortable[sortKeys.length+1];
        // Example: item "x" with keys [k1,k2] becomes [SortableString("x"),k1,k2].
        mySortKeys[0] = new SortableString(item);
        System.arraycopy(sortKeys,0,mySortKeys,1,sortKeys.length);
        return mySortKeys;
    }

    /**
     * Set the sortKey that the list should be sorted on, and resort the entire list.
     * Key 0 is the item string itself; keys 1 to numKeys are the extra sort keys.
     * @exception IllegalArgumentException newKey > numKeys
     */
    public void setSortKey(int newKey) throws IllegalArgumentException
    {
        sort = true;

        // Key 0 is the item string, so numKeys itself is a valid key.
        if(newKey <= numKeys)
            curSortKey = newKey;
        else
            throw new IllegalArgumentException("Only "+numKeys+" keys exist!");

        // now sort it
        refresh();
    }

    /**
     * refresh the list, with what sort of being sorted, keys, etc.
     */
    protected void refresh()
    {
        // Taken before removeAll, which empties both vectors. Vector.clone is shallow, so the key
        // arrays are shared, not copied.
        Vector oldMappings = (Vector) mappings.clone();
        Vector oldSortKeyList = (Vector) sortKeyList.clone();

        removeAll();

        Sortable[][] allKeyList = new Sortable[oldMappings.size()][numKeys];
        String[] itemList = new String[oldMappings.size()];
        int curIndex;

        for(int i = 0; i < oldSortKeyList.size(); i++)
        {
            // The i-th item handed to setList is the one stored at position oldMappings[i].
            curIndex = ((Integer) oldMappings.elementAt(i)).intValue();

            Sortable[] curList = (Sortable[]) oldSortKeyList.elementAt(curIndex);
            // Entry 0 is always the SortableString added by getAllSortKeys, so this cast holds.
            String curItem = ((SortableString) curList[0]).getString();
            itemList[i] = curItem; // place the string to re-add in an array of its own

            // Key 0 is dropped because setList re-adds the item string. The trimmed length of
            // numKeys passes checkNumSortKeys.
            Sortable[] trimmedList = new Sortable[curList.length-1];
            System.arraycopy(curList,1,trimmedList,0,trimmedList.length);

            allKeyList[i] = trimmedList;
        }
        setList(itemList, allKeyList); // add it back in.
    }

    private void checkNumSortKeys(Sortable[] sortArray) throws IllegalArgumentException
    {
        // The length must match exactly; a null array throws NullPointerException.
        if(sortArray.length != numKeys)
                throw new IllegalArgumentException("sortKeys.length != "+numKeys);
    }

}
