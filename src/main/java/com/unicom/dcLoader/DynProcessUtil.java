package com.unicom.dcLoader;

import java.io.File;
import java.util.Arrays;

/**
 * Lists the running processes, for the load watchdog in Utils.
 */
public class DynProcessUtil {

	/** The ids of the running processes (the numeric entries of /proc), or null where they can't be read. */
	public static int[] getProcessIdList() {
		String[] entries = new File("/proc").list();
		if (entries == null) {
			return null;
		}
		int[] ids = new int[entries.length];
		int count = 0;
		for (String entry : entries) {
			if (entry.matches("\\d+")) {
				ids[count++] = Integer.parseInt(entry);
			}
		}
		return Arrays.copyOf(ids, count);
	}
}
