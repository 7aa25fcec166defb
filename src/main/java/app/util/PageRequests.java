package app.util;

/**
 * Lets a paged list ask one page at a time, so each answer is read under the load type and page
 * it was asked with. A reload asked while a page is on its way waits, and goes out when that
 * page's answer or failure arrives, in its place; a load-more asked meanwhile is dropped.
 * Main thread only.
 */
public class PageRequests {

    private final Runnable reload;
    private boolean requesting;
    private boolean reloadAsked;

    public PageRequests(Runnable reload) {
        this.reload = reload;
    }

    /** Called before a page is asked: false, and nothing is to be asked, while one is on its way. */
    public boolean start(boolean isReload) {
        if (requesting) {
            reloadAsked |= isReload;
            return false;
        }
        requesting = true;
        return true;
    }

    /** Called first when a page's answer or failure arrives: true when a reload went out in its place. */
    public boolean answered() {
        requesting = false;
        if (!reloadAsked) {
            return false;
        }
        reloadAsked = false;
        reload.run();
        return true;
    }
}
