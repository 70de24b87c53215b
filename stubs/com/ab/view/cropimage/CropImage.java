// Stand-in for andbase's CropImage (com.ab.view.cropimage): the app only declares fields of this type.
package com.ab.view.cropimage;

public class CropImage {
}
