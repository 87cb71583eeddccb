/*
 * Callback that reports whether a consult action succeeded, as one boolean.
 */
package app.consult.callback;

public interface ConsultActionCallback {
    void onResult(boolean isSuccess);
}
