package json;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import app.api.MenuLink;
import app.api.MenuSection;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import sites.SiteGroup;

/**
 * Writers of cached API replies: each fills the ObjectNode it is given from target, with the keys
 * the reply parsers read. Kind picks the writer.
 */
public final class ReplyWriter implements Function1 {
    public final Object target;
    public final int kind;

    public ReplyWriter(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        ObjectNode objectNode = (ObjectNode) obj;
        switch (this.kind) {
            case 3: {
                // A menu section as MenuSection.Parser reads it, links in the section's order,
                // under the keys CallbackDispatcher kind 1 writes (that class waits on others).
                MenuSection section = (MenuSection) this.target;
                objectNode.put("id", section.id);
                objectNode.put("type", section.type);
                objectNode.put("heading", section.heading);
                ArrayNode links = objectNode.putArray("links");
                for (MenuLink link : section.links) {
                    ObjectNode linkNode = links.addObject();
                    linkNode.put("id", link.id);
                    linkNode.put("title", link.title);
                    linkNode.put("subtitle", link.subtitle);
                    linkNode.put("url", link.linkUrl);
                    linkNode.put("image", link.iconUrl);
                    linkNode.put("imageAlt", link.iconImageDescription);
                }
                return Unit.INSTANCE;
            }
            default: {
                // Kind 4: a site group of the sites reply, which is keyed by the group's id.
                SiteGroup siteGroup = (SiteGroup) this.target;
                objectNode.put("id", siteGroup.id);
                return Unit.INSTANCE;
            }
        }
    }
}
