/*
 * Names a texture pack by a case-insensitive file name pattern and an optional download URL, plus
 * two File fields and a counter that are only read and written through accessors. parse reads a
 * tp:pack node, save writes one back, and edit applies command arguments. The pattern text and its
 * compiled form are kept side by side, so matches need not recompile.
 */
package com.evterex.common.voxeltextures.struct;

import com.evterex.common.voxeltextures.ConvenientHashMap;
import com.evterex.common.voxeltextures.XmlSaveHelper;
import com.evterex.common.voxeltextures.interfaces.IRegionManager;
import com.evterex.common.xml.XmlHelper;

import java.io.File;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TexturePackInfo
{
	private String name;
	private String fileNameRegex;
	private Pattern regexCompiled;

	private String downloadUrl;
	private File downloadTempFile;
	private File localFile;

	private int renameTries;

	/**
	 * An invalid regex throws PatternSyntaxException here, before the object exists.
	 */
	public TexturePackInfo(String name, String regex, String url)
	{
		this.name = name;
		this.fileNameRegex = regex;
		this.regexCompiled = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		this.downloadUrl = url;
	}

	/**
	 * The whole name must match, ignoring case: "pack.*\.zip" accepts "Pack1.ZIP" but not
	 * "old-pack1.zip".
	 */
	public boolean matches(String fileName)
	{
		return this.regexCompiled.matcher(fileName).matches();
	}

	public void edit(IRegionManager regionManager, ConvenientHashMap args)
	{
		String regex = args.get("regex", "*");
		String url = args.get("url", "*");

		// "*" leaves the field unchanged. An invalid pattern throws before either field changes.
		if (!"*".equals(regex))
		{
			this.regexCompiled = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
			this.fileNameRegex = regex;
		}

		if (!"*".equals(url))
		{
			this.downloadUrl = url;
		}
	}

	public Element save(XmlSaveHelper xw)
	{
		Element e = xw.createNode("tp:pack");
		e.setAttribute("name", this.name);

		xw.createAndAppendNode(e, "tp:filename", this.fileNameRegex);
		// An empty or null URL is left out of the file; parse reads a missing URL back as "".
		xw.createAndAppendNodeIfNotEmpty(e, "tp:url", this.downloadUrl);

		return e;
	}

	public static TexturePackInfo parse(IRegionManager regionManager, Node packNode)
	{
		// Lower-cases the name, and returns null for a blank name, a name already loaded, or a
		// missing pattern.
		String name = XmlHelper.getAttributeValue(packNode, "name", "").toLowerCase();
		if (name.equals("") || regionManager.getPack(name) != null) { return null; }

		String filename = XmlHelper.getNodeValue(packNode, "tp:filename", "");
		String url = XmlHelper.getNodeValue(packNode, "tp:url", "");

		if ("".equals(filename)) { return null; }

		return new TexturePackInfo(name, filename, url);
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getFileNameRegex()
	{
		return fileNameRegex;
	}

	/**
	 * Changes only the saved text; matches keeps using the compiled pattern until setRegexCompiled
	 * is called.
	 */
	public void setFileNameRegex(String fileNameRegex)
	{
		this.fileNameRegex = fileNameRegex;
	}

	public Pattern getRegexCompiled()
	{
		return regexCompiled;
	}

	public void setRegexCompiled(Pattern regexCompiled)
	{
		this.regexCompiled = regexCompiled;
	}

	public String getDownloadUrl()
	{
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl)
	{
		this.downloadUrl = downloadUrl;
	}

	public File getDownloadTempFile()
	{
		return downloadTempFile;
	}

	public void setDownloadTempFile(File downloadTempFile)
	{
		this.downloadTempFile = downloadTempFile;
	}

	public File getLocalFile()
	{
		return localFile;
	}

	public void setLocalFile(File localFile)
	{
		this.localFile = localFile;
	}

	public int getRenameTries()
	{
		return renameTries;
	}

	public void setRenameTries(int renameTries)
	{
		this.renameTries = renameTries;
	}
}
