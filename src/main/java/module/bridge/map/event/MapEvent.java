package module.bridge.map.event;

/**
 * Posted on the event bus when a map view starts loading; McdReactNativeActivity records it as a
 * mapViewStartLoad event.
 */
public class MapEvent {

    /** Whether the map is shown by a React Native page. */
    public Boolean rn;

    /** The map vendor's letter, as MapViewEventInfo.LBS. */
    public String lbs;
}
