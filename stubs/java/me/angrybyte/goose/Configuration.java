/*
 * Stand-in for Goose's Configuration (me.angrybyte.goose), which no registry serves: how pages are
 * fetched. The original keeps downloaded images in a cache folder; this extractor downloads no
 * images, only their addresses, so the folder is not used.
 */
package me.angrybyte.goose;

public class Configuration {

    final String userAgent = "Mozilla/5.0 (Linux; Android) AppleWebKit/537.36 (KHTML, like Gecko) Mobile";
    final int timeoutMs = 10000;

    public Configuration(String cacheDirectory) {
    }
}
