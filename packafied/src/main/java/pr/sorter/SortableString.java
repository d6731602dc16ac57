/*
 * Wraps a String as a Sortable, ordered without regard to case.
 */
package pr.sorter;

/**
 * This class will automatically sort based on generic String values.
 */
public class SortableString implements Sortable
{
    private String theString;

    public SortableString(String value)
    {
        theString = value;
    }

    public String getString()
    {
        return theString;
    }

    public String toString()
    {
        return getString();
    }

    public int compareTo(Sortable sortWith) throws IllegalArgumentException
    {
        // Both sides are lowercased first, so "apple" and "Apple" compare as 0 and "b" sorts after
        // "A"; any other Sortable type throws IllegalArgumentException.
        if(sortWith instanceof SortableString)
            return theString.toLowerCase().compareTo(((SortableString) sortWith).getString().toLowerCase());
        else
            throw new IllegalArgumentException("SortableStrings can only be compared with each other");
    }
}
