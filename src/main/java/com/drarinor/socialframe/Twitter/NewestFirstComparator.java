/*
 * Orders Tweet objects for a newest-first timeline by turning each createdAt into a Long and
 * comparing the second item's value against the first's.
 */
package com.drarinor.socialframe.Twitter;

import java.util.Comparator;

/**
 * Sorts by createdAt, newest first, e.g. 200 before 100. Any exception makes the pair compare
 * equal.
 */
final class NewestFirstComparator implements Comparator {
    @Override
    public final int compare(Object object1, Object object2) {
        // These casts run outside the try, so a non-Tweet element throws ClassCastException
        // instead of comparing equal.
        Tweet item1 = (Tweet) object1;
        Tweet item2 = (Tweet) object2;
        try {
            Long long1 = Long.valueOf(item1.createdAt);
            return Long.valueOf(item2.createdAt).compareTo(long1);
        } catch (Exception e) { return 0; }
    }
}
