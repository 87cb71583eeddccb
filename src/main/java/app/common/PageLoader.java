package app.common;

/**
 * Page loading callbacks of the web views.
 */
public class PageLoader {

    /**
     * Told when the page has finished loading.
     */
    public interface ReloadListener {
        void onPageFinished();
    }
}
