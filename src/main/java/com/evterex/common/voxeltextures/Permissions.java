/*
 * Defines permission node strings; EDIT_REGION holds a %s placeholder, so callers must format it
 * with a value to get one node per region.
 */
package com.evterex.common.voxeltextures;

public abstract class Permissions
{
    public static final String ADMIN = "voxeltextures.admin";

    public static final String EDIT_PACKS = "voxeltextures.edit.texturepacks";

    public static final String EDIT_WORLDS = "voxeltextures.edit.worlds";

    public static final String EDIT_REGION = "voxeltextures.edit.regions.%s";
}
