/*
 * Unchecked exception that onReceived or run throw for a malformed message; MessageHandler.handle
 * catches it, logs the reason and reports failure.
 */
package com.evterex.voxeltextures.handler.region;

public class InvalidMessageException extends RuntimeException {
	private static final long serialVersionUID = -4544365897727689805L;
	
	public InvalidMessageException() {
		super();
	}
	
	public InvalidMessageException(String reason) {
		super(reason);
	}
}
