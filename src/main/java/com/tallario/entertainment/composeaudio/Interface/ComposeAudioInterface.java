/*
 * Callbacks reporting compose progress as an int, then success or failure.
 */
package com.tallario.entertainment.composeaudio.Interface;

public interface ComposeAudioInterface {

    void updateComposeProgress(int progress);

    void composeSuccess();

    void composeFail();
}
