package com.evterex.common.interfaces;

/**
 * Draws region boxes; whoever renders hands one in.
 */
public interface IRegionRenderer
{
	void glColor4f(float red, float green, float blue, float alpha);

	void renderRegion3D(int x1, int y1, int z1, int x2, int y2, int z2);
}
