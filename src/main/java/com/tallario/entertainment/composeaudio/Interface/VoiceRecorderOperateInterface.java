/*
 * Recording lifecycle callbacks: begin, state changes with recorded time, finish, fail, recovery
 * and two-step give-up.
 */
package com.tallario.entertainment.composeaudio.Interface;

public interface VoiceRecorderOperateInterface {

    void recordVoiceBegin();

    void recordVoiceStateChanged(int recorderState, long recordTime);

    void recordVoiceFinish();

    void recordVoiceFail();

    void recoverRecordVoice();

    void prepareGiveUpRecordVoice();

    void giveUpRecordVoice();
}
