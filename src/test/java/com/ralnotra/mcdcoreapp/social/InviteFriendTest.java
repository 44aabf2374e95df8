/*
 * Signs a member in, seeds the member and the invite campaign on the stub server, then opens the
 * invite screen and waits for the campaign's texts. Tapping the history link must start the web
 * screen, which is built from that intent and must load the member's invitation records with the
 * member's id in the query. The sign-in state is set by hand, through both the profile's refresh
 * token and the stored social user id.
 */
package com.ralnotra.mcdcoreapp.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralnotra.app.application.McDMarketApplication;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.activity.WebActivity;
import com.ralnotra.mcdcoreapp.social.activity.InviteFriendActivity;
import com.ralnotra.sdk.GenBStandIn;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.services.data.LocalDataManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.B1StandIn;
import stubs.server.B3StandIn;
import stubs.server.StubServerRule;

/**
 * Job b13, invite friends: the screen shows the member center's campaign, and its history link opens
 * the invitation records in the web screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = McDMarketApplication.class)
public class InviteFriendTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void showsTheCampaignAndOpensTheHistory() {
        // a signed-in member of the member center (its sign-on refresh token and user id saved, as its sign-in saves them)
        CustomerProfile profile = GenBStandIn.signIn(RuntimeEnvironment.getApplication(), server.get(), "13800000006");
        // addMember returns the member's id, which is used below for the token and in the expected
        // query.
        String member = B3StandIn.addMember(server.get(), "13800000006", "Ann");
        // The second of the issued sign-on tokens is stored as the profile's refresh token.
        profile.setcRefreshToken(B1StandIn.issueSignOnTokens(server.get(), member)[1]);
        // The same id is stored under SOCIAL_USER_ID; it is the id the test later expects in the
        // records address.
        LocalDataManager.getSharedInstance().set("SOCIAL_USER_ID", member);
        B3StandIn.setInviteCampaign(server.get(), "Bring a friend", "A burger each");

        InviteFriendActivity invite = Robolectric.buildActivity(InviteFriendActivity.class).setup().get();
        // Idling the main looper lets the screen's posted work run before the title is checked.
        ShadowLooper.idleMainLooper();
        TextView title = invite.findViewById(R.id.invite_friend_title);
        GenBStandIn.until(() -> "Bring a friend".contentEquals(title.getText()));
        assertEquals("A burger each", ((TextView) invite.findViewById(R.id.invite_friend_subtitle)).getText().toString());

        GenBStandIn.finger(invite.findViewById(R.id.invite_friend_history));
        // The history activity is started from the invite screen, so that screen's queue of
        // started intents is read.
        Intent history = shadowOf(invite).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), history.getComponent().getClassName());
        // the web screen loads the member's invitation records from the member center's web address
        WebActivity web = Robolectric.buildActivity(WebActivity.class, history).setup().get();
        WebView records = web.findViewById(R.id.navigation_web_view);
        GenBStandIn.until(() -> shadowOf(records).getLastLoadedUrl() != null);
        String url = shadowOf(records).getLastLoadedUrl();
        // The address must begin at the server's base, followed by the records path and a query,
        // and must carry the member's id.
        assertTrue(url, url.startsWith(server.get().baseUrl() + "h5:8084/invitefriends/records?"));
        assertTrue(url, url.contains("userid=" + member));
    }
}
