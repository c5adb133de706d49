/* Stand-in for the Wi-Fi camera library's video callback (outside code, see README). */
package com.zenvevan.lginterface;

import com.zenvevan.lgwifilib.lgFrameInFo;

public interface LgPlayListener {
	void playYua(lgFrameInFo InFo, byte[] FrameBuf);

	void playYua(byte[] FrameBuf, int w, int h);

	void playEnd();
}
