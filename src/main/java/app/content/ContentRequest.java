package app.content;

import kgourl.KgoUrl;

/**
 * A request for content to show in a pipeline's stack: the link, and how the stack takes the new
 * page (pushed on top, or replacing the whole stack). Web pages come as Tab, native screens as
 * NativeContentRequest.
 */
public abstract class ContentRequest {
    private final KgoUrl kgoUrl;
    private final ContentStackManipulation contentStackManipulation;

    public ContentRequest(KgoUrl kgoUrl, ContentStackManipulation contentStackManipulation) {
        this.kgoUrl = kgoUrl;
        this.contentStackManipulation = contentStackManipulation;
    }

    public KgoUrl getKgoUrl() {
        return this.kgoUrl;
    }

    public ContentStackManipulation getContentStackManipulation() {
        return this.contentStackManipulation;
    }
}
