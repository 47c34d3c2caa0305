package com.evterex.voxelpacket.common.interfaces;

import com.evterex.voxelpacket.common.VoxelMessage;

/**
 * Receives the messages of the short codes it subscribed to.
 */
public interface IVoxelMessageSubscriber {

    void receiveMessage(IVoxelMessagePublisher publisher, VoxelMessage message);

    /**
     * Called instead of a finished receiveMessage when it threw ClassCastException, which is
     * what a message with the wrong data type causes.
     */
    void receiveMessageClassCastFailure(IVoxelMessagePublisher publisher, VoxelMessage message, ClassCastException e);
}
