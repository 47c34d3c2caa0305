/*
 * Checked failure from VoxelPacketServer sends: either the server isn't running or the data won't
 * serialise.
 */
package com.evterex.voxelpacket.exceptions;

/**
 * Thrown when a message can't be sent.
 */
public class VoxelPacketException extends Exception {

    private static final long serialVersionUID = 1L;

    public VoxelPacketException(String message) {
        super(message);
    }

    public VoxelPacketException(String message, Throwable cause) {
        super(message, cause);
    }
}
