/*
 * Describes a world filter made of a seed hash and a dimension, each of which can be a wildcard
 * held in its own flag. parse builds one from a w:world node through the manager's createWorld,
 * and save writes it back. edit applies command arguments, where "*" means unchanged. Regions and
 * lookups use matches to test a filter against a hash and dimension or against another filter.
 */
package com.evterex.common.voxeltextures.struct;

import com.evterex.common.voxeltextures.ConvenientHashMap;
import com.evterex.common.voxeltextures.RegionManager;
import com.evterex.common.voxeltextures.XmlSaveHelper;
import com.evterex.common.voxeltextures.interfaces.IRegionManager;
import com.evterex.common.xml.XmlHelper;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ClientWorld
{
	/**
	 * Sentinel for "any dimension": the constructor does not store it, but sets dimension to 0 and
	 * allDimensions to true.
	 */
	public static final int ALL_DIMENSIONS = -999;

	private String name;
	private String hash;
	private int dimension;
	private boolean allWorlds;
	private boolean allDimensions;

	/**
	 * All-wildcard filter that matches every world and dimension.
	 */
	public ClientWorld()
	{
		this.name = "";
		this.hash = "";
		this.dimension = 0;

		this.allWorlds = true;
		this.allDimensions = true;
	}

	public ClientWorld(String name, String hash, int dimension)
	{
		boolean allDimensions = (dimension == ALL_DIMENSIONS);
		this.name = name;
		this.hash = hash;
		this.dimension = allDimensions ? 0 : dimension;

		// An empty hash is the all-worlds wildcard, as edit() sets it, so a saved wildcard loads back.
		this.allWorlds = "".equals(hash);
		this.allDimensions = allDimensions;
	}

	/**
	 * A wildcard part passes without comparing; otherwise hash must equal the stored seed exactly,
	 * case included.
	 */
	public boolean matches(String hash, int dimension)
	{
		return (isAllWorlds() || hash.equals(getSeed())) && (isAllDimensions() || dimension == getDimension());
	}

	/**
	 * Either filter's wildcard satisfies that part, so an all-worlds filter matches any seed; null
	 * counts as a world that only a full wildcard accepts.
	 */
	public boolean matches(ClientWorld otherWorld)
	{
		if (otherWorld == null)
		{
			return this.isAllWorlds() && this.isAllDimensions();
		}

		return (this.isAllWorlds() || otherWorld.isAllWorlds() || otherWorld.getSeed().equals(getSeed()))
				&& (isAllDimensions() || otherWorld.isAllDimensions() || otherWorld.getDimension() == getDimension());
	}

	/**
	 * For example hash "" makes it match all worlds, and dimension "any" sets allDimensions with
	 * dimension 0. Dimension "-1" clears the wildcard and stores -1, and text that is not a number
	 * stores 0.
	 */
	public void edit(IRegionManager regionManager, ConvenientHashMap args)
	{
		String newHash = args.get("hash", "*");
		String newDimension = args.get("dimension", "*");

		if (!"*".equals(newHash))
		{
			this.allWorlds = (newHash.length() == 0);
			this.setSeed(newHash);
		}

		if (!"*".equals(newDimension))
		{
			this.allDimensions = ("any".equalsIgnoreCase(newDimension));
			this.dimension = RegionManager.parseInt(newDimension, 0);
		}
	}

	/**
	 * Writes "any" for a dimension wildcard, which parse maps back to ALL_DIMENSIONS.
	 */
	public Element save(XmlSaveHelper xw)
	{
		Element e = xw.createNode("w:world");
		e.setAttribute("name", this.name);

		xw.createAndAppendNode(e, "w:seed", this.getSeed());
		xw.createAndAppendNode(e, "w:dimension", this.isAllDimensions() ? "any" : String.valueOf(this.getDimension()));

		return e;
	}

	public static ClientWorld parse(IRegionManager regionManager, Node worldNode)
	{
		String name = XmlHelper.getAttributeValue(worldNode, "name", "");
		// A blank name or one already loaded yields null, so the caller skips the node.
		if (name.equals("") || regionManager.getWorld(name) != null) { return null; }

		String seed = XmlHelper.getNodeValue(worldNode, "w:seed", "0");
		String dimension = XmlHelper.getNodeValue(worldNode, "w:dimension", "any");

		// Raw numeric seeds are hashed; 32-character values are taken as hashes already
		if (seed.length() > 1 && seed.length() != 32 && seed.matches("^-?\\d+$"))
		{
			// For example "-42" is hashed, while the default "0", being one character, is kept as
			// it is.
			seed = regionManager.hashRawSeed(seed);
		}

		// Stays ALL_DIMENSIONS when the text is neither "any" nor an integer, so a bad value
		// widens the filter to every dimension.
		int dim = ALL_DIMENSIONS;
		try
		{
			dim = dimension.equalsIgnoreCase("any") ? ALL_DIMENSIONS : Integer.parseInt(dimension);
		}
		catch (NumberFormatException snfex)
		{
		}

		return regionManager.createWorld(name, seed, dim);
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getSeed()
	{
		return hash;
	}

	public void setSeed(String seed)
	{
		this.hash = seed;
	}

	public int getDimension()
	{
		return dimension;
	}

	public void setDimension(int dimension)
	{
		this.dimension = dimension;
	}

	public boolean isAllWorlds()
	{
		return allWorlds;
	}

	public void setAllWorlds(boolean allWorlds)
	{
		this.allWorlds = allWorlds;
	}

	public boolean isAllDimensions()
	{
		return allDimensions;
	}

	public void setAllDimensions(boolean allDimensions)
	{
		this.allDimensions = allDimensions;
	}
}
