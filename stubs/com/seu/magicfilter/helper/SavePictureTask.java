// Stand-in for MagicFilter's picture saver callback (com.seu.magicfilter.helper.SavePictureTask).
package com.seu.magicfilter.helper;

public class SavePictureTask {

	public interface OnPictureSaveListener {
		void onSaved(String result);
	}
}
