/*
 * Immutable value holding a player name and three per-axis scale factors, set once by the
 * constructor and only read afterward, and serializable through Java's built-in object
 * serialization.
 */
package com.evterex.voxelplayer;

import java.io.Serializable;

public final class VoxelPlayerScalePayload implements Serializable {

	/**
	 * Deserialization checks this against the stream's value, so changing it makes previously
	 * serialized payloads fail to load.
	 */
	private static final long serialVersionUID = 3782612538861958443L;

	private final String playerName;

	private final float widthScale;
	private final float heightScale;
	private final float depthScale;

	public VoxelPlayerScalePayload(final String playerName, final float widthScale, final float heightScale, final float depthScale) {
		this.playerName = playerName;
		this.widthScale = widthScale;
		this.heightScale = heightScale;
		this.depthScale = depthScale;
	}

	public String getPlayerName() {
		return playerName;
	}

	public float getWidthScale() {
		return widthScale;
	}

	public float getHeightScale() {
		return heightScale;
	}

	public float getDepthScale() {
		return depthScale;
	}
}
