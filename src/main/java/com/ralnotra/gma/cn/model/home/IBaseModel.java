package com.ralnotra.gma.cn.model.home;

/**
 * getType tells row kinds apart; each model returns its own fixed int.
 */
public interface IBaseModel {
    int getType();
}
