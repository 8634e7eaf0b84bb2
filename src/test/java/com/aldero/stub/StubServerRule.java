package com.aldero.stub;

import org.junit.rules.ExternalResource;

/** Starts the stand-in server for each test and points the app's HTTP proxy at it; after, the proxy is the closed port again. */
public final class StubServerRule extends ExternalResource {
  /**
   * Read when the rule is created, before any test changes it, so after() can restore the value
   * the run began with.
   */
  private final String closedPort = System.getProperty("http.proxyPort");
  public StubServer server;

  @Override
  protected void before() throws Throwable {
    // Port 0 lets the system pick a free port for each test.
    server = StubServer.start(0);
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
  }

  @Override
  protected void after() {
    server.stop();
    System.setProperty("http.proxyPort", closedPort);
  }
}
