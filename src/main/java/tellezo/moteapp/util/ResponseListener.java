package tellezo.moteapp.util;

/**
 * Receives a request's body on the main thread, or null when the request failed.
 */
public interface ResponseListener {
    void onResponse(String json);
}
