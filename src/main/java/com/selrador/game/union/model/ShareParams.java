package com.selrador.game.union.model;

/**
 * 类描述：分享参数 (no fields)
 */
public class ShareParams {
}
