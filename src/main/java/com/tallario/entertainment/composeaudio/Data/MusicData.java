/*
 * Integer codes for music player states, numbered reset 0, preparing 1, playing 2, pausing 3.
 */
package com.tallario.entertainment.composeaudio.Data;

public class MusicData {

    public class MusicPlayerState {
        public final static int reset = 0;
        public final static int preparing = 1;
        public final static int playing = 2;
        public final static int pausing = 3;
    }
}
