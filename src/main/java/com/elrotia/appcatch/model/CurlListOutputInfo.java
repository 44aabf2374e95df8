/*
 * Groups six optional feature sections, each reduced to an active switch, with some also carrying
 * a string list and a count or interval; every section reference is null until assigned, so
 * readers must check it before reading active.
 */
package com.elrotia.appcatch.model;

import java.io.Serializable;
import java.util.List;

public class CurlListOutputInfo {

    public DnsInfo dns;
    public CurlInfo curl;
    public ApmInfo apm;
    public ApmPageInfo apmpage;
    public ActiveDefense activeDefense;
    public NetDiagnose netDiagnose;

    public static class DnsInfo implements Serializable {
        public boolean active;
        /**
         * The ext lists are null, not empty, when never assigned.
         */
        public List<String> ext;
        public int maxErrCount;
    }

    public static class CurlInfo implements Serializable {
        public boolean active;//是否开启
        public int interval;//请求间隔
        public List<String> ext;//域名列表
    }

    public static class ApmInfo implements Serializable {
        public boolean active;
    }

    public static class ApmPageInfo implements Serializable {
        public boolean active;
    }

    public static class ActiveDefense implements Serializable {
        public boolean active;
    }

    public static class NetDiagnose implements Serializable {
        public boolean active;//是否开启
        public List<String> ext;//域名列表
    }

}
