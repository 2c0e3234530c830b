package com.selrador.game.union.model;

/**
 * 类描述：空类
 */
public class ModelPlaceholder {
}
