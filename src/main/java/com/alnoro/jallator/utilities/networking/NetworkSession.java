package com.alnoro.jallator.utilities.networking;

/**
 * The backend session of the signed-in user.
 */
public class NetworkSession {

    private static final NetworkSession instance = new NetworkSession();

    private String token;

    public static NetworkSession shareInstance() {
        return instance;
    }

    /**
     * The session token; null ends the session.
     */
    public void setToken(String token) {
        this.token = token;
    }
}
