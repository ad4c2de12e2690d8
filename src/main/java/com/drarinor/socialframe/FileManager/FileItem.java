package com.drarinor.socialframe.FileManager;

public final class FileItem
{
    /**
     * 1 means checked and 0 unchecked. CheckBoxClickListener toggles between these two values.
     */
    int selected = 0;
    String name;
    String savedName;
    String directory;
    String thumbnailPath;
    int modifiedTime;
    boolean hidden;
}
