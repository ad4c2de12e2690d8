package com.google.api.services.socialframe;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;

/**
 * Service definition for Socialframe (v1).
 *
 * <p>
 * This service uses {@link SocialframeRequestInitializer} to initialize global parameters via its
 * {@link Builder}.
 * </p>
 */
@SuppressWarnings("javadoc")
public class Socialframe extends AbstractGoogleJsonClient {

  // Requires google-api-client 1.15 or later.
  static {
    // Runs at class load. It throws IllegalStateException unless the client library's major
    // version is 1 and its minor version is at least 15.
    com.google.api.client.util.Preconditions.checkState(
        com.google.api.client.googleapis.GoogleUtils.MAJOR_VERSION == 1 &&
        com.google.api.client.googleapis.GoogleUtils.MINOR_VERSION >= 15,
        "You are currently running with version %s of google-api-client. " +
        "You need at least version 1.15 of google-api-client to run version " +
        "1.15.0-rc of the  library.",
        com.google.api.client.googleapis.GoogleUtils.VERSION);
  }

  /**
   * The default encoded root URL of the service.
   */
  public static final String DEFAULT_ROOT_URL = "https://api-service.example/_ah/api/";

  /**
   * The default encoded service path of the service.
   */
  public static final String DEFAULT_SERVICE_PATH = "socialframe/v1/";

  /**
   * The default encoded base URL of the service.
   */
  public static final String DEFAULT_BASE_URL = DEFAULT_ROOT_URL + DEFAULT_SERVICE_PATH;

  /**
   * Constructor.
   *
   * <p>
   * Use {@link Builder} if you need to specify any of the optional parameters.
   * </p>
   *
   * @param transport HTTP transport
   * @param jsonFactory JSON factory
   * @param httpRequestInitializer HTTP request initializer
   */
  public Socialframe(com.google.api.client.http.HttpTransport transport, com.google.api.client.json.JsonFactory jsonFactory,
      com.google.api.client.http.HttpRequestInitializer httpRequestInitializer) {
    // Builder supplies the default root URL and service path.
    this(new Builder(transport, jsonFactory, httpRequestInitializer));
  }

  /**
   * @param builder builder
   */
  Socialframe(Builder builder) {
    super(builder);
  }

  /**
   * Adds nothing of its own. super applies the registered request initializer, if any.
   */
  @Override
  protected void initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest<?> httpClientRequest) throws java.io.IOException {
    super.initialize(httpClientRequest);
  }

  /**
   * An accessor for creating requests from the Feed collection.
   *
   * @return the resource collection
   */
  public Feed feed() {
    // Feed holds no state, so a new one per call is fine.
    return new Feed();
  }

  /**
   * The "feed" collection of methods.
   */
  public class Feed {

    /**
     * Create a request for the method "feed.checkupdate".
     *
     * @param content the data provider
     * @return the request
     * @throws java.io.IOException
     */
    public Checkupdate checkupdate(com.google.api.services.socialframe.model.FeedGet content) throws java.io.IOException {
      Checkupdate result = new Checkupdate(content);
      // Every request passes through initialize, so the registered initializer sees it before it
      // is sent.
      Socialframe.this.initialize(result);
      return result;
    }

    /**
     * Create a request for the method "feed.insert".
     *
     * @param content the data provider
     * @return the request
     * @throws java.io.IOException
     */
    public Insert insert(com.google.api.services.socialframe.model.Feed content) throws java.io.IOException {
      // Same steps as checkupdate; only the content and response types differ.
      Insert result = new Insert(content);
      Socialframe.this.initialize(result);
      return result;
    }

    /**
     * Request for the method "feed.checkupdate".
     */
    protected class Checkupdate extends SocialframeRequest<com.google.api.services.socialframe.model.FeedList> {

      /**
       * @param content the data provider
       */
      protected Checkupdate(com.google.api.services.socialframe.model.FeedGet content) {
        // POSTs the FeedGet as a JSON body to feed/checkupdate, relative to the base URL, and
        // parses the reply as FeedList.
        super(Socialframe.this, "POST", "feed/checkupdate", content, com.google.api.services.socialframe.model.FeedList.class);
      }
    }

    /**
     * Request for the method "feed.insert".
     */
    protected class Insert extends SocialframeRequest<com.google.api.services.socialframe.model.Feed> {

      /**
       * @param content the data provider
       */
      protected Insert(com.google.api.services.socialframe.model.Feed content) {
        // The reply is parsed into the same Feed type that was sent.
        super(Socialframe.this, "POST", "feed/insert", content, com.google.api.services.socialframe.model.Feed.class);
      }
    }
  }

  /**
   * Builder for {@link Socialframe}.
   */
  public static final class Builder extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder {

    /**
     * Returns an instance of a new builder.
     *
     * @param transport HTTP transport
     * @param jsonFactory JSON factory
     * @param httpRequestInitializer HTTP request initializer
     */
    public Builder(com.google.api.client.http.HttpTransport transport, com.google.api.client.json.JsonFactory jsonFactory,
        com.google.api.client.http.HttpRequestInitializer httpRequestInitializer) {
      // The final false turns off the legacy "data" wrapper around JSON bodies.
      super(
          transport,
          jsonFactory,
          DEFAULT_ROOT_URL,
          DEFAULT_SERVICE_PATH,
          httpRequestInitializer,
          false);
    }

    /** Builds a new instance of {@link Socialframe}. */
    @Override
    public Socialframe build() {
      // Each build returns a new client; the builder can be reused.
      return new Socialframe(this);
    }

    /**
     * These overrides only narrow the return type, so chained calls keep the Builder type.
     */
    @Override
    public Builder setRootUrl(String rootUrl) {
      return (Builder) super.setRootUrl(rootUrl);
    }

    @Override
    public Builder setServicePath(String servicePath) {
      return (Builder) super.setServicePath(servicePath);
    }

    @Override
    public Builder setHttpRequestInitializer(com.google.api.client.http.HttpRequestInitializer httpRequestInitializer) {
      return (Builder) super.setHttpRequestInitializer(httpRequestInitializer);
    }

    @Override
    public Builder setApplicationName(String applicationName) {
      return (Builder) super.setApplicationName(applicationName);
    }

    @Override
    public Builder setSuppressPatternChecks(boolean suppressPatternChecks) {
      return (Builder) super.setSuppressPatternChecks(suppressPatternChecks);
    }

    @Override
    public Builder setSuppressRequiredParameterChecks(boolean suppressRequiredParameterChecks) {
      return (Builder) super.setSuppressRequiredParameterChecks(suppressRequiredParameterChecks);
    }

    @Override
    public Builder setSuppressAllChecks(boolean suppressAllChecks) {
      return (Builder) super.setSuppressAllChecks(suppressAllChecks);
    }

    /**
     * Set the {@link SocialframeRequestInitializer}.
     */
    public Builder setSocialframeRequestInitializer(
        SocialframeRequestInitializer socialframeRequestInitializer) {
      // Shares one slot with setGoogleClientRequestInitializer; the last call wins.
      return (Builder) super.setGoogleClientRequestInitializer(socialframeRequestInitializer);
    }

    @Override
    public Builder setGoogleClientRequestInitializer(
        com.google.api.client.googleapis.services.GoogleClientRequestInitializer googleClientRequestInitializer) {
      return (Builder) super.setGoogleClientRequestInitializer(googleClientRequestInitializer);
    }
  }
}
