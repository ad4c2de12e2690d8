package com.drarinor.socialframe;

import android.media.ExifInterface;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Comparator;

/**
 * Orders image paths given as Strings. Mode 0 orders by folder, then date. Mode 1 uses plain string
 * order. Any other mode orders by date, with no folder grouping. A photo's date is its EXIF
 * DateTime, else its file modification time. Missing files come first, and compare as equal (0)
 * among themselves, as do errors.
 */
final class FileSortComparator
    implements Comparator
{
    public final int mode;
    final SyncManager photos;

    public final int compareFiles(String s, String s1)
    {
        int i = 0;
        switch(mode)
        {
        case 0: // '\0'
            {
                File file = new File(s);
                File file1 = new File(s1);
                // A missing file comes before a present one, and two missing files are equal.
                if(file.exists() && file1.exists())
                {
                    try
                    {
                        // Order by folder first
                        String parent = file.getParent();
                        String parent1 = file1.getParent();
                        if(parent != null && parent1 != null)
                        {
                            if(!parent.equals(parent1))
                            {
                                return parent.compareTo(parent1);
                            }
                        } else
                        if(parent != null)
                        {
                            return 1;
                        } else
                        if(parent1 != null)
                        {
                            return -1;
                        }
                        // Same folder: order by EXIF date, else by modification time
                        ExifInterface exifinterface = null;
                        ExifInterface exifinterface1 = null;
                        try
                        {
                            exifinterface = new ExifInterface(s);
                            exifinterface1 = new ExifInterface(s1);
                        }
                        catch(IOException ioexception)
                        {
                            Log.e("SocialFrame", "mSortDate failed! ", ioexception);
                        }
                        long l2 = file.lastModified();
                        long l3 = file1.lastModified();
                        if(exifinterface != null && exifinterface1 != null)
                        {
                            long l = SyncManager.parseTimestamp(photos, exifinterface.getAttribute("DateTime"));
                            long l1 = SyncManager.parseTimestamp(photos, exifinterface1.getAttribute("DateTime"));
                            // -1 marks a missing or unreadable DateTime; that photo keeps its
                            // modification time. Each photo so has one date whichever photo it
                            // meets, and the order holds where some photos have no EXIF date.
                            if(l != -1L)
                                l2 = l;
                            if(l1 != -1L)
                                l3 = l1;
                        }
                        // Explicit comparison rather than subtraction, so the long difference is
                        // never narrowed to an int.
                        return l2 < l3 ? -1 : (l2 > l3 ? 1 : 0);
                    }
                    catch(Exception exception)
                    {
                        Log.e("SocialFrame", "mSortFolderDate failed!2", exception);
                    }
                }
                return (file.exists() ? 1 : 0) - (file1.exists() ? 1 : 0);
            }

        case 1: // '\001'
            try
            {
                // String order is case sensitive, so "B.jpg" sorts before "a.jpg". A null first
                // path throws and gives 0.
                i = s.compareTo(s1);
            }
            catch(Exception exception1) { }
            return i;

        default:
            {
                ExifInterface exifinterface2 = null;
                ExifInterface exifinterface3 = null;
                try
                {
                    try
                    {
                        exifinterface2 = new ExifInterface(s);
                        exifinterface3 = new ExifInterface(s1);
                    }
                    catch(IOException ioexception1)
                    {
                        Log.e("SocialFrame", "mSortDate failed! ", ioexception1);
                    }
                    long l4 = -1L;
                    long l5 = -1L;
                    if(exifinterface2 != null && exifinterface3 != null)
                    {
                        l4 = SyncManager.parseTimestamp(photos, exifinterface2.getAttribute("DateTime"));
                        l5 = SyncManager.parseTimestamp(photos, exifinterface3.getAttribute("DateTime"));
                    }
                    File file2 = new File(s);
                    File file3 = new File(s1);
                    // A missing file comes before a present one, and two missing files leave i at 0.
                    if(file2.exists() && file3.exists())
                    {
                        long l6 = file2.lastModified();
                        long l7 = file3.lastModified();
                        // A photo without an EXIF date keeps its modification time, as in mode 0.
                        if(l4 != -1L)
                            l6 = l4;
                        if(l5 != -1L)
                            l7 = l5;
                        i = l6 < l7 ? -1 : (l6 > l7 ? 1 : 0);
                    } else
                    {
                        i = (file2.exists() ? 1 : 0) - (file3.exists() ? 1 : 0);
                    }
                }
                catch(Exception exception2)
                {
                    Log.e("SocialFrame", "mSortDate failed!2", exception2);
                }
                return i;
            }
        }
    }

    @Override
    public final int compare(Object obj, Object obj1)
    {
        // Elements that are not Strings throw ClassCastException here, outside any catch.
        return compareFiles((String)obj, (String)obj1);
    }

    public FileSortComparator(SyncManager syncmanager, int i)
    {
        mode = i;
        photos = syncmanager;
    }
}
