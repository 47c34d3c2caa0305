package com.evterex.common.voxeltextures.struct;

/**
 * A block position. Two points are equal when their coordinates are.
 */
public class Point3D
{
	public int x;
	public int y;
	public int z;

	public Point3D()
	{
	}

	public Point3D(int x, int y, int z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof Point3D)) { return false; }

		Point3D that = (Point3D) o;
		return that.x == this.x && that.y == this.y && that.z == this.z;
	}

	@Override
	public int hashCode()
	{
		return (this.x * 31 + this.y) * 31 + this.z;
	}
}
