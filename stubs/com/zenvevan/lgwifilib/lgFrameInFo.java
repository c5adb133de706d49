/* Stand-in for the Wi-Fi camera library's frame description (outside code, see README). */
package com.zenvevan.lgwifilib;

public class lgFrameInFo {
	/** 0: plain RGBA frame, 4 bytes a pixel. */
	public int StreamFormat;
	public int Width;
	public int Height;
}
