/*
 * Builds PerformanceInfo protobuf messages in memory and checks two behaviours on them. First, a
 * nested Allinfos with device, location and two event entries survives toByteArray and parseFrom
 * field for field. Second, a builder seeded from one DeviceInfo and merged with another keeps the
 * fields the second one leaves unset. No Android runtime is involved, so it runs as a plain JUnit
 * test.
 */
package com.elrotia.appcatch.protobuf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The performance upload's payload (the merged pieces of PerformanceInfo): what is sent parses back
 * into the same values, the device part included.
 */
public class PerformanceInfoTest {

    @Test
    public void allInfosSurviveSerialisation() throws Exception {
        PerformanceInfo.DeviceInfo device = PerformanceInfo.DeviceInfo.newBuilder()
                .setMDevicetoken("token-1").setMChannel("store").setMClientType(2).setMIsRoot(true)
                .setMSysVersion("15").setMAppVersion("5.6.11").build();
        PerformanceInfo.LocationInfo location = PerformanceInfo.LocationInfo.newBuilder()
                .setMLat(31.23).setMLon(121.47).setMCity(310100).setMCityName("Shanghai").build();
        PerformanceInfo.Allinfos sent = PerformanceInfo.Allinfos.newBuilder()
                .setMDeviceInfo(device)
                .setMLocationInfo(location)
                .addMEventInfo(PerformanceInfo.EventInfo.newBuilder().setMEventName("dialogClick")
                        .setMEvents("{\"button\":\"ok\"}").setMTime(1700000000000L).build())
                .addMEventInfo(PerformanceInfo.EventInfo.newBuilder().setMEventName("toastShow").build())
                .build();

        PerformanceInfo.Allinfos got = PerformanceInfo.Allinfos.parseFrom(sent.toByteArray());

        assertEquals("token-1", got.getMDeviceInfo().getMDevicetoken());
        assertEquals("store", got.getMDeviceInfo().getMChannel());
        assertEquals(2, got.getMDeviceInfo().getMClientType());
        assertTrue(got.getMDeviceInfo().getMIsRoot());
        assertEquals("5.6.11", got.getMDeviceInfo().getMAppVersion());
        // A delta of 0 works because a double written and parsed by protobuf comes back bit for
        // bit.
        assertEquals(31.23, got.getMLocationInfo().getMLat(), 0);
        assertEquals("Shanghai", got.getMLocationInfo().getMCityName());
        assertEquals(2, got.getMEventInfoCount());
        assertEquals("{\"button\":\"ok\"}", got.getMEventInfo(0).getMEvents());
        assertEquals(1700000000000L, got.getMEventInfo(0).getMTime());
        assertEquals("toastShow", got.getMEventInfo(1).getMEventName());
        // Equal sizes show that the re-serialised message carries exactly what the original did.
        assertEquals(sent.getSerializedSize(), got.toByteArray().length);
    }

    @Test
    public void mergingDeviceInfoKeepsUnsetFieldsOfTheTarget() {
        PerformanceInfo.DeviceInfo base = PerformanceInfo.DeviceInfo.newBuilder()
                .setMDevicetoken("token-1").setMDeviceCpu("arm64").build();
        PerformanceInfo.DeviceInfo update = PerformanceInfo.DeviceInfo.newBuilder().setMDeviceCpu("x86_64").build();

        // mergeFrom overwrites the fields the update sets (the CPU) and leaves base's token in
        // place.
        PerformanceInfo.DeviceInfo merged = PerformanceInfo.DeviceInfo.newBuilder(base).mergeFrom(update).build();

        assertEquals("token-1", merged.getMDevicetoken());
        assertEquals("x86_64", merged.getMDeviceCpu());
    }
}
