/* Stand-in for the Wi-Fi camera library's connection callback (outside code, see README). */
package com.zenvevan.lginterface;

public interface ConnectStatusListener {
	/** 1 when the drone is connected, 2 when the connection is lost. */
	void connectStatus(int Status);
}
