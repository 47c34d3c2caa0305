/*
 * Represents an axis-aligned box of block coordinates tied to a ClientWorld filter. setExtents
 * orders the corners so the first point holds the minimums, and contains tests a world and a point
 * against them. serialise and parse turn the box into a bracketed text form and back, resolving
 * the world name through the region manager.
 */
package com.evterex.common.voxeltextures.struct;

import com.evterex.common.interfaces.IRegionRenderer;
import com.evterex.common.voxeltextures.interfaces.IRegionManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Region3D
{
	private ClientWorld world;
	private Point3D point1;
	private Point3D point2;

	/**
	 * Starts with an all-wildcard world.
	 */
	public Region3D()
	{
		this.point1 = new Point3D();
		this.point2 = new Point3D();
		this.world = new ClientWorld();
	}

	public Region3D(int x1, int y1, int z1, int x2, int y2, int z2)
	{
		setExtents(x1, y1, z1, x2, y2, z2);
		this.world = new ClientWorld();
	}

	public Region3D(int x1, int y1, int z1, int x2, int y2, int z2, ClientWorld world)
	{
		setExtents(x1, y1, z1, x2, y2, z2);
		this.world = world;
	}

	/**
	 * Sorts each axis so point1 is the minimum corner: (5,0,2) and (1,3,8) give (1,0,2) and
	 * (5,3,8).
	 */
	public void setExtents(int x1, int y1, int z1, int x2, int y2, int z2)
	{
		this.point1 = new Point3D(Math.min(x1, x2), Math.min(y1, y2), Math.min(z1, z2));
		this.point2 = new Point3D(Math.max(x1, x2), Math.max(y1, y2), Math.max(z1, z2));
	}

	public void setExtents(Point3D secondPoint, int x1, int y1, int z1)
	{
		setExtents(x1, y1, z1, secondPoint.x, secondPoint.y, secondPoint.z);
	}

	/**
	 * Half-open on every axis: with corners (1,0,2) and (5,3,8), x 4 is inside and x 5 is not. The
	 * region's world filter must match world, and a null world matches only a full wildcard.
	 */
	public boolean contains(ClientWorld world, Point3D place)
	{
		return (getWorld().matches(world)) && (place.x >= getFirstPoint().x && place.x < getSecondPoint().x && place.y >= getFirstPoint().y && place.y < getSecondPoint().y && place.z >= getFirstPoint().z && place.z < getSecondPoint().z);
	}

	public void render(IRegionRenderer renderer)
	{
		renderer.renderRegion3D(getFirstPoint().x, getFirstPoint().y, getFirstPoint().z, getSecondPoint().x, getSecondPoint().y, getSecondPoint().z);
	}

	/**
	 * Worlds compare through matches, so a wildcard world equals any other world here.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (o == null || !(o instanceof Region3D)) { return false; }

		Region3D that = (Region3D) o;
		return that.getWorld().matches(getWorld()) && that.getFirstPoint().equals(getFirstPoint()) && that.getSecondPoint().equals(getSecondPoint());
	}

	@Override
	public int hashCode()
	{
		// Worlds are left out: a wildcard world equals worlds whose hashes differ.
		return getFirstPoint().hashCode() * 31 + getSecondPoint().hashCode();
	}

	/**
	 * Produces text such as "[Overworld,(1,0,2),(5,3,8)]", which parse reads back.
	 */
	public String serialise()
	{
		return String.format("[%s,(%s,%s,%s),(%s,%s,%s)]", getWorld().getName(), this.getFirstPoint().x, this.getFirstPoint().y, this.getFirstPoint().z, this.getSecondPoint().x, this.getSecondPoint().y, this.getSecondPoint().z);
	}

	/**
	 * Returns null unless the whole string fits the format. A world name the manager does not know
	 * gets a new all-wildcard world, and numbers outside int range throw NumberFormatException.
	 */
	public static Region3D parse(IRegionManager regionManager, String serialised)
	{
		Pattern pattern = Pattern.compile("^\\[(.+?),\\((-?\\d+),(-?\\d+),(-?\\d+)\\),\\((-?\\d+),(-?\\d+),(-?\\d+)\\)\\]$");
		Matcher matcher = pattern.matcher(serialised);

		if (matcher.matches())
		{
			ClientWorld world = regionManager.getWorld(matcher.group(1));
			if (world == null)
			{
				world = new ClientWorld();
			}

			int x1 = Integer.parseInt(matcher.group(2));
			int y1 = Integer.parseInt(matcher.group(3));
			int z1 = Integer.parseInt(matcher.group(4));
			int x2 = Integer.parseInt(matcher.group(5));
			int y2 = Integer.parseInt(matcher.group(6));
			int z2 = Integer.parseInt(matcher.group(7));

			return new Region3D(x1, y1, z1, x2, y2, z2, world);
		}
		else
		{
			return null;
		}
	}

	public ClientWorld getWorld()
	{
		return world;
	}

	public void setWorld(ClientWorld world)
	{
		this.world = world;
	}

	public Point3D getFirstPoint()
	{
		return point1;
	}

	public void setFirstPoint(Point3D point1)
	{
		this.point1 = point1;
	}

	public Point3D getSecondPoint()
	{
		return point2;
	}

	public void setSecondPoint(Point3D point2)
	{
		this.point2 = point2;
	}
}
