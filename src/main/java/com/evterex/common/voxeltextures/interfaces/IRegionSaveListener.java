package com.evterex.common.voxeltextures.interfaces;

public interface IRegionSaveListener
{
	/**
	 * Called with the whole XML text each time the regions are written.
	 */
	void onSaveXml(String regions);
}
