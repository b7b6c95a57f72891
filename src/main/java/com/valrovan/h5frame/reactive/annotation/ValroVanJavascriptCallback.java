package com.valrovan.h5frame.reactive.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记回调页面的监听器类（api的内部类），页面调用时为监听器参数创建它的实例
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ValroVanJavascriptCallback {
}
