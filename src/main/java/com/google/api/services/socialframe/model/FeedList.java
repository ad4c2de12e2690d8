/*
 * Wraps the list of Feed releases in an update-check reply; the JSON parser fills items and
 * callers read them through the getter.
 */
package com.google.api.services.socialframe.model;

/**
 * Model definition for FeedList: The reply of feed.checkupdate.
 *
 * <p>
 * Parsed from and written as JSON; unknown keys are kept by {@link com.google.api.client.json.GenericJson}.
 * </p>
 */
public final class FeedList extends com.google.api.client.json.GenericJson {

  /** The releases newer than the version code sent. */
  @com.google.api.client.util.Key
  private java.util.List<Feed> items;

  /**
   * This is null rather than an empty list when the reply has no items key, because the field has
   * no initializer.
   */
  public java.util.List<Feed> getItems() {
    return items;
  }
}
