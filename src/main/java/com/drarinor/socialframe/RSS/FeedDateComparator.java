package com.drarinor.socialframe.RSS;

import java.util.Comparator;

final class FeedDateComparator
implements Comparator {
    // newest date first; items with unparsable dates compare as equal
    @Override
    public final int compare(Object o1, Object o2) {
        RssItem first = (RssItem)o1;
        RssItem second = (RssItem)o2;
        int result = 0;
        try {
            // Both dates must parse as decimal long strings. Comparing second against first gives
            // descending order, so dates 5 and 9 sort as 9 before 5.
            Long firstDate = new Long(first.pubTime);
            result = new Long(second.pubTime).compareTo(firstDate);
        }
        catch (Exception e) {
            // empty catch block
        }
        return result;
    }
}
