package com.google.api.services.socialframe.model;

/**
 * Model definition for FeedGet: The body of a feed.checkupdate request.
 *
 * <p>
 * Parsed from and written as JSON; unknown keys are kept by {@link com.google.api.client.json.GenericJson}.
 * </p>
 */
public final class FeedGet extends com.google.api.client.json.GenericJson {
}
