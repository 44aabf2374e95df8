package app.track;

import com.elrotia.library.track.IBase;

/**
 Func: 业务 Base 直接继承抽象类，统一实现接口
 */
public abstract class TrackBase implements IBase {
}
