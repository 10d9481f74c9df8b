/*
 * Contract for an object that exposes a byte buffer together with a serial number and a type.
 */
package com.welderen.pushsrv;

public interface BufferBuild {
    byte[] getBuffer();
    int getSerial();
    int getType();
}
