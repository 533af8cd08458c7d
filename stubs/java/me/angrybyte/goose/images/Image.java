/*
 * Stand-in for Goose's Image (me.angrybyte.goose.images), which no registry serves: the main image
 * of an article.
 */
package me.angrybyte.goose.images;

public class Image {

    private final String mImageSrc;

    public Image(String imageSrc) {
        mImageSrc = imageSrc;
    }

    /** The image's absolute URL. */
    public String getImageSrc() {
        return mImageSrc;
    }
}
