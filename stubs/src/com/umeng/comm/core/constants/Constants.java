/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): the app's
 * default topic id, set by the app at start-up.
 */
package com.umeng.comm.core.constants;

public class Constants {

	public static String TOPIC_GAT = "";
}
