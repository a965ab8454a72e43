package com.telrerio.oldphoneringtones;

public interface Playinterface {
	
	void audiosong(int positon,int x);
	void savefiles(String x);
	void moredata(String yy);

}
