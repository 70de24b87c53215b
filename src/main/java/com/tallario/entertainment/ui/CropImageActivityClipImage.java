package com.tallario.entertainment.ui;

/**
 * Square clip of a picture for upload (cover, group picture, photo): the same screen as
 * CropImageActivity, started for result with "PATH", answering "PATH".
 */
public class CropImageActivityClipImage extends CropImageActivity {
}
