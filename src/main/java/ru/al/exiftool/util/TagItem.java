package ru.al.exiftool.util;

/**
 * A favorite command entry with its name and checked state.
 */
public final class TagItem {
	
	/**
	 * Mirrors the row checkbox; FavoriteCheckListener updates it.
	 */
	public boolean checked;
	public String command;
	public String name;
}
