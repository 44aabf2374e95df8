package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Test support for part B1's endpoints: seeds the stand-in's state (customers, market parameters,
 * sign-on tokens) as the backend would hold it.
 */
public final class B1StandIn {

    private B1StandIn() {
    }

    private static B1Endpoints.B1State state(StubServer server) {
        return server.state(B1Endpoints.B1State.class);
    }

    /** A middleware customer with a password, and a social (loyalty) user id when given. */
    public static void addCustomer(StubServer server, String userName, String password, String socialUserId) {
        state(server).addCustomer(userName, password, socialUserId);
    }

    /** The temporary password last sent to the customer (as the customer reads it), null when none. */
    public static String sentPassword(StubServer server, String userName) {
        return state(server).sentPasswords.get(userName);
    }

    public static String password(StubServer server, String userName) {
        return state(server).customers.get(userName).password;
    }

    /** The customer's saved addresses, each as the JSON the app sent. */
    public static java.util.List<String> addresses(StubServer server, String userName) {
        java.util.List<String> addresses = new java.util.ArrayList<>();
        state(server).customers.get(userName).addresses.forEach(address -> addresses.add(address.toString()));
        return addresses;
    }

    /** A welcome advert shown on the day (yyyy-MM-dd). */
    public static void addAdvert(StubServer server, String date, String imageUrl, String deepLink) {
        java.util.Map<String, String> advert = new java.util.HashMap<>();
        advert.put("date", date);
        advert.put("url", imageUrl);
        advert.put("deeplink", deepLink);
        state(server).adverts.add(advert);
    }

    /** Sets a row of the market catalog's app_parameters. */
    public static void setAppParameter(StubServer server, String name, String value) {
        JsonArray rows = state(server).marketTables.get("app_parameters");
        for (JsonElement row : rows) {
            if (row.getAsJsonObject().get("name").getAsString().equals(name)) {
                row.getAsJsonObject().addProperty("value", value);
                return;
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("name", name);
        row.addProperty("value", value);
        rows.add(row);
    }

    /** The sign-on server's access and refresh tokens for a member, as a sign-in there would give them. */
    public static String[] issueSignOnTokens(StubServer server, String socialUserId) {
        return state(server).issueCrmTokens(socialUserId);
    }
}
