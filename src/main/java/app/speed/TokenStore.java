package app.speed;

/**
 * Static and unset until the host assigns it, so it reads null before that.
 */
public class TokenStore {
    // The host's token, sent to the token server by CheckTokenTask.
    public static String token;
}
