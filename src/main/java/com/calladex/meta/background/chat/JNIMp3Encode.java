/*
 * Loads the native mp3lame library when the class loads and exposes its init, encode and destroy
 * calls.
 */
package com.calladex.meta.background.chat;

public class JNIMp3Encode {

    public native void init(int sampleRate, int channels, int bitRate);

    public native byte[] encode(short[] buffer, int length);

    public native void destroy();

    static
    {
        System.loadLibrary("mp3lame");
    }
}
