package com.qualabex.glossary.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.qualabex.common.server.util.Base64;
import com.qualabex.services.businessdata.spi.model.TermItem;
import com.qualabex.services.businessdata.spi.model.TermItemAttribute;
import com.qualabex.services.businessdata.spi.model.TermUpdate;
import com.qualabex.webstudio.AmfServer;

import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.ASObject;
import flex.messaging.io.amf.client.AMFConnection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/**
 * The web application started with the glossary's remoting services, and a signed-in Flex-like
 * client: Maps with number keys go as Dictionaries, Lists as ArrayCollections.
 */
abstract class GlossaryAmf {

    static AmfServer server;
    /** admin (account 1) and analyst (account 2), signed in. */
    static AMFConnection admin, analyst;

    @BeforeAll
    static void start() throws Exception {
        server = new AmfServer().configured();
        admin = signIn("admin");
        analyst = signIn("analyst");
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    static AMFConnection signIn(String user) throws Exception {
        SerializationContext context = new SerializationContext();
        context.createASObjectForMissingType = true;
        AMFConnection amf = new AMFConnection();
        amf.connect(server.url + "/messagebroker/amf", context);
        amf.setInstantiateTypes(false);
        amf.call("sessionService.login", Base64.encodeString(user), Base64.encodeString(user));
        return amf;
    }

    /** A businessDataService call as admin. */
    static Object bds(String operation, Object... args) throws Exception {
        return admin.call("businessDataService." + operation, args);
    }

    static ASObject result(String operation, Object... args) throws Exception {
        return (ASObject) bds(operation, args);
    }

    static int code(Object result) {
        return num(((ASObject) result).get("code"));
    }

    static ASObject data(Object result) {
        return (ASObject) ((ASObject) result).get("data");
    }

    static int num(Object number) {
        return ((Number) number).intValue();
    }

    static int id(Object object) {
        return num(((ASObject) object).get("id"));
    }

    /** Creates the term as admin and answers its id. */
    static int term(String name, int parentID) throws Exception {
        ASObject created = result("createTerm", name, "About " + name, parentID, 1);
        assertEquals(0, code(created), name);
        return id(data(created));
    }

    static List<?> list(Object array) {
        return array instanceof Object[] ? List.of((Object[]) array) : (List<?>) array;
    }

    /** The value of the field in each object: a path of field names, as "account.name". */
    static List<Object> field(Object objects, String path) {
        return list(objects).stream().map(o -> {
            Object value = o;
            for (String name : path.split("\\.")) {
                value = ((ASObject) value).get(name);
            }
            return value;
        }).collect(Collectors.toList());
    }

    static List<Integer> nums(Object numbers) {
        return list(numbers).stream().map(GlossaryAmf::num).collect(Collectors.toList());
    }

    /** The map's entries with number values. */
    static Map<Object, Integer> numbers(Object map) {
        return ((Map<?, ?>) map).entrySet().stream().collect(Collectors.toMap(e -> e.getKey(), e -> num(e.getValue())));
    }

    /**
     * A new version after the term's current one, one item an array: context type, item id, then
     * attribute names and values; a value "#n" is the predefined value n.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static TermUpdate update(ASObject term, String[]... items) {
        TermUpdate update = new TermUpdate();
        update.id = id(term);
        update.versionID = num(term.get("versionID"));
        update.versionLabel = "changed";
        update.updateItems = new HashMap();
        for (String[] item : items) {
            TermItem termItem = new TermItem();
            termItem.contextType = item[0];
            termItem.id = Integer.parseInt(item[1]);
            for (int i = 2; i < item.length; i += 2) {
                TermItemAttribute attribute = new TermItemAttribute();
                attribute.name = item[i];
                if (item[i + 1].startsWith("#")) {
                    attribute.valueID = Integer.parseInt(item[i + 1].substring(1));
                } else {
                    attribute.value = item[i + 1];
                }
                termItem.addAttribute(attribute);
            }
            Object[] old = (Object[]) update.updateItems.getOrDefault(item[0], new Object[0]);
            Object[] all = Arrays.copyOf(old, old.length + 1);
            all[old.length] = termItem;
            update.updateItems.put(item[0], all);
        }
        return update;
    }

    /** A count from the DMS stand-in's database. */
    static int count(String sql) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:dms", "sa", "");
             ResultSet rs = c.createStatement().executeQuery(sql)) {
            rs.next();
            return rs.getInt(1);
        }
    }
}
