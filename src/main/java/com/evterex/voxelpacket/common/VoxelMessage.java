/*
 * Immutable holder of one received message: who sent it, its short code, and the data read after
 * the code.
 */
package com.evterex.voxelpacket.common;

import org.bukkit.entity.Player;

/**
 * One message from a client: a short code and its data object.
 */
public class VoxelMessage {

    private final Player sender;
    private final String shortCode;
    private final Object data;

    public VoxelMessage(Player sender, String shortCode, Object data) {
        this.sender = sender;
        this.shortCode = shortCode;
        this.data = data;
    }

    public Player getSender() {
        return sender;
    }

    public String getShortCode() {
        return shortCode;
    }

    public boolean hasShortCode(String code) {
        return shortCode.equals(code);
    }

    /**
     * Subscribers cast this to the type they expect; a wrong cast ends in
     * receiveMessageClassCastFailure.
     */
    public Object data() {
        return data;
    }
}
