package com.google.api.services.socialframe;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.googleapis.services.json.CommonGoogleJsonClientRequestInitializer;

import java.io.IOException;

/**
 * SocialframeRequestInitializer which initializes {@link SocialframeRequest}s.
 */
public class SocialframeRequestInitializer extends CommonGoogleJsonClientRequestInitializer {

  /**
   * With no key or user IP, common parameters are left as they are.
   */
  public SocialframeRequestInitializer() {}

  /**
   * @param key API key
   */
  public SocialframeRequestInitializer(String key) {
    // This key is set on every request this initializer handles.
    super(key);
  }

  /**
   * @param key API key
   * @param userIp user IP
   */
  public SocialframeRequestInitializer(String key, String userIp) {
    super(key, userIp);
  }

  @Override
  public final void initializeJsonRequest(AbstractGoogleJsonClientRequest<?> request)
      throws IOException {
    // Common parameters are set first, so the service hook can read or override them.
    super.initializeJsonRequest(request);
    // The cast requires every request passed in to be a SocialframeRequest; any other type throws
    // ClassCastException.
    initializeSocialframeRequest((SocialframeRequest<?>) request);
  }

  /**
   * Initializes Socialframe request.
   *
   * <p>Default implementation does nothing. Called from
   * {@link #initializeJsonRequest(AbstractGoogleJsonClientRequest)}.</p>
   *
   * @throws IOException I/O exception
   */
  protected void initializeSocialframeRequest(SocialframeRequest<?> request) throws IOException {
  }
}
