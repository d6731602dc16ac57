package pr.sorter;

/**
 * This class will automatically sort based on generic int values.  Won't be sorted
 * on a string, only on an int.
 */
public class SortableInt implements Sortable
{
    private int theInt;

    public SortableInt(int value)
    {
        theInt = value;
    }

    public int getValue()
    {
        return theInt;
    }

    public int compareTo(Sortable sortWith) throws IllegalArgumentException
    {
        if(sortWith instanceof SortableInt)
            // Compared rather than subtracted, so values far apart cannot overflow the sign.
            return theInt < ((SortableInt) sortWith).getValue() ? -1 : (theInt > ((SortableInt) sortWith).getValue() ? 1 : 0);
        else
            throw new IllegalArgumentException("SortableInts can only be compared with each other");
    }
}
