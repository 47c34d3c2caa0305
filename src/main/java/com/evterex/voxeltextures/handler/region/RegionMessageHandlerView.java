/*
 * Shows a region mapping in the editor. onReceived requires a "region" field, run looks the
 * mapping up in the editor's region manager and succeeds only when it is found, and onCompleted
 * displays it. Subclasses reuse mappingName and mapping after calling run in this class.
 */
package com.evterex.voxeltextures.handler.region;

import com.evterex.common.voxeltextures.ConvenientHashMap;
import com.evterex.common.voxeltextures.struct.TexturePackRegionMapping;
import com.evterex.voxeltextures.RegionEditor;

public class RegionMessageHandlerView extends RegionMessageHandler {
	protected String mappingName;
	protected TexturePackRegionMapping mapping;
	
	public RegionMessageHandlerView(String action, ConvenientHashMap data, RegionEditor editor) {
		super(action, data, editor);
	}
	
	@Override
	public void onReceived() {
		this.mappingName = this.data.get("region");
		if (this.mappingName == null) {
			throw new InvalidMessageException("No field 'region' in message");
		}
	}
	
	@Override
	public boolean run() {
		// Kept in a field so onCompleted and the subclasses can use the mapping found here.
		this.mapping = this.editor.getRegionManager().getRegionMapping(this.mappingName);
		return (this.mapping != null);
	}
	
	@Override
	public void onCompleted() {
		if (this.mapping != null) {
			this.editor.displayRegion(this.mapping);
		}
	}
}
