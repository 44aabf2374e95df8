/*
 * Groups two callbacks: one receives a text message for each step, the other supplies device and
 * location data and converts a curl record into PerformanceInfo form.
 */
package com.elrotia.appcatch.netdiagnose;

import com.elrotia.appcatch.model.Allinfos;
import com.elrotia.appcatch.protobuf.PerformanceInfo;

public interface INetDiagnoseConstant {

    interface IOnDiagnoseCallBack {
        void onDiagnoseStep(String message);
    }

    interface IOnExtraData {
        PerformanceInfo.DeviceInfo getDeviceInfo();

        PerformanceInfo.LocationInfo getLocationInfo();

        PerformanceInfo.CurlNetworkInfo getCurlInfo(Allinfos.CurlNetworkInfo t);
    }
}
