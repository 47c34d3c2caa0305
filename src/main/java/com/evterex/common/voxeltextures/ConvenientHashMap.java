package com.evterex.common.voxeltextures;

import java.util.HashMap;

/**
 * The String-to-String map that a client sends as the data of a region editing message.
 */
public class ConvenientHashMap extends HashMap<String, String>
{
	private static final long serialVersionUID = 1L;

	/**
	 * Returns def when the key is absent or mapped to null.
	 */
	public String get(String key, String def)
	{
		String value = this.get(key);
		return value != null ? value : def;
	}

	/**
	 * Throws NumberFormatException when the key is absent or not a whole number.
	 */
	public int getInt(String key)
	{
		return Integer.parseInt(this.get(key));
	}
}
