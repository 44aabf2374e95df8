package com.ralnotra.mcdcoreapp.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ralnotra.app.application.McDMarketApplication;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.activity.WebActivity;
import com.ralnotra.mcdcoreapp.social.activity.InviteFriendActivity;
import com.ralnotra.sdk.GenBStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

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
        GenBStandIn.pointAt(RuntimeEnvironment.getApplication(), server.get());
        GenBStandIn.initializeSdk(RuntimeEnvironment.getApplication());
        B3StandIn.setInviteCampaign(server.get(), "Bring a friend", "A burger each");

        InviteFriendActivity invite = Robolectric.buildActivity(InviteFriendActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        TextView title = invite.findViewById(R.id.invite_friend_title);
        GenBStandIn.until(() -> "Bring a friend".contentEquals(title.getText()));
        assertEquals("A burger each", ((TextView) invite.findViewById(R.id.invite_friend_subtitle)).getText().toString());

        invite.findViewById(R.id.invite_friend_history).performClick();
        Intent history = shadowOf(invite).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), history.getComponent().getClassName());
    }
}
