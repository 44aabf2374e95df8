/*
 * Checks the shared Configuration: loading the shipped entry or inline JSON, reading values by
 * dotted key paths, typed reads with their fallbacks, the choice of language for localized texts,
 * and how a later load merges with the earlier one. Both tests use the same singleton, so each
 * first loads a document of its own.
 */
package com.ralnotra.sdk.services.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnotra.app.AutoLoadedConfigurations;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Locale;

/** The API configuration: values by dotted key, typed reads, localized texts and merging. */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {

    @Test
    public void theShippedConfigurationIsReadByDottedKeys() {
        Configuration configuration = Configuration.getSharedInstance();
        // the embedded entry holds comments; it is read all the same
        configuration.loadConfigurationWithJsonString(
                AutoLoadedConfigurations.getSharedInstance().get("gma_api_config_cn_3.3_sie_aws_prod"));

        assertEquals("Middleware", configuration.getStringForKey("modules.Customer.connector"));
        assertEquals("CN", configuration.getStringForKey("connectors.Middleware.marketId"));
        // Numeric reads find the value by the same dotted path; missing paths give 0 or false, as
        // the last two asserts show.
        assertEquals(4, configuration.getIntForKey("supportedPaymentMethods.cash.expectedPaymentMethodID"));
        assertTrue(configuration.hasKey("connectors.Middleware"));
        // a missing part anywhere on the way gives nothing
        assertNull(configuration.getValueForKey("connectors.Nowhere.baseUrl"));
        // connector holds a string, so stepping one level further into it gives null rather than
        // an error.
        assertNull(configuration.getValueForKey("modules.Customer.connector.name"));
        assertEquals(0, configuration.getIntForKey("connectors.Nowhere.port"));
        assertFalse(configuration.getBooleanForKey("connectors.Nowhere.enabled"));
    }

    @Test
    public void typedReadsTakeTextsAndLanguagesAndMergesReplaceWholeSections() {
        Configuration configuration = Configuration.getSharedInstance();
        configuration.loadConfigurationWithJsonString("{\"a\": {\"n\": \"12.5\", \"flag\": \"true\", \"bad\": \"x\","
                + " \"title\": {\"en\": \"Menu\", \"zh\": \"菜单\"}}, \"b\": {\"keep\": 1},"
                + " \"localization\": {\"defaultLanguageName\": \"zh-CN\", \"availableLanguageNames\": [{\"language\": \"en\"}]}}");

        assertEquals(12.5, configuration.getDoubleForKey("a.n"), 0);
        // 12.5 read as an int gives 12; a text such as "x" that is not a number gives 0.
        assertEquals(12, configuration.getIntForKey("a.n"));
        assertEquals(0, configuration.getIntForKey("a.bad"));
        assertTrue(configuration.getBooleanForKey("a.flag"));
        Locale device = Locale.getDefault();
        // The default locale is restored in finally, so other tests keep the device language even
        // when an assertion fails.
        try {
            // the device language when the market lists it, else the market's default language
            Locale.setDefault(Locale.ENGLISH);
            assertEquals("Menu", configuration.getLocalizedStringForKey("a.title"));
            Locale.setDefault(Locale.FRENCH);
            // French is not in availableLanguageNames, so the default zh-CN picks the zh text.
            assertEquals("菜单", configuration.getLocalizedStringForKey("a.title"));
        } finally {
            Locale.setDefault(device);
        }

        // The merge replaces section a as a whole, so a.flag disappears, while section b, which is
        // untouched, keeps its value.
        configuration.loadConfigurationWithJsonObject(Collections.<String, Object>singletonMap("a", Collections.singletonMap("n", 3)));
        assertEquals(3, configuration.getIntForKey("a.n"));
        assertNull(configuration.getValueForKey("a.flag"));
        assertEquals(1, configuration.getIntForKey("b.keep"));

        // an unreadable document leaves no values
        configuration.loadConfigurationWithJsonString("{not json");
        // A document that fails to parse clears even b.keep, so earlier values do not survive a
        // bad load.
        assertNull(configuration.getValueForKey("b.keep"));
    }
}
