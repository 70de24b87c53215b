/*
 * Callbacks signalling that voice playback began, finished or failed.
 */
package com.tallario.entertainment.composeaudio.Interface;

public interface VoicePlayerInterface {

    void playVoiceBegin();

    void playVoiceFinish();

    void playVoiceFail();
}
