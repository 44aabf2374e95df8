package stubs.server;

import java.util.ArrayList;
import java.util.List;

/**
 * Test support for part B2's nutrition endpoints: the nutrition facts of a product of the market's catalog.
 */
public final class B2NutritionStandIn {

    private B2NutritionStandIn() {
    }

    /** The product's nutrients, given as name, value and unit after each other. */
    public static void addNutrients(StubServer server, int code, String... namesValuesUnits) {
        List<String[]> facts = new ArrayList<>();
        for (int i = 0; i < namesValuesUnits.length; i += 3) {
            facts.add(new String[]{namesValuesUnits[i], namesValuesUnits[i + 1], namesValuesUnits[i + 2]});
        }
        server.state(B2NutritionEndpoints.NutritionState.class).facts.put(code, facts);
    }
}
