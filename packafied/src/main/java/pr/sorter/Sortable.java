package pr.sorter;

/**
 * This interface allows you to cap-up different types of objects for sorting.
 */
public interface Sortable
{
    /**
     * given an item of the same type, compares the two and returns
     * Return positive for greater than, negative for less, and 0 for equal.  <BR>
     * So, given a compareTo b, if the result is positive, then a comes after b.
     *
     * @param   sortWith   object to compare to
     * @return  > 0, < 0, 0 (greater than, less than, equal)
     * @exception   IllegalArgumentException you tried comparing this to something that is not of the same type
     */
    public int compareTo(Sortable sortWith) throws IllegalArgumentException;
}
