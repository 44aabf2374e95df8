/*
 * Pins the numeric resource IDs that other code writes as literals, so a change that renumbers
 * them fails here rather than showing the wrong drawable or colour at run time. Where it can, it
 * checks both ways: the generated constant equals the literal, and the literal resolves back to
 * the expected entry name through the app's Resources.
 */
package com.ralnotra.gma.cn;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The code uses resource numbers as literals: the build must keep the given and pinned numbers. */
@RunWith(RobolectricTestRunner.class)
public class ResourceNumbersTest {

    @Test
    public void givenAndPinnedNumbersResolveToTheirNames() {
        // getResourceEntryName throws NotFoundException for an unknown ID, so a vanished number
        // fails with that exception before any name comparison.
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // a given drawable number (CouponAdapter uses it as a literal)
        assertEquals(0x7f080064, R.drawable.bg_corner_3);
        assertEquals("bg_corner_3", res.getResourceEntryName(0x7f080064));
        // mall's strings carry type byte 0x13 in its given R: they are read as 0x12
        assertEquals(0x7f12002c, com.elrotia.mall.R.string.app_name);
        // a literal with no given name, pinned in res/values/public.xml (MainTabAdapter)
        assertEquals("home_tab_text_selected", res.getResourceEntryName(0x7f0600cb));
    }
}
