package com.ralnotra.widget.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import com.elrotia.user.UserSession;
import com.ralnotra.gma.cn.A2Host;
import com.ralnotra.gma.cn.McdonaldsApplication;
import com.ralnotra.gma.cn.R;
import com.ralnotra.widget.appwidget.WidgetOneProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import app.api.AppConfig;
import stubs.server.StubServerRule;

/**
 * Ja20, the home-screen widgets: a placed widget asks WidgetService for the user's widgets and
 * shows its clock once the stand-in grants it (a guest keeps the default picture).
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void setUp() {
        A2Host.asPhone();
        A2Host.reset();
        AppConfig.setNewPrivacyAgreed(true, true);
        ((McdonaldsApplication) RuntimeEnvironment.getApplication()).setUpNetwork();
    }

    @Test
    public void aLoggedInUsersWidgetShowsItsClock() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(WidgetOneProvider.class, R.layout.widget_one_layout);
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.iv_default).getVisibility());

        AppConfig.sessionToken = server.get().openSession("u1");
        Robolectric.buildService(WidgetService.class).create().get().onHandleWork(new Intent());
        UserSession.waitFor(() -> widgets.getViewFor(id).findViewById(R.id.iv_default).getVisibility() == View.GONE);

        assertEquals(View.GONE, widgets.getViewFor(id).findViewById(R.id.iv_default).getVisibility());
    }
}
