package tordelor.network;

import java.util.List;

import cache.PageCache;

/**
 * What a background response carried: the page headers, the value of
 * X-Tordelor-Page-AutoRefreshStale, and details as [0] URL, [1] content, [2] MIME type, [3]
 * charset (empty when the body could not be read).
 */
public final class PageResult {
    public final PageCache.PageHeaders page;
    public final String autoRefreshStale;
    public final List<String> details;

    public PageResult(PageCache.PageHeaders page, String autoRefreshStale, List<String> details) {
        this.page = page;
        this.autoRefreshStale = autoRefreshStale;
        this.details = details;
    }
}
