/*
 * Stand-in for the app's backend server (not part of the project): one route of the stub server.
 */
package server;

/**
 * Answers one request path. Handlers run one at a time (under {@link Data#LOCK}), so they may read and
 * change the in-memory state freely.
 */
public interface Route {
	Reply handle(Request request) throws Exception;
}
