/*
 * A mutable record of package-private fields. Only checkState gets a value at construction.
 */
package com.drarinor.socialframe.Facebook;

/**
 * One grid entry. checkState is 0 off, 1 on, 2 mid.
 */
public final class AlbumEntry {
		String id;
		String path;
		int checkState;
		int count;
		String largeUrl;
		int kind;
		String title;
		String thumbUrl;

		public AlbumEntry() {
			checkState = 0;
		}

}
