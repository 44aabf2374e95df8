// Stand-in (not project code) for the component bus's CC under its real name: the call object a
// component receives. The bus itself runs in-process in e.i.b.a.a.a (its obfuscated name), whose
// instances are the CC objects handed around.
package com.billy.cc.core.component;

import android.content.Context;

import java.util.Map;

import e.i.b.a.a.a;
import e.i.b.a.a.c_2;

public abstract class CC {

    public abstract Context getContext();

    public abstract String getActionName();

    public abstract Map<String, Object> getParams();

    public abstract String getCallId();

    @SuppressWarnings("unchecked")
    public <T> T getParamItem(String key) {
        return (T) getParams().get(key);
    }

    /** Registers a component under its getName(); the program's start registers its routers. */
    public static void registerComponent(IComponent component) {
        a.register(component);
    }

    /** Hands the result of the call with this id to its caller. */
    public static void sendCCResult(String callId, CCResult result) {
        a.a(callId, (c_2) result);
    }
}
