package app.api;

import com.fasterxml.jackson.databind.JsonNode;

import functions.OneArgFunction;
import jsonutil.JsonUtils;
import lifecycle.SiteEntryMapper;
import sequences.EmptySeq;
import sequences.MappedSeq;
import sequences.Seq;
import sequences.SeqBuilders;
import sequences.SeqOps;
import strings.PlainTypeFactory;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SitesResponseParser implements OneArgFunction {
    public static final SitesResponseParser INSTANCE = new SitesResponseParser();

    @Override
    public final Object invoke(Object p0) {
        String text = (String) p0;
        JsonNode json = JsonUtils.parse(text);
        int status = ApiCommandException.DEFAULT_STATUS;
        ApiCommandException.CommandValidator.validate(json, "sites");
        JsonNode response = json.get("response");
        List siteGroups = JsonUtils.mapElements(response.get("sitegroups"), new PlainTypeFactory(6));
        // A missing "sites" object yields an empty site list instead of a failure. Sites keep the
        // field order of the JSON object.
        JsonNode sitesNode = response.get("sites");
        Iterator<Map.Entry<String, JsonNode>> iterator;
        Seq sitesMap = sitesNode != null && (iterator = sitesNode.fields()) != null ?
                SeqBuilders.fromIterator(iterator) : null;
        return new SitesApiResponse(
                SeqOps.toList
                        (new MappedSeq<>(sitesMap == null ? EmptySeq.INSTANCE : sitesMap, new SiteEntryMapper(siteGroups, 2))),
                siteGroups
        );
    }
}
