/*
 * Stand-in for RxGalleryFinal's cn.finalteam.rxgalleryfinal.RxGalleryFinalApi (the library can't be
 * had here): where photos taken and crops made in the picker are saved.
 */
package cn.finalteam.rxgalleryfinal;

public class RxGalleryFinalApi {

    static String sImageSaveDir;
    static String sImageCropSaveDir;

    private RxGalleryFinalApi() {
    }

    public static void setImgSaveRxSDCard(String dir) {
        sImageSaveDir = dir;
    }

    public static void setImgSaveRxCropSDCard(String dir) {
        sImageCropSaveDir = dir;
    }
}
