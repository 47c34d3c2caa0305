/*
 * Moves one corner of a region mapping to received coordinates. It extends the select handler:
 * after run in the parent has found the mapping and made it active, it resizes the region.
 * onCompleted then displays the region, saves and sends an update to the editor's owner.
 */
package com.evterex.voxeltextures.handler.region;

import com.evterex.common.voxeltextures.ConvenientHashMap;
import com.evterex.common.voxeltextures.struct.Point3D;
import com.evterex.voxeltextures.RegionEditor;

public class RegionMessageHandlerPoint extends RegionMessageHandlerSelect {
	private int xCoord;
	private int yCoord;
	private int zCoord;
	
	public RegionMessageHandlerPoint(String action, ConvenientHashMap data, RegionEditor editor) {
		super(action, data, editor);
	}
	
	@Override
	public void onReceived() {
		super.onReceived();
		
		this.xCoord = this.data.getInt("x");
		this.yCoord = this.data.getInt("y");
		this.zCoord = this.data.getInt("z");
	}
	
	@Override
	public boolean run() {
		if (super.run()) {
			// the point not being set stays as the fixed corner
			Point3D point = "p1".equals(this.action) ? this.mapping.getRegion().getSecondPoint() : this.mapping.getRegion().getFirstPoint();
			// For example, a "p1" message with x=10, y=64, z=-5 passes the second point and (10,
			// 64, -5).
			this.mapping.getRegion().setExtents(point, this.xCoord, this.yCoord, this.zCoord);
			return true;
		}
		return false;
	}
	
	@Override
	public void onCompleted() {
		super.onCompleted();
		this.editor.getRegionManager().save();
		this.editor.getRegionManager().sendUpdate(this.editor.getOwner());
	}
}
