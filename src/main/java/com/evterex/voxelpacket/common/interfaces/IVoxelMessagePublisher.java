package com.evterex.voxelpacket.common.interfaces;

/**
 * What hands a message to its subscribers; they are given it with each message.
 */
public interface IVoxelMessagePublisher {
}
