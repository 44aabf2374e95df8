package stubs.server;

/**
 * Test support for part B2's endpoints: orders that a customer placed earlier, as the backend keeps them.
 */
public final class B2StandIn {

    private B2StandIn() {
    }

    /** An order of the customer at a store, with one line; answers its number. */
    public static String addOrder(StubServer server, String userName, String storeName, boolean delivery,
                                  String product, int quantity, double unitPrice) {
        B2Endpoints.B2State.Order order = server.state(B2Endpoints.B2State.class).addOrder(userName, "1", storeName, delivery);
        order.lines.add(new B2Endpoints.B2State.Line(product, 100, quantity, unitPrice));
        return order.number;
    }

    public static int status(StubServer server, String number) {
        for (B2Endpoints.B2State.Order order : server.state(B2Endpoints.B2State.class).orders) {
            if (order.number.equals(number)) {
                return order.status;
            }
        }
        throw new IllegalArgumentException(number);
    }
}
