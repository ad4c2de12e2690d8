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

    public final int compareFiles(String first, String second)
    {
        int result = 0;
        switch(mode)
        {
        case 0:
            {
                File firstFile = new File(first);
                File secondFile = new File(second);
                // A missing file comes before a present one, and two missing files are equal.
                if(firstFile.exists() && secondFile.exists())
                {
                    try
                    {
                        // Order by folder first
                        String firstParent = firstFile.getParent();
                        String secondParent = secondFile.getParent();
                        if(firstParent != null && secondParent != null)
                        {
                            if(!firstParent.equals(secondParent))
                            {
                                return firstParent.compareTo(secondParent);
                            }
                        } else
                        if(firstParent != null)
                        {
                            return 1;
                        } else
                        if(secondParent != null)
                        {
                            return -1;
                        }
                        // Same folder: order by EXIF date, else by modification time
                        ExifInterface firstExif = null;
                        ExifInterface secondExif = null;
                        try
                        {
                            firstExif = new ExifInterface(first);
                            secondExif = new ExifInterface(second);
                        }
                        catch(IOException e)
                        {
                            Log.e("SocialFrame", "mSortDate failed! ", e);
                        }
                        long firstTime = firstFile.lastModified();
                        long secondTime = secondFile.lastModified();
                        if(firstExif != null && secondExif != null)
                        {
                            long firstExifTime = SyncManager.parseTimestamp(photos, firstExif.getAttribute("DateTime"));
                            long secondExifTime = SyncManager.parseTimestamp(photos, secondExif.getAttribute("DateTime"));
                            // -1 marks a missing or unreadable DateTime; that photo keeps its
                            // modification time. Each photo so has one date whichever photo it
                            // meets, and the order holds where some photos have no EXIF date.
                            if(firstExifTime != -1L)
                                firstTime = firstExifTime;
                            if(secondExifTime != -1L)
                                secondTime = secondExifTime;
                        }
                        // Explicit comparison rather than subtraction, so the long difference is
                        // never narrowed to an int.
                        return firstTime < secondTime ? -1 : (firstTime > secondTime ? 1 : 0);
                    }
                    catch(Exception e)
                    {
                        Log.e("SocialFrame", "mSortFolderDate failed!2", e);
                    }
                }
                return (firstFile.exists() ? 1 : 0) - (secondFile.exists() ? 1 : 0);
            }

        case 1:
            try
            {
                // String order is case sensitive, so "B.jpg" sorts before "a.jpg". A null first
                // path throws and gives 0.
                result = first.compareTo(second);
            }
            catch(Exception e) { }
            return result;

        default:
            {
                ExifInterface firstExif = null;
                ExifInterface secondExif = null;
                try
                {
                    try
                    {
                        firstExif = new ExifInterface(first);
                        secondExif = new ExifInterface(second);
                    }
                    catch(IOException e)
                    {
                        Log.e("SocialFrame", "mSortDate failed! ", e);
                    }
                    long firstExifTime = -1L;
                    long secondExifTime = -1L;
                    if(firstExif != null && secondExif != null)
                    {
                        firstExifTime = SyncManager.parseTimestamp(photos, firstExif.getAttribute("DateTime"));
                        secondExifTime = SyncManager.parseTimestamp(photos, secondExif.getAttribute("DateTime"));
                    }
                    File firstFile = new File(first);
                    File secondFile = new File(second);
                    // A missing file comes before a present one, and two missing files leave result
                    // at 0.
                    if(firstFile.exists() && secondFile.exists())
                    {
                        long firstTime = firstFile.lastModified();
                        long secondTime = secondFile.lastModified();
                        // A photo without an EXIF date keeps its modification time, as in mode 0.
                        if(firstExifTime != -1L)
                            firstTime = firstExifTime;
                        if(secondExifTime != -1L)
                            secondTime = secondExifTime;
                        result = firstTime < secondTime ? -1 : (firstTime > secondTime ? 1 : 0);
                    } else
                    {
                        result = (firstFile.exists() ? 1 : 0) - (secondFile.exists() ? 1 : 0);
                    }
                }
                catch(Exception e)
                {
                    Log.e("SocialFrame", "mSortDate failed!2", e);
                }
                return result;
            }
        }
    }

    @Override
    public final int compare(Object first, Object second)
    {
        // Elements that are not Strings throw ClassCastException here, outside any catch.
        return compareFiles((String)first, (String)second);
    }

    public FileSortComparator(SyncManager manager, int mode)
    {
        this.mode = mode;
        photos = manager;
    }
}
