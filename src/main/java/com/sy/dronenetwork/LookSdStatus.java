package com.sy.dronenetwork;

/** The drone's SD card status; the flight screen only declares a field of this type. */
public class LookSdStatus {
}
