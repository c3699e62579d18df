// Stand-in server (stands in for the app's backend, which can't be had): one endpoint of it.
package standin;

/**
 * One address of the stand-in server. {@link #path()} is the full path, e.g.
 * StandInServer.API + "user/userlogin"; the answer is sent as JSON (a String is sent as it is).
 * Throw {@link StandInServer.HttpError} to answer with another status.
 */
public interface Endpoint {
    String path();

    Object answer(StandInServer.Request request, ServerState state) throws Exception;
}
