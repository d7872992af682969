package com.telnenor.codehaus.mojo.animal_sniffer;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method, constructor or type whose JRE requirement verification is to be ignored.
 */
@Retention ( RetentionPolicy.CLASS )
@Target ( {ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.TYPE} )
@Documented
public @interface IgnoreJRERequirement {

}
