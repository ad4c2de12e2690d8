package com.google.api.services.socialframe.model;

/**
 * Model definition for Feed: A feed entry, the body and the reply of feed.insert.
 *
 * <p>
 * Parsed from and written as JSON; unknown keys are kept by {@link com.google.api.client.json.GenericJson}.
 * </p>
 */
public final class Feed extends com.google.api.client.json.GenericJson {
}
