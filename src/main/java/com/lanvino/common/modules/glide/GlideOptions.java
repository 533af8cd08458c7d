package com.lanvino.common.modules.glide;

import com.bumptech.glide.request.RequestOptions;

/**
 * Request options of the application's Glide API; GlideRequests keeps its options in this type.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
