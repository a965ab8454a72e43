/*
 * Static index of the song chosen for playback.
 */
package com.telrerio.oldphoneringtones;

public class Util {

	public static int CURRENT_p;
}
