/*
 * Stand-in for the app's backend server (not part of the project): a group of routes of one area.
 */
package server;

/** One area's routes (StartRoutes, ...); listed once in {@link StubServer#groups()}. */
public interface RouteGroup {
	void register(Routes routes);
}
