/*
 * Holds one string constant, "1", under the name ENABLED.
 */
package com.unicom.dcLoader;

public class Flags {
	public static final String ENABLED = "1";
}
