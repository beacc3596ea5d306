/*
 * Turns the text of a sites response into a SitesApiResponse through one shared instance that
 * holds no state.
 */
package app.api;

import com.fasterxml.jackson.databind.JsonNode;

import json.JsonUtils;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.sequences.TransformingSequence;
import mapping.ListMapper;
import mapping.PlainTypeFactory;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SitesResponseParser implements Function1 {
    public static final SitesResponseParser INSTANCE = new SitesResponseParser();

    @Override
    public final Object invoke(Object p0) {
        String text = (String) p0;
        JsonNode json = JsonUtils.parse(text);
        int status = ApiCommandException.CODE;
        // Validates the parsed JSON against the sites command before any field is read.
        ApiCommandException.CommandValidator.checkCommand(json, "sites");
        JsonNode response = json.get("response");
        // Maps each sitegroups element with PlainTypeFactory(6); the same list is later handed to
        // the mapper for sites.
        List siteGroups = JsonUtils.mapEach(response.get("sitegroups"), new PlainTypeFactory(6));
        JsonNode sitesNode = response.get("sites");
        Iterator<Map.Entry<String, JsonNode>> iterator;
        // A missing sites node gives an empty sequence, so the result then has no sites.
        Sequence sitesMap = sitesNode != null && (iterator = sitesNode.fields()) != null ?
                SequencesKt.asSequence(iterator) : null;
        // Each field of the sites object is mapped by a ListMapper that holds the group list, and
        // the results are collected in field order.
        return new SitesApiResponse(
                SequencesKt.toList
                        (new TransformingSequence<>(sitesMap == null ? SequencesKt.emptySequence() : sitesMap, new ListMapper(siteGroups, 2))),
                siteGroups
        );
    }
}
