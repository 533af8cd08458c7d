/*
 * Stand-in for Goose's Article (me.angrybyte.goose), which no registry serves: what was extracted
 * from a web page.
 */
package me.angrybyte.goose;

import me.angrybyte.goose.images.Image;

public class Article {

    private final String mTitle;
    private final String mMetaDescription;
    private final String mCleanedArticleText;
    private final Image mTopImage;

    Article(String title, String metaDescription, String cleanedArticleText, Image topImage) {
        mTitle = title;
        mMetaDescription = metaDescription;
        mCleanedArticleText = cleanedArticleText;
        mTopImage = topImage;
    }

    public String getTitle() {
        return mTitle;
    }

    /** The page's description meta tag, "" if it has none. */
    public String getMetaDescription() {
        return mMetaDescription;
    }

    /** The article's paragraphs as plain text, "" if none was found. */
    public String getCleanedArticleText() {
        return mCleanedArticleText;
    }

    /** null if the page has no image. */
    public Image getTopImage() {
        return mTopImage;
    }
}
