/*
 * Models a named three-dimensional area of a client world together with per-area settings: an
 * optional texture pack, a priority, welcome text and sound, always-night or always-day flags, a
 * flat-world flag, spawner settings and an optional outline colour. Instances are usually built
 * from an XML element by parse, which rejects entries with no name, a duplicate name, or a world
 * or pack that can't be resolved. save writes the element back and leaves out most values that
 * equal the defaults parse fills in. edit applies partial changes from a key/value map. Equality
 * and hashing depend on the name alone.
 */
package com.evterex.common.voxeltextures.struct;

import com.evterex.common.interfaces.IRegionRenderer;
import com.evterex.common.voxeltextures.ConvenientHashMap;
import com.evterex.common.voxeltextures.RegionManager;
import com.evterex.common.voxeltextures.XmlSaveHelper;
import com.evterex.common.voxeltextures.interfaces.IRegionManager;
import com.evterex.common.voxeltextures.interfaces.ISoundAgent;
import com.evterex.common.xml.XmlHelper;

import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TexturePackRegionMapping {

	private String name;
	private String description;
	private String welcomeText;
	
	/**
	 * Set to true by the first call to playWelcomeSound and never reset in this class, so each
	 * instance plays its sound at most once.
	 */
	private boolean welcomeSoundPlayed;
	private String welcomeSound;
	private float welcomeSoundVolume;
	private float welcomeSoundPitch;

	/**
	 * Defaults to white; save compares its hex form against "FFFFFF" and leaves the element out
	 * when they match.
	 */
	private int welcomeTextColour = 0xFFFFFF;
	/**
	 * parse only accepts a character from "0123456789abcdefk", but edit and the setter store any
	 * character.
	 */
	private char welcomeTextCursorColour = '6';
	
	/**
	 * nightTime and dayTime can both be true in memory; save writes alwaysday only when nightTime
	 * is false, so night wins after a reload.
	 */
	private boolean nightTime;
	private boolean dayTime;
	private boolean flatWorld;
	
	private String spawnerType;
	private String spawnerEffect;
	private int spawnerOffset;
	private int spawnerSpeed;
	
	/**
	 * Zero by default, and save leaves out r:priority when it is zero.
	 */
	private int priority;
	private Region3D region;
	private TexturePackInfo texturePack;

	/**
	 * Switched on by parse or setRenderColour(String) when a valid six-digit hex colour is given;
	 * setRenderColour(int) leaves it unchanged.
	 */
	private boolean render;
	private int renderColour;
	
	private ISoundAgent soundAgent;
	
	/**
	 * Leaves every other field at its Java default, so texture pack and strings are null and
	 * spawnerSpeed is 0, not the 100 that parse uses.
	 */
	public TexturePackRegionMapping(String name, Region3D region, ISoundAgent soundAgent) {
		this.name = name;
		this.region = region;
		this.soundAgent = soundAgent;
	}
	
	/**
	 * description and welcomeText must be non-null because length() is called on them; empty
	 * values are stored as null. An empty welcomeSound is kept as an empty string.
	 */
	public TexturePackRegionMapping(String name, int priority, Region3D region, TexturePackInfo texturePack, String description, String welcomeText, String welcomeSound, float welcomeSoundVolume, float welcomeSoundPitch, boolean alwaysNight, boolean alwaysDay, String spawnerType, String spawnerEffect, int spawnerOffset, int spawnerSpeed, boolean flatWorld, ISoundAgent soundAgent) {
		this(name, region, soundAgent);
		this.priority = priority;
		this.texturePack = texturePack;
		this.description = description.length()>0 ? description : null;
		this.welcomeText = welcomeText.length()>0 ? welcomeText : null;
		this.welcomeSound = welcomeSound;
		this.welcomeSoundVolume = welcomeSoundVolume;
		this.welcomeSoundPitch = welcomeSoundPitch;
		this.nightTime = alwaysNight;
		this.dayTime = alwaysDay;
		this.spawnerType = spawnerType;
		this.spawnerEffect = spawnerEffect;
		this.spawnerOffset = spawnerOffset;
		this.spawnerSpeed = spawnerSpeed;
		this.flatWorld = flatWorld;
	}
	
	public boolean contains(ClientWorld world, Point3D p) {
		return this.region.contains(world, p);
	}
	
	public void render(IRegionRenderer renderer) {
		if (null == renderer)
			return;
		// Unpacks 0xRRGGBB into channels from 0 to 1 with full alpha. For example, 0xFF8000 gives
		// red 1.0, green 128/255 ≈ 0.502 and blue 0.0.
		renderer.glColor4f(((this.renderColour>>16)&0xFF)/255.0f, ((this.renderColour>>8)&0xFF)/255.0f, (this.renderColour&0xFF)/255.0f, 1.0f);
		this.region.render(renderer);
	}
	
	@Override
	public boolean equals(Object o) {
		// Two mappings with the same name are equal whatever their regions. This matches hashCode
		// and the rule in parse that rejects a name already known to the manager.
		if (null != o && o instanceof TexturePackRegionMapping) {
			return ((TexturePackRegionMapping)o).name.equals(this.name);
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return this.name.hashCode();
	}
	
	public void playWelcomeSound() {
		// The flag is set before the sound, volume and agent checks, so a mapping with no sound
		// still counts as played.
		if (!this.welcomeSoundPlayed) {
			this.welcomeSoundPlayed = true;
			if (null != this.welcomeSound && this.welcomeSound.length() > 0 && null != this.soundAgent) {
				this.soundAgent.playSoundFX(this.welcomeSound, this.welcomeSoundVolume, this.welcomeSoundPitch);
			}
		}
	}
	
	/**
	 * Each lowercase key is read with "*" as its default. "*" means leave the field unchanged, and
	 * any other value is applied.
	 */
	public void edit(IRegionManager manager, ConvenientHashMap data) {
		String colour = data.get("colour", "*");
		if (!"*".equals(colour)) {
			this.setRenderColour(colour);
		}
		String packName = data.get("pack", "*");
		if (!"*".equals(packName)) {
			// "***" in any case clears the pack. Any other name stores whatever manager.getPack
			// returns, with no null check here.
			TexturePackInfo pack = packName.equalsIgnoreCase("***") ? null : manager.getPack(packName);
			this.setTexturePack(pack);
		}
		String region = data.get("region", "*");
		if (!"*".equals(region)) {
			// The string form goes through Region3D.parse, and the old region is kept when that
			// yields null.
			this.setRegion(manager, region);
		}
		String priority = data.get("priority", "*");
		if (!"*".equals(priority)) {
			// The current priority is passed as the fallback argument, so text that can't be
			// parsed should leave it unchanged.
			this.setPriority(RegionManager.parseInt(priority, this.priority));
		}
		String description = data.get("description", "*");
		if (!"*".equals(description)) {
			this.setDescription(description);
		}
		String welcomeText = data.get("welcometext", "*");
		if (!"*".equals(welcomeText)) {
			this.setWelcomeText(welcomeText);
		}
		String welcomeTextColour = data.get("welcometextcol", "*");
		if (!"*".equals(welcomeTextColour)) {
			this.setWelcomeTextColour(welcomeTextColour);
		}
		String welcomeTextCursor = data.get("welcometextcursor", "*");
		// The length check avoids charAt(0) on an empty string. Unlike parse, the character isn't
		// checked against the allowed set.
		if (!"*".equals(welcomeTextCursor) && welcomeTextCursor.length()>0) {
			this.setWelcomeTextCursorColour(welcomeTextCursor.charAt(0));
		}
		String welcomeSound = data.get("welcomesound", "*");
		if (!"*".equals(welcomeSound)) {
			this.welcomeSound = welcomeSound;
		}
		String welcomeSoundVol = data.get("welcomesoundvol", "*");
		if (!"*".equals(welcomeSoundVol)) {
			// Volume and pitch fall back to 1.0 rather than their current values, unlike priority
			// and the spawner numbers.
			this.welcomeSoundVolume = RegionManager.parseFloat(welcomeSoundVol, 1.0f);
		}
		String welcomeSoundPitch = data.get("welcomesoundpitch", "*");
		if (!"*".equals(welcomeSoundPitch)) {
			this.welcomeSoundPitch = RegionManager.parseFloat(welcomeSoundPitch, 1.0f);
		}
		String alwaysNight = data.get("alwaysnight", "*");
		if (!"*".equals(alwaysNight)) {
			// Any value other than "true", in any case, turns the flag off.
			this.nightTime = alwaysNight.equalsIgnoreCase("true");
		}
		String alwaysDay = data.get("alwaysday", "*");
		if (!"*".equals(alwaysDay)) {
			this.dayTime = alwaysDay.equalsIgnoreCase("true");
		}
		String flat = data.get("flat", "*");
		if (!"*".equals(flat)) {
			this.flatWorld = flat.equalsIgnoreCase("true");
		}
		String spawnerType = data.get("spawnermob", "*");
		if (!"*".equals(spawnerType)) {
			this.spawnerType = spawnerType;
		}
		String spawnerEffect = data.get("spawnerfx", "*");
		if (!"*".equals(spawnerEffect)) {
			this.spawnerEffect = spawnerEffect;
		}
		String spawnerOffset = data.get("spawneroffset", "*");
		if (!"*".equals(spawnerOffset)) {
			this.spawnerOffset = RegionManager.parseInt(spawnerOffset, this.spawnerOffset);
		}
		String spawnerSpeed = data.get("spawnerspeed", "*");
		if (!"*".equals(spawnerSpeed)) {
			this.spawnerSpeed = RegionManager.parseInt(spawnerSpeed, this.spawnerSpeed);
		}
	}
	
	/**
	 * Produces an r:region element with the name and optional colour as attributes, and the other
	 * settings as child elements that parse reads back.
	 */
	public Element save(XmlSaveHelper xml) {
		Element regionNode = xml.createNode("r:region");
		regionNode.setAttribute("name", this.name);
		
		if (this.render) {
			// The colour attribute is written only while rendering is on, so a mapping with a
			// colour but render off reloads without one.
			regionNode.setAttribute("colour", XmlSaveHelper.getHexColour(this.renderColour));
		}
		
		xml.createAndAppendNode(regionNode, "r:world", this.region.getWorld().getName());
		if (this.texturePack!=null)
			xml.createAndAppendNode(regionNode, "r:pack", this.texturePack.getName());
		if (this.priority!=0)
			xml.createAndAppendNode(regionNode, "r:priority", String.valueOf(this.priority));
		
		Element p1Node = xml.createNode("r:point1");
		p1Node.setAttribute("x", String.valueOf(this.region.getFirstPoint().x));
		// A y of -256 is left out, and parse restores -256 when y is absent. For example, point
		// (10, -256, 5) is written as x="10" z="5".
		if (this.region.getFirstPoint().y != -256)
			p1Node.setAttribute("y", String.valueOf(this.region.getFirstPoint().y));
		p1Node.setAttribute("z", String.valueOf(this.region.getFirstPoint().z));
		regionNode.appendChild(p1Node);
		
		Element p2Node = xml.createNode("r:point2");
		p2Node.setAttribute("x", String.valueOf(this.region.getSecondPoint().x));
		// Likewise, 32768 is left out for the second point and restored by parse, so unbounded
		// heights round-trip without a y attribute.
		if (this.region.getSecondPoint().y != 32768)
			p2Node.setAttribute("y", String.valueOf(this.region.getSecondPoint().y));
		p2Node.setAttribute("z", String.valueOf(this.region.getSecondPoint().z));
		regionNode.appendChild(p2Node);
		
		xml.createAndAppendNode(regionNode, "r:description", this.description);
		xml.createAndAppendNode(regionNode, "r:welcometext", this.welcomeText);
		xml.createAndAppendNodeIfNotValue(regionNode, "r:welcometextcolour", XmlSaveHelper.getHexColour(this.welcomeTextColour), "FFFFFF");
		xml.createAndAppendNodeIfNotValue(regionNode, "r:welcometextcursor", String.valueOf(this.welcomeTextCursorColour), "6");
		Element welcomeSound = xml.createAndAppendNodeIfNotEmpty(regionNode, "r:welcomesound", this.welcomeSound);
		if (this.welcomeSoundVolume != 1.0f)
			welcomeSound.setAttribute("volume", String.format(Locale.ROOT, "%.2f", this.welcomeSoundVolume));
		if (this.welcomeSoundPitch != 1.0f)
			welcomeSound.setAttribute("pitch", String.format(Locale.ROOT, "%.2f", this.welcomeSoundPitch));
		xml.createAndAppendNodeIfTrue(regionNode, "r:alwaysnight", this.nightTime);
		// Written only when night is off, so a reload can never set both flags from saved data.
		xml.createAndAppendNodeIfTrue(regionNode, "r:alwaysday", this.dayTime && !this.nightTime);
		xml.createAndAppendNodeIfTrue(regionNode, "r:flat", this.flatWorld);
		xml.createAndAppendNodeIfNotValue(regionNode, "r:spawnermob", this.spawnerType, "default");
		xml.createAndAppendNodeIfNotValue(regionNode, "r:spawnerfx", this.spawnerEffect, "default");
		xml.createAndAppendNodeIfNotValue(regionNode, "r:spawneroffset", String.valueOf(this.spawnerOffset), "0");
		xml.createAndAppendNodeIfNotValue(regionNode, "r:spawnerspeed", String.valueOf(this.spawnerSpeed), "100");
		return regionNode;
	}
	
	/**
	 * Reads every value with its default first, resolves the name, world and pack through the
	 * manager, and returns null when the entry is invalid or its name is already taken.
	 */
	public static TexturePackRegionMapping parse(IRegionManager manager, Node regionNode, ISoundAgent soundAgent) {
		String name = XmlHelper.getAttributeValue(regionNode, "name", "");
		
		String description = XmlHelper.getNodeValue(regionNode, "r:description", "");
		String welcomeText = XmlHelper.getNodeValue(regionNode, "r:welcometext", "");
		String welcomeTextColour = XmlHelper.getNodeValue(regionNode, "r:welcometextcolour", "FFFFFF");
		// The cursor, sound and pack names are lowercased; description, welcome text and spawner
		// strings keep their case.
		String welcomeTextCursor = XmlHelper.getNodeValue(regionNode, "r:welcometextcursor", "6").toLowerCase();
		String welcomeSound = XmlHelper.getNodeValue(regionNode, "r:welcomesound", "").toLowerCase();
		String colour = XmlHelper.getAttributeValue(regionNode, "colour", "");
		
		String worldName = XmlHelper.getNodeValue(regionNode, "r:world", "");
		// "***" is the default when there is no r:pack child, and it leads to a mapping with no
		// pack rather than a rejection.
		String packName = XmlHelper.getNodeValue(regionNode, "r:pack", "***").toLowerCase();
		int priority = XmlHelper.getNodeValue(regionNode, "r:priority", 0);
		boolean alwaysNight = XmlHelper.getNodeValue(regionNode, "r:alwaysnight", "false").equalsIgnoreCase("true");
		boolean alwaysDay = XmlHelper.getNodeValue(regionNode, "r:alwaysday", "false").equalsIgnoreCase("true");
		boolean flat = XmlHelper.getNodeValue(regionNode, "r:flat", "false").equalsIgnoreCase("true");
		String spawnerType = XmlHelper.getNodeValue(regionNode, "r:spawnermob", "default");
		String spawnerEffect = XmlHelper.getNodeValue(regionNode, "r:spawnerfx", "default");
		int spawnerOffset = XmlHelper.getNodeValue(regionNode, "r:spawneroffset", 0);
		int spawnerSpeed = XmlHelper.getNodeValue(regionNode, "r:spawnerspeed", 100);
		
		float welcomeSoundVol = 1.0f, welcomeSoundPitch = 1.0f;
		
		// Volume and pitch attributes are only read when a non-empty sound name is present;
		// otherwise both stay at 1.0.
		if (!welcomeSound.equals("")) {	
			Node soundNode = XmlHelper.getNode(regionNode, "r:welcomesound");
			if (null != soundNode) {
				String volume = XmlHelper.getAttributeValue(soundNode, "volume", "1.0");
				String pitch = XmlHelper.getAttributeValue(soundNode, "pitch", "1.0");
				welcomeSoundVol = RegionManager.parseFloat(volume, 1.0f);
				welcomeSoundPitch = RegionManager.parseFloat(pitch, 1.0f);
			}
		}
		
		TexturePackRegionMapping existing = manager.getRegionMapping(name);
		ClientWorld world = manager.getWorld(worldName);
		TexturePackInfo pack = manager.getPack(packName);
		
		// Rejects an empty name, a name the manager already holds, an empty or unknown world, an
		// empty pack name, and a pack name other than "***" that doesn't resolve.
		if (name.equals("") || existing != null
			 || worldName.equals("") || world == null
			 || packName.equals("") || (pack==null && !packName.equals("***"))) {
			return null;
		}
		
		Node point1Node = XmlHelper.getNode(regionNode, "r:point1");
		Node point2Node = XmlHelper.getNode(regionNode, "r:point2");
		
		// Both corner elements are required; missing coordinates inside them default to 0.
		if (null == point1Node || null == point2Node) {
			return null;
		}
		
		int x1 = XmlHelper.getAttributeValue(point1Node, "x", 0);
		int y1 = XmlHelper.getAttributeValue(point1Node, "y", -256);
		int z1 = XmlHelper.getAttributeValue(point1Node, "z", 0);
		
		int x2 = XmlHelper.getAttributeValue(point2Node, "x", 0);
		int y2 = XmlHelper.getAttributeValue(point2Node, "y", 32768);
		int z2 = XmlHelper.getAttributeValue(point2Node, "z", 0);
		
		// Probing with the string default "&" finds out whether y was actually given, so the
		// height sentinels -256 and 32768 are forced whenever the attribute is absent.
		if (XmlHelper.getAttributeValue(point1Node, "y", "&").equals("&")) {
			y1 = -256;
		}
		if (XmlHelper.getAttributeValue(point2Node, "y", "&").equals("&")) {
			y2 = 32768;
		}
		
		Region3D region = new Region3D(x1, y1, z1, x2, y2, z2, world);
		TexturePackRegionMapping mapping = new TexturePackRegionMapping(name, priority, region, pack, description, welcomeText, welcomeSound, welcomeSoundVol, welcomeSoundPitch, alwaysNight, alwaysDay, spawnerType, spawnerEffect, spawnerOffset, spawnerSpeed, flat, soundAgent);
		
		// Only exactly six hex digits, such as "00ff00", turn rendering on; anything else leaves
		// render false and the colour at 0.
		if (colour.matches("^[0-9a-fA-F]{6}$")) {
			mapping.render = true;
			mapping.renderColour = RegionManager.parseHexColour(colour);
		}
		
		if (welcomeTextColour.matches("^[0-9a-fA-F]{6}$")) {
			mapping.welcomeTextColour = RegionManager.parseHexColour(welcomeTextColour);
		}
		
		// Only the first character is used, and it must be a digit, a to f, or k, after
		// lowercasing. For example, "C" becomes 'c' and is accepted, while "z" keeps the default
		// '6'.
		if (welcomeTextCursor.length()>0 && "0123456789abcdefk".indexOf(welcomeTextCursor.charAt(0))>-1) {
			mapping.welcomeTextCursorColour = welcomeTextCursor.charAt(0);
		}
		
		return mapping;
	}
	
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	public boolean isWelcomeSoundPlayed() {
		return this.welcomeSoundPlayed;
	}

	public String getWelcomeText() {
		return this.welcomeText;
	}

	public void setWelcomeText(String welcomeText) {
		this.welcomeText = welcomeText;
	}

	public int getWelcomeTextColour() {
		return this.welcomeTextColour;
	}

	public void setWelcomeTextColour(int welcomeTextColour) {
		this.welcomeTextColour = welcomeTextColour;
	}
	
	/**
	 * A string that isn't six hex digits is ignored without error, and the previous colour stays.
	 */
	public void setWelcomeTextColour(String welcomeTextColour) {
		if (welcomeTextColour.matches("^[0-9a-fA-F]{6}$")) {
			this.welcomeTextColour = RegionManager.parseHexColour(welcomeTextColour);
		}
	}

	public char getWelcomeTextCursorColour() {
		return this.welcomeTextCursorColour;
	}

	public void setWelcomeTextCursorColour(char welcomeTextCursorColour) {
		this.welcomeTextCursorColour = welcomeTextCursorColour;
	}

	public boolean isAlwaysNightTime() {
		return this.nightTime;
	}

	public void setAlwaysNightTime(boolean nightTime) {
		this.nightTime = nightTime;
	}
	
	public boolean isAlwaysDayTime() {
		return this.dayTime;
	}

	public void setAlwaysDayTime(boolean dayTime) {
		this.dayTime = dayTime;
	}
	
	public boolean isFlatWorld() {
		return this.flatWorld;
	}

	public void setFlatWorld(boolean flatWorld) {
		this.flatWorld = flatWorld;
	}

	public String getSpawnerType() {
		return this.spawnerType;
	}

	public void setSpawnerType(String spawnerType) {
		this.spawnerType = spawnerType;
	}

	public String getSpawnerEffect() {
		return this.spawnerEffect;
	}

	public void setSpawnerEffect(String spawnerEffect) {
		this.spawnerEffect = spawnerEffect;
	}

	public int getSpawnerOffset() {
		return this.spawnerOffset;
	}

	public void setSpawnerOffset(int spawnerOffset) {
		this.spawnerOffset = spawnerOffset;
	}

	public int getSpawnerSpeed() {
		return this.spawnerSpeed;
	}

	public void setSpawnerSpeed(int spawnerSpeed) {
		this.spawnerSpeed = spawnerSpeed;
	}

	public int getPriority() {
		return this.priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public Region3D getRegion() {
		return this.region;
	}

	/**
	 * A null region is ignored, so the mapping always keeps its last region.
	 */
	public void setRegion(Region3D region) {
		if (null != region)
			this.region = region;
	}
	
	public void setRegion(IRegionManager manager, String regionString) {
		Region3D region = Region3D.parse(manager, regionString);
		if (null != region)
			this.region = region;
	}

	public TexturePackInfo getTexturePack() {
		return this.texturePack;
	}

	public void setTexturePack(TexturePackInfo texturePack) {
		this.texturePack = texturePack;
	}

	public boolean shouldRender() {
		return this.render;
	}

	public void setRender(boolean render) {
		this.render = render;
	}
	
	/**
	 * Stores the colour without switching rendering on; use setRender or the String overload for
	 * that.
	 */
	public void setRenderColour(int colour) {
		this.renderColour = colour;
	}
	
	public void setRenderColour(String colour) {
		// Valid input both sets the colour and switches rendering on; invalid input changes
		// neither.
		if (colour.matches("^[0-9a-fA-F]{6}$")) {
			this.render = true;
			this.renderColour = RegionManager.parseHexColour(colour);
		}
	}

}
