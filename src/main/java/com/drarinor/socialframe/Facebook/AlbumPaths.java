/*
 * Plain holder for the path lists that FacebookJsonParser fills for each listing level.
 */
package com.drarinor.socialframe.Facebook;

public final class AlbumPaths {
	String[] albumPaths;
	String[] mainPaths;
	String[] photoPaths;
}
