/*
 * Like a view message, but once the named mapping is found it also makes that name the editor's
 * active region; when the mapping is missing, the active region is left unchanged.
 */
package com.evterex.voxeltextures.handler.region;

import com.evterex.common.voxeltextures.ConvenientHashMap;
import com.evterex.voxeltextures.RegionEditor;

public class RegionMessageHandlerSelect extends RegionMessageHandlerView {
	
	public RegionMessageHandlerSelect(String action, ConvenientHashMap data, RegionEditor editor) {
		super(action, data, editor);
	}
	
	@Override
	public boolean run() {
		if (super.run()) {
			this.editor.setActiveRegionName(this.mappingName);
			return true;
		}
		return false;
	}
}
