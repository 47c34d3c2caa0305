/*
 * Keeps a one-way table from prefix to namespace URI for any consumer of NamespaceContext.
 * addPrefix and clear change it, and the three lookups only read it; the two reverse lookups scan
 * every entry.
 */
package com.evterex.common.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.NamespaceContext;

public class XmlNamespaceContext implements NamespaceContext
{
    /**
     * Keyed by prefix, so several prefixes may share one URI.
     */
    private HashMap<String, String> prefixes = new HashMap<String, String>();
    
    public void addPrefix(String prefix, String namespaceUri)
    {
        // A repeated prefix replaces the namespace it was bound to.
        this.prefixes.put(prefix, namespaceUri);
    }
    
    public void clear()
    {
        this.prefixes.clear();
    }
    
    @Override
    public Iterator<String> getPrefixes(String namespaceUri)
    {
        List<String> bound = new ArrayList<String>();
        for(Map.Entry<String, String> e : this.prefixes.entrySet())
        {
            if(e.getValue().equals(namespaceUri))
                bound.add(e.getKey());
        }
        return bound.iterator();
    }
    
    @Override
    public String getPrefix(String namespaceUri)
    {
        // HashMap order is unspecified, so when several prefixes share the URI any one of them may
        // come back; null means no prefix is bound to it.
        for(Map.Entry<String, String> e : this.prefixes.entrySet())
        {
            if(e.getValue().equals(namespaceUri))
                return e.getKey();
        }
        return null;
    }
    
    @Override
    public String getNamespaceURI(String prefix)
    {
        return this.prefixes.get(prefix);
    }
}
