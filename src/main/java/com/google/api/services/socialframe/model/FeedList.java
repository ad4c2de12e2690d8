package com.google.api.services.socialframe.model;

/**
 * Model definition for FeedList: The reply of feed.checkupdate.
 *
 * <p>
 * Parsed from and written as JSON; unknown keys are kept by {@link com.google.api.client.json.GenericJson}.
 * </p>
 */
public final class FeedList extends com.google.api.client.json.GenericJson {
}
