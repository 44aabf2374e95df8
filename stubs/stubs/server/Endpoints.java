/*
 * Stand-in backend: the one place where each part's endpoint file is registered (one line a part).
 * A part adds stubs/stubs/server/<Part>Endpoints.java with a static register(StubServer) method and a line here.
 */
package stubs.server;

final class Endpoints {

    private Endpoints() {
    }

    static void registerAll(StubServer server) {
        A1Endpoints.register(server);
        A3Endpoints.register(server);
        A4Endpoints.register(server);
        A2Endpoints.register(server);
        A5Endpoints.register(server);
        B1Endpoints.register(server);
        B2Endpoints.register(server);
        B2DeliveryEndpoints.register(server);
        B2StoreEndpoints.register(server);
        B3Endpoints.register(server);
        B2OfferEndpoints.register(server);
        B2NutritionEndpoints.register(server);
        A7Endpoints.register(server);
        A6Endpoints.register(server);
    }
}
