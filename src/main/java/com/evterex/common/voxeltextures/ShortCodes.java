/*
 * Holds ten string constants whose values equal their own field names; the class is abstract and
 * declares nothing else.
 */
package com.evterex.common.voxeltextures;

public abstract class ShortCodes
{
	public static final String VTPOS = "VTPOS";
	public static final String VTADD = "VTADD";
	public static final String VTSET = "VTSET";
	public static final String VTDEL = "VTDEL";
	public static final String VTREN = "VTREN";
	public static final String VTREFR = "VTREFR";
	public static final String VTREGN = "VTREGN";
	public static final String VTGET = "VTGET";
	public static final String VTHASH = "VTHASH";
	public static final String VTADMI = "VTADMI";
}
