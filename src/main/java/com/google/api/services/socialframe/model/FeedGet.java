/*
 * Carries the asking build's version code to the update check; the fluent setter fills it and the
 * Google JSON layer serializes it.
 */
package com.google.api.services.socialframe.model;

/**
 * Model definition for FeedGet: The body of a feed.checkupdate request.
 *
 * <p>
 * Parsed from and written as JSON; unknown keys are kept by {@link com.google.api.client.json.GenericJson}.
 * </p>
 */
public final class FeedGet extends com.google.api.client.json.GenericJson {

  /** The version code of the build that asks. */
  @com.google.api.client.util.Key @com.google.api.client.json.JsonString
  private java.lang.Long versionCode;

  /**
   * Returns this so it can be chained when the request is built; with JsonString, 12 is written as
   * the JSON string "12".
   */
  public FeedGet setVersionCode(java.lang.Long versionCode) {
    this.versionCode = versionCode;
    return this;
  }
}
