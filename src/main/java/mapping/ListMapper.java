package mapping;

import java.util.List;

import activity.CallbackDispatcher;
import kotlin.jvm.functions.Function1;
import sites.SiteGroup;

/**
 * The name under which the API replies' parsers call CallbackDispatcher's list mappers; kind picks
 * the mapper (kind 2 makes a Site of one entry of a "sites" object, with its trimmed site group
 * looked up in groups).
 */
public final class ListMapper implements Function1 {
    private final CallbackDispatcher mapper;

    public ListMapper(List<SiteGroup> groups, int kind) {
        this.mapper = new CallbackDispatcher(groups, kind);
    }

    @Override
    public final Object invoke(Object obj) {
        return mapper.invoke(obj);
    }
}
