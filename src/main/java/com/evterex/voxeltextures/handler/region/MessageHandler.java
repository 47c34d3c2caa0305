/*
 * Base for incoming message handlers: handle() drives a fixed sequence of onReceived, run and
 * onCompleted over the shared action name and data map. All handlers log through one static
 * logger.
 */
package com.evterex.voxeltextures.handler.region;

import com.evterex.common.voxeltextures.ConvenientHashMap;

import java.util.logging.Logger;

public abstract class MessageHandler {
	/**
	 * setLogger must be called before any handler logs, since logFine and logInfo use this field
	 * directly.
	 */
	private static Logger log;
	
	protected String action;
	protected ConvenientHashMap data;
	
	public MessageHandler(String action, ConvenientHashMap data) {
		this.action = action;
		this.data = data;
	}
	
	public abstract void onReceived();
	public abstract boolean run();
	public abstract void onCompleted();
	
	public final boolean handle() {
		boolean failed = false;
		
		try {
			this.onReceived();
		} catch (InvalidMessageException e) {
			failed = true;
			MessageHandler.logFine(e.getMessage());
		}
		
		if (!failed) {
			boolean ran = false;
			try {
				ran = this.run();
			} catch (InvalidMessageException e) {
				failed = true;
				MessageHandler.logFine(e.getMessage());
			}
			if (ran) {
				this.onCompleted();
			}
		}
		
		// A false result from run only skips onCompleted and handle still returns true; false
		// means an InvalidMessageException was caught. Exceptions of other types propagate to the
		// caller.
		return !failed;
	}
	
	protected static void logFine(String message) {
		log.fine("VoxelTextures: " + message);
	}
	
	protected static void logInfo(String message) {
		log.info("VoxelTextures: " + message);
	}
	
	public static void setLogger(Logger logger) {
		log = logger;
	}
}
