/*
 * Keeps the client's worlds, texture packs and region mappings in memory and moves them to and
 * from one XML file. load and save delegate to loadFromFile and saveToFile. Each of those sets a
 * shared flag, binds the r, w and tp prefixes in XmlHelper's global list, runs readXml or
 * writeXml, then clears the list and the flag. Reading fills worlds and packs before regions, and
 * the struct parse methods call back into this manager to detect duplicates and build worlds.
 * Subclasses supply logMessage and hashRawSeed.
 */
package com.evterex.common.voxeltextures;

import com.evterex.common.voxeltextures.interfaces.IRegionManager;
import com.evterex.common.voxeltextures.interfaces.IRegionSaveListener;
import com.evterex.common.voxeltextures.interfaces.ISoundAgent;
import com.evterex.common.voxeltextures.struct.ClientWorld;
import com.evterex.common.voxeltextures.struct.TexturePackInfo;
import com.evterex.common.voxeltextures.struct.TexturePackRegionMapping;
import com.evterex.common.xml.XmlHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public abstract class RegionManager implements IRegionManager, ISoundAgent
{
	/**
	 * Namespace URI bound to prefix r both for the XPath queries on load and as an xmlns
	 * declaration on save; w and tp below follow the same pattern.
	 */
	private static String XMLNS_R = "http://regions.evterex.com/xmlns/regions";

	private static String XMLNS_W = "http://regions.evterex.com/xmlns/worlds";

	private static String XMLNS_TP = "http://regions.evterex.com/xmlns/texturepack";

	protected File regionsDir;
	/**
	 * File used by load() and save(); while it is null both do nothing.
	 */
	protected File regionsFile;

	/**
	 * Keyed by lower-cased world name so getWorld finds a name in any case.
	 */
	protected Map<String, ClientWorld> worlds = new HashMap<String, ClientWorld>();
	/**
	 * Keyed by the pack name as parsed, which TexturePackInfo.parse lower-cases to match getPack's
	 * lookup.
	 */
	protected Map<String, TexturePackInfo> texturePacks = new HashMap<String, TexturePackInfo>();
	/**
	 * A list rather than a map: lookups scan it ignoring case, and saves write it in list order.
	 */
	protected List<TexturePackRegionMapping> regionMappings = new ArrayList<TexturePackRegionMapping>();

	/**
	 * Each listener receives the full XML text after writeXml has written the file.
	 */
	protected Set<IRegionSaveListener> saveListeners = new HashSet<IRegionSaveListener>();

	/**
	 * Set for the duration of a load or save; a load or save started while it is set returns at
	 * once and does nothing.
	 */
	private volatile boolean serialisationMutex = false;

	public void registerSaveListener(IRegionSaveListener rsl)
	{
		this.saveListeners.add(rsl);
	}

	/**
	 * Reads six hex digits after an optional leading '#', two per channel, and packs them as
	 * 0xRRGGBB: "#FF8000" gives 255, 128 and 0 and returns 0xFF8000 (16744448). Fewer than six
	 * digits throws, and characters after the sixth are ignored.
	 */
	public static int parseHexColour(String hex)
	{
		if (hex.startsWith("#"))
		{
			hex = hex.substring(1);
		}

		int red = Integer.parseInt(hex.substring(0, 2), 16);
		int green = Integer.parseInt(hex.substring(2, 4), 16);
		int blue = Integer.parseInt(hex.substring(4, 6), 16);

		return ((red & 0x00FF) << 16) + ((green & 0x00FF) << 8) + (blue & 0x00FF);
	}

	/**
	 * Returns def for any failure, including null input or text such as "1.5x".
	 */
	public static float parseFloat(String num, float def)
	{
		try
		{
			return Float.parseFloat(num);
		}
		catch (Exception ex)
		{
			return def;
		}
	}

	/**
	 * Same fallback as parseFloat: "12" gives 12, while "", null or "12.0" give def.
	 */
	public static int parseInt(String num, int def)
	{
		try
		{
			return Integer.parseInt(num);
		}
		catch (Exception ex)
		{
			return def;
		}
	}

	/**
	 * Lower-cases the query to match the map keys, so "MyPack" finds "mypack"; a null name throws.
	 */
	@Override
	public TexturePackInfo getPack(String name)
	{
		return texturePacks.get(name.toLowerCase());
	}

	@Override
	public ClientWorld getWorld(String name)
	{
		return worlds.get(name.toLowerCase());
	}

	/**
	 * Linear scan returning the first mapping whose name equals name ignoring case, or null.
	 */
	@Override
	public TexturePackRegionMapping getRegionMapping(String name)
	{
		for (TexturePackRegionMapping mapping : regionMappings)
		{
			if (mapping.getName().equalsIgnoreCase(name))
			{
				return mapping;
			}
		}
		return null;
	}

	/**
	 * XmlHelper keeps one global prefix list, so it is cleared first; the XPath expressions in the
	 * read methods depend on these three bindings.
	 */
	protected void setupXMLNamespacePrefixes()
	{
		XmlHelper.clearNamespacePrefixList();
		XmlHelper.addNamespacePrefix("r", XMLNS_R);
		XmlHelper.addNamespacePrefix("w", XMLNS_W);
		XmlHelper.addNamespacePrefix("tp", XMLNS_TP);
	}

	protected void clearXMLNamespacePrefixes()
	{
		XmlHelper.clearNamespacePrefixList();
	}

	@Override
	public void load()
	{
		if (this.regionsFile != null)
		{
			loadFromFile(this.regionsFile);
		}
	}

	/**
	 * Replaces rather than merges: all three collections are cleared before reading, so a missing
	 * or unreadable file leaves them empty.
	 */
	public void loadFromFile(File file)
	{
		if (this.serialisationMutex)
		{
			return;
		}

		this.serialisationMutex = true;

		this.worlds.clear();
		this.texturePacks.clear();
		this.regionMappings.clear();

		this.setupXMLNamespacePrefixes();

		// readXml catches its own parse, IO and runtime errors, so the prefix list and the flag
		// below are still reset after a bad file.
		readXml(file);

		this.logMessage("Loaded " + this.worlds.size() + " world(s) " + this.texturePacks.size() + " pack(s) " + this.regionMappings.size() + " region(s)");

		XmlHelper.clearNamespacePrefixList();

		this.serialisationMutex = false;
	}

	/**
	 * Returns quietly when the file is absent or the root's local name is not "config". Parse and
	 * IO errors, and errors in an entry such as an invalid pack pattern, are printed, not thrown.
	 */
	protected void readXml(File file)
	{
		try
		{
			if (!file.exists())
			{
				return;
			}

			Document doc = XmlHelper.getDocument(file);
			doc.getDocumentElement().normalize();

			if (!doc.getDocumentElement().getLocalName().equals("config"))
			{
				return;
			}

			// Worlds and packs go in first, so by the time regions parse, this manager, passed to
			// each parser, already holds them. A runtime error in any entry stops reading there,
			// leaving earlier sections loaded and later ones empty.
			readWorlds(doc);
			readTexturePacks(doc);
			HashMap<String, TexturePackRegionMapping> regionRepository = readRegions(doc);

			// List order follows HashMap iteration, not file order.
			this.regionMappings.addAll(regionRepository.values());
		}
		catch (SAXException saxex)
		{
			saxex.printStackTrace();
		}
		catch (IOException ioex)
		{
			ioex.printStackTrace();
		}
		catch (RuntimeException rex)
		{
			rex.printStackTrace();
		}
	}

	private void readWorlds(Document doc)
	{
		Node[] nodes = XmlHelper.queryAsArray(doc, "//w:worlds/w:world");

		for (Node n : nodes)
		{
			// ClientWorld.parse returns null for a blank name or one already in worlds, so the
			// first entry of a name wins; that check needs each world stored before the next node
			// is parsed.
			ClientWorld world = ClientWorld.parse(this, n);
			if (world != null)
			{
				this.worlds.put(world.getName().toLowerCase(), world);
			}
		}
	}

	private void readTexturePacks(Document doc)
	{
		Node[] nodes = XmlHelper.queryAsArray(doc, "//tp:packs/tp:pack");

		for (Node n : nodes)
		{
			TexturePackInfo pack = TexturePackInfo.parse(this, n);
			if (pack != null)
			{
				this.texturePacks.put(pack.getName(), pack);
			}
		}
	}

	/**
	 * Later entries with the same exact name replace earlier ones, unlike worlds and packs where
	 * the first wins; names that differ only in case stay separate.
	 */
	private HashMap<String, TexturePackRegionMapping> readRegions(Document doc)
	{
		HashMap<String, TexturePackRegionMapping> regionRepository = new HashMap<String, TexturePackRegionMapping>();

		Node[] nodes = XmlHelper.queryAsArray(doc, "//r:regions/r:region");

		for (Node n : nodes)
		{
			TexturePackRegionMapping regionMapping = TexturePackRegionMapping.parse(this, n, this);
			if (regionMapping != null)
			{
				regionRepository.put(regionMapping.getName(), regionMapping);
			}
		}

		return regionRepository;
	}

	/**
	 * Factory used by ClientWorld.parse; dimension ClientWorld.ALL_DIMENSIONS gives a world
	 * matching every dimension, and an empty seed one matching every world.
	 */
	@Override
	public ClientWorld createWorld(String name, String seed, int dimension)
	{
		return new ClientWorld(name, seed, dimension);
	}

	protected abstract void logMessage(String message);

	@Override
	public void save()
	{
		if (regionsFile != null)
		{
			saveToFile(regionsFile);
		}
	}

	/**
	 * Same guard and prefix handling as loadFromFile, but nothing is cleared.
	 */
	public void saveToFile(File file)
	{
		if (this.serialisationMutex)
		{
			return;
		}

		this.serialisationMutex = true;

		this.setupXMLNamespacePrefixes();

		writeXml(file);

		XmlHelper.clearNamespacePrefixList();

		this.serialisationMutex = false;
	}

	/**
	 * Builds a fresh document and overwrites file with it; the root is not namespaced but carries
	 * the xmlns declarations, so the prefixed child names resolve when the file is read back.
	 */
	protected void writeXml(File file)
	{
		Document doc = XmlHelper.newDocument();
		Element rootNode = doc.createElement("config");
		doc.appendChild(rootNode);

		rootNode.setAttribute("xmlns:r", XMLNS_R);
		rootNode.setAttribute("xmlns:w", XMLNS_W);
		rootNode.setAttribute("xmlns:tp", XMLNS_TP);

		XmlSaveHelper xw = new XmlSaveHelper(doc);

		rootNode.appendChild(writeWorlds(xw));
		rootNode.appendChild(writeTexturePacks(xw));
		rootNode.appendChild(writeRegions(xw));

		XmlHelper.saveDocument(file, doc);

		// The XML text is produced only when at least one listener is registered.
		if (this.saveListeners.size() > 0)
		{
			String xml = XmlHelper.getDocumentContent(doc);

			for (IRegionSaveListener rsl : this.saveListeners)
			{
				rsl.onSaveXml(xml);
			}
		}
	}

	/**
	 * Element order follows HashMap iteration, so it can differ from the order in the file that
	 * was loaded.
	 */
	private Element writeWorlds(XmlSaveHelper xw)
	{
		Element xmlWorlds = xw.createNode("w:worlds");
		for (ClientWorld world : this.worlds.values())
		{
			xmlWorlds.appendChild(world.save(xw));
		}

		return xmlWorlds;
	}

	private Element writeTexturePacks(XmlSaveHelper xw)
	{
		Element xmlPacks = xw.createNode("tp:packs");
		for (TexturePackInfo pack : this.texturePacks.values())
		{
			xmlPacks.appendChild(pack.save(xw));
		}

		return xmlPacks;
	}

	private Element writeRegions(XmlSaveHelper xw)
	{
		Element xmlRegions = xw.createNode("r:regions");
		for (TexturePackRegionMapping regionMapping : this.regionMappings)
		{
			xmlRegions.appendChild(regionMapping.save(xw));
		}

		return xmlRegions;
	}
}
