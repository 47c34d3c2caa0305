/*
 * Plays a named sound effect at the given volume and pitch.
 */
package com.evterex.common.voxeltextures.interfaces;

public interface ISoundAgent
{
	void playSoundFX(String soundName, float volume, float pitch);
}
