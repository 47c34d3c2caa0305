package com.evterex.common.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.NamespaceContext;

/**
 * Lookups run both ways over one map: getNamespaceURI reads by key, while getPrefix scans the
 * values and returns the key, or null when no value matches.
 */
public class XmlNamespaceContext implements NamespaceContext
{
    private HashMap<String, String> prefixes = new HashMap<String, String>();
    
    public void addPrefix(String namespace, String prefix)
    {
        // The first argument becomes the map key and the second its value; a repeated first
        // argument replaces the earlier value.
        this.prefixes.put(namespace, prefix);
    }
    
    public void clear()
    {
        this.prefixes.clear();
    }
    
    @Override
    public Iterator<String> getPrefixes(String namespace)
    {
        List<String> bound = new ArrayList<String>();
        for(Map.Entry<String, String> e : this.prefixes.entrySet())
        {
            if(e.getValue().equals(namespace))
                bound.add(e.getKey());
        }
        return bound.iterator();
    }
    
    @Override
    public String getPrefix(String key)
    {
        for(Map.Entry<String, String> e : this.prefixes.entrySet())
        {
            if(e.getValue().equals(key))
                return e.getKey();
        }
        return null;
    }
    
    @Override
    public String getNamespaceURI(String key)
    {
        return this.prefixes.get(key);
    }
}
