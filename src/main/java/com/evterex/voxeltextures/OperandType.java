package com.evterex.voxeltextures;

public enum OperandType {
	None,
	Pack,
	World,
	Region;

	/**
	 * Parses a given string and returns what OperandType the string matches.
	 * Returns None by default if nothing matches.
	 * @param text String to parse
	 * @return Matched OperandType
	 */
	public static OperandType parse(String text) {
		for (OperandType curr : OperandType.values()) {
			// The match ignores case, so "pack" and "PACK" both give Pack. Null or unknown text
			// gives None.
			if (curr.name().equalsIgnoreCase(text)) {
				return curr;
			}
		}
		return None;
	}
}
