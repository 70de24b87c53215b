/*
 * Click-handler contract whose five methods each receive the clicked View for playback controls.
 */
package com.tallario.entertainment.composeaudio.Interface;

import android.view.View;

public interface MusicOperateInterface {

    void playPrevious(View view);

    void playToggle(View view);

    void playNext(View view);

    void collectMusic(View view);

    void goMusicPlayer(View view);

}
