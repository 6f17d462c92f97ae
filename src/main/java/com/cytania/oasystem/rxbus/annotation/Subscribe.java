/*
 * Runtime-retained annotation allowed only on methods, readable by reflection, carrying a
 * Bus.EventMode named threadMode that defaults to Main.
 */
package com.cytania.oasystem.rxbus.annotation;

import com.cytania.oasystem.rxbus.Bus;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    Bus.EventMode threadMode() default Bus.EventMode.Main;
}
