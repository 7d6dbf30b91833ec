/*
 * Stand-in for RxGalleryFinal's cn.finalteam.rxgalleryfinal.bean.ImageCropBean (the library can't
 * be had here): the picked image's path, and its cropped copy's path (null: no crop was made).
 */
package cn.finalteam.rxgalleryfinal.bean;

public class ImageCropBean {

    private final String originalPath;
    private final String cropPath;

    public ImageCropBean(String originalPath, String cropPath) {
        this.originalPath = originalPath;
        this.cropPath = cropPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCropPath() {
        return cropPath;
    }
}
