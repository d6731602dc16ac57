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
            return theInt - ((SortableInt) sortWith).getValue();
        else
            throw new IllegalArgumentException("SortableInts can only be compared with each other");
    }
}
