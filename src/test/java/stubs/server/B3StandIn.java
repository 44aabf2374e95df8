package stubs.server;

/**
 * Test support for part B3's endpoints: seeds the member center's state and reads the text-message
 * code that it sent (what the phone would show).
 */
public final class B3StandIn {

    private B3StandIn() {
    }

    /** A member of the member center with a mobile number; answers its user id. */
    public static String addMember(StubServer server, String mobile, String fullName) {
        return server.state(B3Endpoints.B3State.class).addMember(mobile, fullName).userId;
    }

    public static String lastSmsCode(StubServer server, String mobile) {
        return server.state(B3Endpoints.B3State.class).smsCodes.get(mobile);
    }

    public static void setInviteCampaign(StubServer server, String title, String description) {
        server.state(B3Endpoints.B3State.class).inviteTitle = title;
        server.state(B3Endpoints.B3State.class).inviteDescription = description;
    }
}
