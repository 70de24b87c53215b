/*
 * Callbacks reporting decode progress as an int, then success or failure.
 */
package com.tallario.entertainment.composeaudio.Interface;

public interface DecodeOperateInterface {

    void updateDecodeProgress(int progress);

    void decodeSuccess();

    void decodeFail();
}
