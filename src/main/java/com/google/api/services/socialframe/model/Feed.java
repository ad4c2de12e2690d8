/*
 * Maps the release fields of an update-check reply through google-api-client, which binds each Key
 * field to a JSON property; callers only read them through the getters.
 */
package com.google.api.services.socialframe.model;

/**
 * Model definition for Feed: A feed entry, the body and the reply of feed.insert.
 *
 * <p>
 * Parsed from and written as JSON; unknown keys are kept by {@link com.google.api.client.json.GenericJson}.
 * </p>
 */
public final class Feed extends com.google.api.client.json.GenericJson {

  /** A release's version code, in the replies of feed.checkupdate. */
  @com.google.api.client.util.Key @com.google.api.client.json.JsonString
  private java.lang.Long versionCode;

  /** A release's version name, in the replies of feed.checkupdate. */
  @com.google.api.client.util.Key
  private java.lang.String versionName;

  /**
   * Because of JsonString, the code travels as a quoted JSON string such as "12" and is parsed
   * back to the Long 12; it is null when the key is absent.
   */
  public java.lang.Long getVersionCode() {
    return versionCode;
  }

  public java.lang.String getVersionName() {
    return versionName;
  }
}
