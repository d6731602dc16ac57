package pr.sorter;

/**
 * Contains static methods for sorting Sortable objects
 */
public class SortUtils
{
    /**
     * Quicksort in place on a[sLo..sHi], pivoting on the value of the middle element. The inner
     * scans are bounded by sLo and sHi. An empty array calls qSort(a, 0, -1), which does nothing.
     */
    private static void qSort(Sortable[] a, int sLo, int sHi)
    {
        int lo = sLo;
        int hi = sHi;

        if(hi > lo)
        {
            Sortable mid = a[(lo + hi) / 2];
            while(lo <= hi)
            {
                // the first 2 loops will let lo and hi cross, and will overreach by 1
                while(lo  < sHi && a[lo].compareTo(mid) < 0)
                    ++lo;

                while(hi > sLo && a[hi].compareTo(mid) > 0)
                    --hi;

                // fix the crossing thing by swapping lo, hi if necessary...
                // basically, if crossed, it just goes to the next 2, so there aren't extra changes made
                if(lo <= hi)
                {
                    Sortable temp = a[lo];
                    a[lo] = a[hi];
                    a[hi] = temp;
                    ++lo;
                    --hi;
                }
            }
            if(sLo < hi)
                qSort(a, sLo, hi);

            if(lo < sHi)
                qSort(a, lo, sHi);
        }
    }


    /**
     * Calls the qSort method with this specific array
     */
    public static void quickSort(Sortable[] a)
    {
        qSort(a, 0, a.length - 1);
    }
}
