/*
 * Callbacks list rows use to play, copy or assign songs.
 */
package com.telrerio.oldphoneringtones;

public interface Playinterface {
	
	void audiosong(int position,int x);
	void savefiles(String song);
	void moredata(String song);

}
