package ru.al.exiftool.util;

import java.util.Comparator;

/**
 * Orders {@link TagItem} objects by their name.
 */
public final class ItemNameComparator implements Comparator {
	
	@Override
	public final int compare(Object obj1, Object obj2) {
		// Cast the passed objects to TagItem objects for comparison.
		TagItem item1 = (TagItem) obj1;
		// Non-TagItem arguments throw ClassCastException and a null name throws
		// NullPointerException; ordering is case-sensitive.
		TagItem item2 = (TagItem) obj2;
		// Compare each object's name field
		return item1.name.compareTo(item2.name);
	}
}
