/*
 * Stand-in for Goose's ContentExtractor (me.angrybyte.goose), which no registry serves. A small
 * working article extractor over jsoup: it fetches the page and takes its title (og:title, else
 * <title>), its description meta tag, the text of the element that holds the most paragraph text,
 * and its top image (og:image, else the first image in that element).
 */
package me.angrybyte.goose;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import me.angrybyte.goose.images.Image;

public class ContentExtractor {

    private final Configuration mConfiguration;

    public ContentExtractor(Configuration configuration) {
        mConfiguration = configuration;
    }

    public Article extractContent(String url) throws IOException {
        Document page = Jsoup.connect(url)
                .userAgent(mConfiguration.userAgent)
                .timeout(mConfiguration.timeoutMs)
                .get();

        String title = meta(page, "meta[property=og:title]");
        if (title.isEmpty()) {
            title = page.title();
        }
        String description = meta(page, "meta[name=description]");
        if (description.isEmpty()) {
            description = meta(page, "meta[property=og:description]");
        }

        // The paragraphs' parent with the most text in them is taken as the article.
        Map<Element, Integer> textLengths = new LinkedHashMap<>();
        Element article = null;
        for (Element paragraph : page.select("p")) {
            Element parent = paragraph.parent();
            Integer length = textLengths.get(parent);
            length = (length == null ? 0 : length) + paragraph.text().length();
            textLengths.put(parent, length);
            if (article == null || length > textLengths.get(article)) {
                article = parent;
            }
        }
        StringBuilder text = new StringBuilder();
        if (article != null) {
            for (Element child : article.children()) {
                if (child.tagName().equals("p") && !child.text().isEmpty()) {
                    text.append(text.length() > 0 ? "\n\n" : "").append(child.text());
                }
            }
        }

        String imageSrc = page.select("meta[property=og:image]").attr("abs:content");
        if (imageSrc.isEmpty() && article != null) {
            imageSrc = article.select("img[src]").attr("abs:src");
        }
        return new Article(title, description, text.toString(), imageSrc.isEmpty() ? null : new Image(imageSrc));
    }

    private static String meta(Document page, String query) {
        return page.select(query).attr("content").trim();
    }
}
