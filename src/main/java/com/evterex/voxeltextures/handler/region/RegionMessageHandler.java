/*
 * Base for messages that drive a RegionEditor rather than edit stored data directly; parse maps
 * the "action" field to a handler.
 */
package com.evterex.voxeltextures.handler.region;

import com.evterex.common.voxeltextures.ConvenientHashMap;
import com.evterex.voxeltextures.RegionEditor;

public abstract class RegionMessageHandler extends MessageHandler {
	protected RegionEditor editor;
	
	protected RegionMessageHandler(String action, ConvenientHashMap data, RegionEditor editor) {
		super(action, data);
		this.editor = editor;
	}
	
	public static RegionMessageHandler parse(ConvenientHashMap data, RegionEditor editor) {
		String action = data.get("action");
		if ("view".equals(action)) {
			return new RegionMessageHandlerView(action, data, editor);
		} else if ("select".equals(action)) {
			return new RegionMessageHandlerSelect(action, data, editor);
		} else if ("p1".equals(action)) {
			// "p1" and "p2" share one class, which tells the corners apart by the stored action
			// string.
			return new RegionMessageHandlerPoint(action, data, editor);
		} else if ("p2".equals(action)) {
			return new RegionMessageHandlerPoint(action, data, editor);
		}
		// A missing or unrecognised action gives null.
		return null;
	}
}
