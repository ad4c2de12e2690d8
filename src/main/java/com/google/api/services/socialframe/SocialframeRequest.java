package com.google.api.services.socialframe;

/**
 * SocialframeRequest is the abstract class for requests to Socialframe.
 *
 * @param <T> type of response object
 */
public abstract class SocialframeRequest<T> extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest<T> {

  /**
   * @param client Google client
   * @param requestMethod HTTP Method
   * @param uriTemplate URI template for the path relative to the base URL
   * @param content A POJO that can be serialized into JSON or {@code null} for none
   * @param responseClass response class to parse into
   */
  public SocialframeRequest(Socialframe client, String requestMethod, String uriTemplate,
      Object content, Class<T> responseClass) {
    // content may be null for requests with no body.
    super(client, requestMethod, uriTemplate, content, responseClass);
  }

  /** Data format for response. */
  @com.google.api.client.util.Key
  private String alt;

  /** Data format for response. */
  public String getAlt() {
    // @Key fields are sent as query parameters under the field name, or under the name given in
    // the annotation.
    return alt;
  }

  /** Data format for response. */
  public SocialframeRequest<T> setAlt(String alt) {
    this.alt = alt;
    return this;
  }

  /** Selector specifying which fields to include in a partial response. */
  @com.google.api.client.util.Key
  private String fields;

  /** Selector specifying which fields to include in a partial response. */
  public String getFields() {
    return fields;
  }

  /** Selector specifying which fields to include in a partial response. */
  public SocialframeRequest<T> setFields(String fields) {
    this.fields = fields;
    return this;
  }

  /** API key. */
  @com.google.api.client.util.Key
  private String key;

  /** API key. */
  public String getKey() {
    return key;
  }

  /** API key. */
  public SocialframeRequest<T> setKey(String key) {
    // Setters return this so options can be chained on one request.
    this.key = key;
    return this;
  }

  /** OAuth 2.0 token for the current user. */
  @com.google.api.client.util.Key("oauth_token")
  private String oauthToken;

  /** OAuth 2.0 token for the current user. */
  public String getOauthToken() {
    return oauthToken;
  }

  /** OAuth 2.0 token for the current user. */
  public SocialframeRequest<T> setOauthToken(String oauthToken) {
    // Sent as the oauth_token parameter, not under the field name.
    this.oauthToken = oauthToken;
    return this;
  }

  /** Returns response with indentations and line breaks. */
  @com.google.api.client.util.Key
  private Boolean prettyPrint;

  /** Returns response with indentations and line breaks. */
  public Boolean getPrettyPrint() {
    return prettyPrint;
  }

  /** Returns response with indentations and line breaks. */
  public SocialframeRequest<T> setPrettyPrint(Boolean prettyPrint) {
    this.prettyPrint = prettyPrint;
    return this;
  }

  /** User identifier for quota purposes. */
  @com.google.api.client.util.Key
  private String quotaUser;

  /** User identifier for quota purposes. */
  public String getQuotaUser() {
    return quotaUser;
  }

  /** User identifier for quota purposes. */
  public SocialframeRequest<T> setQuotaUser(String quotaUser) {
    this.quotaUser = quotaUser;
    return this;
  }

  /** User IP address. */
  @com.google.api.client.util.Key
  private String userIp;

  /** User IP address. */
  public String getUserIp() {
    return userIp;
  }

  /** User IP address. */
  public SocialframeRequest<T> setUserIp(String userIp) {
    this.userIp = userIp;
    return this;
  }

  @Override
  public SocialframeRequest<T> setDisableGZipContent(boolean disableGZipContent) {
    // These overrides only cast, to keep SocialframeRequest as the chained type.
    return (SocialframeRequest<T>) super.setDisableGZipContent(disableGZipContent);
  }

  @Override
  public SocialframeRequest<T> setRequestHeaders(com.google.api.client.http.HttpHeaders headers) {
    return (SocialframeRequest<T>) super.setRequestHeaders(headers);
  }

  @Override
  public final Socialframe getAbstractGoogleClient() {
    return (Socialframe) super.getAbstractGoogleClient();
  }

  @Override
  public SocialframeRequest<T> set(String parameterName, Object value) {
    // A name that matches a @Key field sets that field.
    return (SocialframeRequest<T>) super.set(parameterName, value);
  }
}
