package com.drarinor.socialframe.FileManager;

public final class FileItem
{
    /**
     * 1 means checked and 0 unchecked; a folder is 2 when only some of its images are checked.
     * CheckBoxClickListener toggles between 0 and 1.
     */
    int selected = 0;
    String name;
    String savedName;
    String directory;
    String thumbnailPath;
    int modifiedTime;
    boolean hidden;
    // The database key: the folder path for a folder item, the image path for an image item.
    String path;
    int imageCount;
    boolean isFile;
}
